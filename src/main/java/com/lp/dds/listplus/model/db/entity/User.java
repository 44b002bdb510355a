/*
 * A plain holder of five values with a getter and setter for each; nothing is checked, trimmed or
 * derived, so every value reads back exactly as it was set, null included.
 */
package com.lp.dds.listplus.model.db.entity;

/**
 * 登录用户, 存于表 "USER" (见 UserDao)
 */
public class User {
    /**
     * A primitive long, so it can never be null; there is no no-argument constructor, so every
     * instance gets its id from the constructor.
     */
    private long id;
    private String name;
    private String mobilePhone;
    private String passWord;
    private String email;

    public User(long id, String name, String mobilePhone, String passWord, String email) {
        this.id = id;
        this.name = name;
        this.mobilePhone = mobilePhone;
        this.passWord = passWord;
        this.email = email;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPassWord() {
        return this.passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

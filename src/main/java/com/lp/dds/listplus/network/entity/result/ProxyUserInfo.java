/*
 * Holds a proxy user's session record: the token, numeric and text ids, user type, corporation,
 * login details, login state, third-party account data and a free-form string map. An instance can
 * be built empty and filled through setters, built in one call with the wide constructor, or
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor move the same fourteen fields in
 * declaration order, so the two must be edited together.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ProxyUserInfo implements Parcelable {
    public String userToken;
    /**
     * The only long field. Parcel code writes and reads it with the long calls, between the token
     * and the name.
     */
    public long userId;
    public String userName;
    public int userType;
    public String corporationId;
    public String loginIp;
    public String loginType;
    /**
     * Login times are stored as the strings given. Nothing in this class parses or checks their
     * format.
     */
    public String loginTime;
    public String lastOptTime;
    /**
     * Kept as a String rather than a boolean, so callers have to compare it as text.
     */
    public String isThirdPart;
    /**
     * Together with userType, this is one of the two int fields in the parcelled layout.
     */
    public int loginState;
    public String thirdPartAccountId;
    public String tcUserId;
    public String pname;
    /**
     * Free-form string pairs, set through setExtMap or the public field.
     */
    public Map<String, String> extMap;


    /**
     * Returns the stored map itself rather than a copy, so a caller's changes show up in this
     * object.
     */
    public Map<String, String> getExtMap() {
        return extMap;
    }

    public void setExtMap(Map<String, String> extMap) {
        this.extMap = extMap;
    }

    /**
     * Rebuilds an instance by reading in exactly the order writeToParcel writes. The sequence is
     * string, long, string, int, six strings, int, then three strings. Changing one method without
     * mirroring the change in the other makes every later field read misaligned bytes.
     */
    protected ProxyUserInfo(Parcel in) {
        userToken = in.readString();
        // userId must be read as a long. Reading it as an int would leave four bytes behind and
        // corrupt userName and everything after it.
        userId = in.readLong();
        userName = in.readString();
        userType = in.readInt();
        corporationId = in.readString();
        loginIp = in.readString();
        loginType = in.readString();
        loginTime = in.readString();
        lastOptTime = in.readString();
        isThirdPart = in.readString();
        // loginState is the second and last int in the stream. It sits between isThirdPart and
        // thirdPartAccountId.
        loginState = in.readInt();
        thirdPartAccountId = in.readString();
        tcUserId = in.readString();
        pname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each null String written here is read back as null by the matching readString.
        dest.writeString(userToken);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeInt(userType);
        dest.writeString(corporationId);
        dest.writeString(loginIp);
        dest.writeString(loginType);
        dest.writeString(loginTime);
        dest.writeString(lastOptTime);
        dest.writeString(isThirdPart);
        dest.writeInt(loginState);
        dest.writeString(thirdPartAccountId);
        dest.writeString(tcUserId);
        dest.writeString(pname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR. Android looks it up by
     * that name when unparcelling.
     */
    public static final Creator<ProxyUserInfo> CREATOR = new Creator<ProxyUserInfo>() {
        @Override
        public ProxyUserInfo createFromParcel(Parcel in) {
            return new ProxyUserInfo(in);
        }

        @Override
        public ProxyUserInfo[] newArray(int size) {
            return new ProxyUserInfo[size];
        }
    };

    /**
     * Sets all fourteen parcelled fields in one call, taking the arguments in declaration order.
     * extMap stays null until set.
     */
    public ProxyUserInfo(String userToken, long userId, String userName, int userType, String corporationId, String loginIp, String loginType, String loginTime, String lastOptTime, String isThirdPart, int loginState, String thirdPartAccountId, String tcUserId, String pname) {
        this.userToken = userToken;
        this.userId = userId;
        this.userName = userName;
        this.userType = userType;
        this.corporationId = corporationId;
        this.loginIp = loginIp;
        this.loginType = loginType;
        this.loginTime = loginTime;
        this.lastOptTime = lastOptTime;
        this.isThirdPart = isThirdPart;
        this.loginState = loginState;
        this.thirdPartAccountId = thirdPartAccountId;
        this.tcUserId = tcUserId;
        this.pname = pname;
    }

    /**
     * Leaves every field at its default: null for objects and strings, 0 for numbers.
     */
    public ProxyUserInfo() {
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getCorporationId() {
        return corporationId;
    }

    public void setCorporationId(String corporationId) {
        this.corporationId = corporationId;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLastOptTime() {
        return lastOptTime;
    }

    public void setLastOptTime(String lastOptTime) {
        this.lastOptTime = lastOptTime;
    }

    public String getIsThirdPart() {
        return isThirdPart;
    }

    /**
     * Stores the String as given. No check limits it to any set of values.
     */
    public void setIsThirdPart(String isThirdPart) {
        this.isThirdPart = isThirdPart;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public String getThirdPartAccountId() {
        return thirdPartAccountId;
    }

    public void setThirdPartAccountId(String thirdPartAccountId) {
        this.thirdPartAccountId = thirdPartAccountId;
    }

    public String getTcUserId() {
        return tcUserId;
    }

    public void setTcUserId(String tcUserId) {
        this.tcUserId = tcUserId;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

}

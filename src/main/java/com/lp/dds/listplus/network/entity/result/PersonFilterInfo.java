/*
 * Holds one member filter choice: an id and a display name, plus a tag whose two constant values
 * select one member or all members.
 */
package com.lp.dds.listplus.network.entity.result;

/**
 * 用户成员过滤信息
 */
public class PersonFilterInfo {
    public static final int SINGLE_MEMBER = 0;
    public static final int ALL_MEMBER = -1;
    public String memberId;
    public String memberName;
    public String personId;
    // 0为个人  -1:所有成员
    public int tag;
    public PersonFilterInfo(String memberId, String memberName, int tag){
            this.memberId  = memberId;
            this.memberName = memberName;
            this.tag = tag;
    }
}

/*
 * Holds one person's record in 39 public fields, each with a getter and setter, and packs it into
 * a Parcel to pass between Android components. Values come in through the all-argument
 * constructor, through the fields or setters, or from a Parcel; nothing is checked or derived, so
 * each accessor just reads or writes its field. The Parcel constructor and writeToParcel must stay
 * mirror images of each other.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person: a contact, friend or member, as the backend sends it and as the FRIEND table
 * (model.db.FriendDao) stores it. id is the person id.
 */
public class Friend implements Parcelable {
    /**
     * A primitive long, so it can't be null; an instance from the no-argument constructor has id 0
     * until one is set.
     */
    public long id;
    /**
     * ptype, age and sex are ints that default to 0, so an unset value looks the same as a real 0.
     */
    public int ptype;
    public String pstate;
    public String pname;
    public int age;
    public int sex;
    public String birthday;
    public String psort;
    public String pcode;
    public String email1;
    public String email2;
    public String phone1;
    public String phone2;
    public String phone3;
    public String address;
    public String identity;
    public String username;
    public String entryTime;
    public String createTime;
    public String fChar1;
    public String fChar2;
    /**
     * fInt1 and fInt2 are declared as String, so they are parceled with writeString and readString
     * and may hold any text or null.
     */
    public String fInt1;
    public String fInt2;
    public String nature;
    public String workState;
    public String safeLevel;
    public String departureTime;
    public String picon;
    public String skin;
    public String orgCorporationId;
    public String cloudId;
    public String phoneSerialNumber;
    public String occupationName;
    public String teamName;
    /**
     * attendanceType, taskSummartCount and teamNum are ints as well and default to 0 when never
     * set.
     */
    public int attendanceType;
    public int taskSummartCount;
    public int teamNum;
    public String spareVal;
    public String relationType;

    /**
     * Leaves every String field null and every number 0; fields are then filled one by one through
     * the setters or directly.
     */
    public Friend() {
    }

    /**
     * Parameters run in the same order as the fields are declared; 32 of them are Strings, so
     * swapping two neighbours still compiles and silently stores each value in the other field.
     * When changing this signature, check every caller by position.
     */
    public Friend(long id, int ptype, String pstate, String pname, int age, int sex, String birthday, String psort, String pcode, String email1, String email2, String phone1, String phone2, String phone3, String address, String identity, String username, String entryTime, String createTime, String fChar1, String fChar2, String fInt1, String fInt2, String nature, String workState, String safeLevel, String departureTime, String picon, String skin, String orgCorporationId, String cloudId, String phoneSerialNumber, String occupationName, String teamName, int attendanceType, int taskSummartCount, int teamNum, String spareVal, String relationType) {
        this.id = id;
        this.ptype = ptype;
        this.pstate = pstate;
        this.pname = pname;
        this.age = age;
        this.sex = sex;
        this.birthday = birthday;
        this.psort = psort;
        this.pcode = pcode;
        this.email1 = email1;
        this.email2 = email2;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.phone3 = phone3;
        this.address = address;
        this.identity = identity;
        this.username = username;
        this.entryTime = entryTime;
        this.createTime = createTime;
        this.fChar1 = fChar1;
        this.fChar2 = fChar2;
        this.fInt1 = fInt1;
        this.fInt2 = fInt2;
        this.nature = nature;
        this.workState = workState;
        this.safeLevel = safeLevel;
        this.departureTime = departureTime;
        this.picon = picon;
        this.skin = skin;
        this.orgCorporationId = orgCorporationId;
        this.cloudId = cloudId;
        this.phoneSerialNumber = phoneSerialNumber;
        this.occupationName = occupationName;
        this.teamName = teamName;
        this.attendanceType = attendanceType;
        this.taskSummartCount = taskSummartCount;
        this.teamNum = teamNum;
        this.spareVal = spareVal;
        this.relationType = relationType;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, an int, two Strings, two ints, 28
     * Strings, three ints, then two Strings. A Parcel stores no field names, so one read out of
     * step shifts every later value, for example reading an int where a String was written.
     */
    protected Friend(Parcel in) {
        // readLong here must pair with writeLong in writeToParcel; a long and an int take
        // different space in the Parcel, so mixing them misaligns everything after.
        id = in.readLong();
        ptype = in.readInt();
        pstate = in.readString();
        pname = in.readString();
        // age and sex are ints, so these two calls must be readInt to match the writeInt calls for
        // them.
        age = in.readInt();
        sex = in.readInt();
        birthday = in.readString();
        psort = in.readString();
        pcode = in.readString();
        email1 = in.readString();
        email2 = in.readString();
        phone1 = in.readString();
        phone2 = in.readString();
        phone3 = in.readString();
        address = in.readString();
        identity = in.readString();
        username = in.readString();
        entryTime = in.readString();
        createTime = in.readString();
        fChar1 = in.readString();
        fChar2 = in.readString();
        fInt1 = in.readString();
        fInt2 = in.readString();
        nature = in.readString();
        workState = in.readString();
        safeLevel = in.readString();
        departureTime = in.readString();
        picon = in.readString();
        skin = in.readString();
        orgCorporationId = in.readString();
        cloudId = in.readString();
        phoneSerialNumber = in.readString();
        occupationName = in.readString();
        teamName = in.readString();
        // The switch back to readInt must come right after teamName, matching the three writeInt
        // calls at the same place in writeToParcel.
        attendanceType = in.readInt();
        taskSummartCount = in.readInt();
        teamNum = in.readInt();
        spareVal = in.readString();
        relationType = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR when rebuilding a Friend from a Parcel, so
     * it must stay public, static and named so.
     */
    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors, which fits because every field is a number
        // or a String.
        return 0;
    }

    /**
     * flags is not used; the order of the writes below is the contract the Parcel constructor
     * depends on, so a new field needs one line here and one at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(ptype);
        // writeString accepts null and readString then returns null, so unset String fields
        // survive a round trip as null.
        dest.writeString(pstate);
        dest.writeString(pname);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeString(birthday);
        dest.writeString(psort);
        dest.writeString(pcode);
        dest.writeString(email1);
        dest.writeString(email2);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(phone3);
        dest.writeString(address);
        dest.writeString(identity);
        dest.writeString(username);
        dest.writeString(entryTime);
        dest.writeString(createTime);
        dest.writeString(fChar1);
        dest.writeString(fChar2);
        dest.writeString(fInt1);
        dest.writeString(fInt2);
        dest.writeString(nature);
        dest.writeString(workState);
        dest.writeString(safeLevel);
        dest.writeString(departureTime);
        dest.writeString(picon);
        dest.writeString(skin);
        dest.writeString(orgCorporationId);
        dest.writeString(cloudId);
        dest.writeString(phoneSerialNumber);
        dest.writeString(occupationName);
        dest.writeString(teamName);
        dest.writeInt(attendanceType);
        dest.writeInt(taskSummartCount);
        dest.writeInt(teamNum);
        dest.writeString(spareVal);
        dest.writeString(relationType);
    }

    /**
     * Reads the same storage as the public field, so a value assigned directly to id is what this
     * returns.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getPstate() {
        return pstate;
    }

    public void setPstate(String pstate) {
        this.pstate = pstate;
    }

    public String getPname() {
        return pname;
    }

    /**
     * Stores the argument as given, null or blank included; none of the setters checks or trims
     * its value.
     */
    public void setPname(String pname) {
        this.pname = pname;
    }

    public int getAge() {
        return age;
    }

    /**
     * Any int is accepted, negative ones too; there is no range check.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPsort() {
        return psort;
    }

    public void setPsort(String psort) {
        this.psort = psort;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    /**
     * email1 and email2, like phone1, phone2 and phone3, are separate fields; each getter returns
     * only its own field and never falls back to another when it is null.
     */
    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The accessors for fChar1, fChar2, fInt1 and fInt2 spell the field with a capital F, as
     * getFChar1 and setFChar1 here.
     */
    public String getFChar1() {
        return fChar1;
    }

    public void setFChar1(String fChar1) {
        this.fChar1 = fChar1;
    }

    public String getFChar2() {
        return fChar2;
    }

    public void setFChar2(String fChar2) {
        this.fChar2 = fChar2;
    }

    public String getFInt1() {
        return fInt1;
    }

    public void setFInt1(String fInt1) {
        this.fInt1 = fInt1;
    }

    public String getFInt2() {
        return fInt2;
    }

    public void setFInt2(String fInt2) {
        this.fInt2 = fInt2;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public String getSafeLevel() {
        return safeLevel;
    }

    public void setSafeLevel(String safeLevel) {
        this.safeLevel = safeLevel;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getPicon() {
        return picon;
    }

    public void setPicon(String picon) {
        this.picon = picon;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getOrgCorporationId() {
        return orgCorporationId;
    }

    public void setOrgCorporationId(String orgCorporationId) {
        this.orgCorporationId = orgCorporationId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getPhoneSerialNumber() {
        return phoneSerialNumber;
    }

    public void setPhoneSerialNumber(String phoneSerialNumber) {
        this.phoneSerialNumber = phoneSerialNumber;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    public int getTaskSummartCount() {
        return taskSummartCount;
    }

    public void setTaskSummartCount(int taskSummartCount) {
        this.taskSummartCount = taskSummartCount;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public String getSpareVal() {
        return spareVal;
    }

    public void setSpareVal(String spareVal) {
        this.spareVal = spareVal;
    }

    /**
     * relationType is the last value written to and read from the Parcel; a field added after it
     * must be appended at the end of both writeToParcel and the Parcel constructor.
     */
    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
}

/*
 * Holds one customer company linked to a task: identity and registration data, capital and assets,
 * addresses, parent company, industry, and creator and update details. It also carries two
 * TaskCustomerJsonlBO lists for contacts and shareholders, alongside the jsonContacts and
 * jsonShareholder strings. Access goes through getters and setters, and toString renders every
 * field for logging. The object crosses Android Parcels through writeToParcel and the Parcel
 * constructor, which walk the fields in one shared order. Each boxed number is sent with a leading
 * presence byte, while strings and lists are sent as they are.
 */
package com.lp.dds.listplus.network.entity.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskCustomerBean implements Parcelable {

    /**
     * Boxed Long, so a missing id stays null instead of turning into 0; the Parcel code keeps that
     * null.
     */
    private Long id;

    private String enterpriseName;

    /**
     * beListed is an Integer, so it can be null as well as any int value; it is the only boxed
     * Integer here and travels through writeInt and readInt.
     */
    private Integer beListed;

    private String jsonContacts;

    private Long memberId;

    private String legalPerson;

    private String socialCode;

    private String capital;

    private String countryId;

    private String asset;

    private String currency;

    private String jsonShareholder;

    private String registerPro;

    private String workPro;

    private String workAddress;

    private String companySeat;

    private String parentCompany;

    private String companyLevel;

    private String dictionaryId;

    private String stockCode;

    private String businessScope;

    private Long creatorId;

    private String createDate;

    private Long updateId;

    private String updateDate;

    private Long taskId;

    private Long industryId;

    private String pname;

    private String userPhone;

    private String departmentName;

    private String industryName;

    /**
     * Both lists hold TaskCustomerJsonlBO and travel with writeTypedList, so each element is
     * written through its own writeToParcel and a null list reads back as null.
     */
    private List<TaskCustomerJsonlBO> contactsList;

    private List<TaskCustomerJsonlBO> shareholderList;

    /**
     * A public no-arg constructor lets code build an empty bean and fill it through the setters;
     * every field starts null.
     */
    public TaskCustomerBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public Integer getBeListed() {
        return beListed;
    }

    public void setBeListed(Integer beListed) {
        this.beListed = beListed;
    }

    public String getJsonContacts() {
        return jsonContacts;
    }

    public void setJsonContacts(String jsonContacts) {
        this.jsonContacts = jsonContacts;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getSocialCode() {
        return socialCode;
    }

    public void setSocialCode(String socialCode) {
        this.socialCode = socialCode;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getJsonShareholder() {
        return jsonShareholder;
    }

    public void setJsonShareholder(String jsonShareholder) {
        this.jsonShareholder = jsonShareholder;
    }

    public String getRegisterPro() {
        return registerPro;
    }

    public void setRegisterPro(String registerPro) {
        this.registerPro = registerPro;
    }

    public String getWorkPro() {
        return workPro;
    }

    public void setWorkPro(String workPro) {
        this.workPro = workPro;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getCompanySeat() {
        return companySeat;
    }

    public void setCompanySeat(String companySeat) {
        this.companySeat = companySeat;
    }

    public String getParentCompany() {
        return parentCompany;
    }

    public void setParentCompany(String parentCompany) {
        this.parentCompany = parentCompany;
    }

    public String getCompanyLevel() {
        return companyLevel;
    }

    public void setCompanyLevel(String companyLevel) {
        this.companyLevel = companyLevel;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Long getUpdateId() {
        return updateId;
    }

    public void setUpdateId(Long updateId) {
        this.updateId = updateId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getIndustryId() {
        return industryId;
    }

    public void setIndustryId(Long industryId) {
        this.industryId = industryId;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    /**
     * Returns the stored list itself, not a copy, and it may be null.
     */
    public List<TaskCustomerJsonlBO> getContactsList() {
        return contactsList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * here.
     */
    public void setContactsList(List<TaskCustomerJsonlBO> contactsList) {
        this.contactsList = contactsList;
    }

    public List<TaskCustomerJsonlBO> getShareholderList() {
        return shareholderList;
    }

    public void setShareholderList(List<TaskCustomerJsonlBO> shareholderList) {
        this.shareholderList = shareholderList;
    }

    /**
     * Some strings are quoted, such as enterpriseName='X', while boxed numbers, lists and strings
     * such as capital, asset and jsonContacts are printed bare. Null fields show as null, and
     * lists print through their own toString.
     */
    @Override
    public String toString() {
        return "TaskCustomerBean{" +
                "id=" + id +
                ", enterpriseName='" + enterpriseName + '\'' +
                ", beListed=" + beListed +
                ", jsonContacts=" + jsonContacts +
                ", memberId=" + memberId +
                ", legalPerson='" + legalPerson + '\'' +
                ", socialCode='" + socialCode + '\'' +
                ", capital=" + capital +
                ", countryId='" + countryId + '\'' +
                ", asset=" + asset +
                ", currency='" + currency + '\'' +
                ", jsonShareholder=" + jsonShareholder +
                ", registerPro=" + registerPro +
                ", workPro=" + workPro +
                ", workAddress='" + workAddress + '\'' +
                ", companySeat='" + companySeat + '\'' +
                ", parentCompany='" + parentCompany + '\'' +
                ", companyLevel='" + companyLevel + '\'' +
                ", dictionaryId='" + dictionaryId + '\'' +
                ", stockCode='" + stockCode + '\'' +
                ", businessScope='" + businessScope + '\'' +
                ", creatorId=" + creatorId +
                ", createDate='" + createDate + '\'' +
                ", updateId=" + updateId +
                ", updateDate='" + updateDate + '\'' +
                ", taskId=" + taskId +
                ", industryId=" + industryId +
                ", pname='" + pname + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", industryName='" + industryName + '\'' +
                ", contactsList=" + contactsList +
                ", shareholderList=" + shareholderList +
                '}';
    }

    /**
     * Reads fields in the order writeToParcel wrote them, with each boxed number preceded by a
     * presence byte, 0 for null and 1 for a value. For example, a null id reads back from the
     * single byte 0 and the next value read is enterpriseName, while an id of 42 reads the byte 1
     * and then the long 42.
     */
    protected TaskCustomerBean(Parcel in) {
        // The byte is consumed in both cases, and the long follows only when it is non-zero, so a
        // null id takes one byte and a set id takes a byte plus a long.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        enterpriseName = in.readString();
        if (in.readByte() == 0) {
            beListed = null;
        } else {
            // beListed reads as an int, matching writeInt in writeToParcel; reading a long here
            // would shift every later field.
            beListed = in.readInt();
        }
        jsonContacts = in.readString();
        if (in.readByte() == 0) {
            memberId = null;
        } else {
            memberId = in.readLong();
        }
        // Sixteen strings follow in a row, legalPerson through businessScope; readString returns
        // null where writeString was given null, so these need no marker byte.
        legalPerson = in.readString();
        socialCode = in.readString();
        capital = in.readString();
        countryId = in.readString();
        asset = in.readString();
        currency = in.readString();
        jsonShareholder = in.readString();
        registerPro = in.readString();
        workPro = in.readString();
        workAddress = in.readString();
        companySeat = in.readString();
        parentCompany = in.readString();
        companyLevel = in.readString();
        dictionaryId = in.readString();
        stockCode = in.readString();
        businessScope = in.readString();
        if (in.readByte() == 0) {
            creatorId = null;
        } else {
            creatorId = in.readLong();
        }
        createDate = in.readString();
        if (in.readByte() == 0) {
            updateId = null;
        } else {
            updateId = in.readLong();
        }
        updateDate = in.readString();
        // taskId and industryId come back to back, each with its own presence byte, so a null
        // taskId with an industryId of 7 reads as byte 0, byte 1, long 7.
        if (in.readByte() == 0) {
            taskId = null;
        } else {
            taskId = in.readLong();
        }
        if (in.readByte() == 0) {
            industryId = null;
        } else {
            industryId = in.readLong();
        }
        pname = in.readString();
        userPhone = in.readString();
        departmentName = in.readString();
        industryName = in.readString();
        // The two lists are read last with the same CREATOR, contacts before shareholders;
        // swapping them here but not in writeToParcel would swap the lists.
        contactsList = in.createTypedArrayList(TaskCustomerJsonlBO.CREATOR);
        shareholderList = in.createTypedArrayList(TaskCustomerJsonlBO.CREATOR);
    }

    /**
     * Parcel reads use the public static CREATOR to build TaskCustomerBean objects and arrays of
     * them; newArray returns an array whose slots are all null.
     */
    public static final Creator<TaskCustomerBean> CREATOR = new Creator<TaskCustomerBean>() {
        @Override
        public TaskCustomerBean createFromParcel(Parcel in) {
            return new TaskCustomerBean(in);
        }

        @Override
        public TaskCustomerBean[] newArray(int size) {
            return new TaskCustomerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. A boxed number is sent as
     * byte 0 when null, or as byte 1 followed by its value, so the reader can tell null from 0.
     * Strings go straight through writeString, which handles null itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The null check must come first, because writeLong(id) on a null Long would throw
        // NullPointerException during automatic unboxing.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(enterpriseName);
        if (beListed == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // beListed unboxes to int and is written with writeInt, the width the constructor
            // reads back.
            dest.writeInt(beListed);
        }
        dest.writeString(jsonContacts);
        if (memberId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(memberId);
        }
        dest.writeString(legalPerson);
        dest.writeString(socialCode);
        dest.writeString(capital);
        dest.writeString(countryId);
        dest.writeString(asset);
        dest.writeString(currency);
        dest.writeString(jsonShareholder);
        dest.writeString(registerPro);
        dest.writeString(workPro);
        dest.writeString(workAddress);
        dest.writeString(companySeat);
        dest.writeString(parentCompany);
        dest.writeString(companyLevel);
        dest.writeString(dictionaryId);
        dest.writeString(stockCode);
        dest.writeString(businessScope);
        // creatorId, updateId, taskId and industryId follow the same byte-then-long pattern as id
        // and memberId, each at a fixed place among the strings, so moving one means moving its
        // read too.
        if (creatorId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(creatorId);
        }
        dest.writeString(createDate);
        if (updateId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateId);
        }
        dest.writeString(updateDate);
        if (taskId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(taskId);
        }
        if (industryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(industryId);
        }
        dest.writeString(pname);
        dest.writeString(userPhone);
        dest.writeString(departmentName);
        dest.writeString(industryName);
        // writeTypedList writes the size and then each element, or a marker for a null list, which
        // createTypedArrayList turns back into null.
        dest.writeTypedList(contactsList);
        dest.writeTypedList(shareholderList);
    }
}

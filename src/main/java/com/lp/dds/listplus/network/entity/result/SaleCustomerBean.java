/*
 * A plain data holder for one customer: fields with getters and setters, and no logic or checks.
 * Ids, departmentId, labelRecordId and state are primitives, so a value that was never set reads
 * as 0, while every String field reads as null.
 */
package com.lp.dds.listplus.network.entity.result;

/**
 * One CRM customer as getCustomerInfo returns it and addCustomer / updateCustomer take it as the
 * JSON body. Ids are numbers here; the list items (ClientInfo) hold the same fields as strings.
 * The order fields (orderAmount, contractAmount, num, orderRemark, level) come with a dealt customer.
 */
public class SaleCustomerBean {

    /**
     * A long, not a Long, so a bean whose id was never set cannot be told apart from one with id
     * 0.
     */
    private long id;
    /**
     * taskId has a setter but no getter, so code outside the class can set it but never read it
     * back; provinceCode below works the same way.
     */
    private long taskId;
    private String name;
    private String phone;
    private String otherPhone;
    private String weChat;
    private String email;
    private String provinceCode;
    private String provinceName;
    private String address;
    private String channel;
    private String leavingDate;
    private String leavingMes;
    /**
     * No range is checked here, and an unset state reads as 0 like any other int.
     */
    private int state;
    private String createDate;
    /**
     * Kept as text, unlike the long ids around it, so no number parsing or range check applies to
     * it.
     */
    private String responsibilityId;
    private long departmentId;
    /**
     * departmentName and memberName have getters only; setDepartmentId and setMemeberId change the
     * ids without touching these names, so ids and names can disagree after a set.
     */
    private String departmentName;
    /**
     * The field and its accessors getMemeberId / setMemeberId all use this spelling, while
     * memberName beside it does not; keep them matched when changing either one.
     */
    private long memeberId;
    private String memberName;
    /**
     * Read-only like the names above; nothing in the class copies these Temp values to or from
     * departmentName and memberName.
     */
    private String departmentNameTemp;
    private String memberNameTemp;
    private String distributionDate;
    private long labelRecordId;
    /**
     * labelCustomerStr has a getter only, while labelParentCode, labelSubCode and labelContent can
     * be set; setting those three leaves this string as it was.
     */
    private String labelCustomerStr;
    private String labelParentCode;
    private String labelSubCode;
    private String labelContent;
    /**
     * The five order fields have getters only and hold amounts and counts as Strings, so no
     * rounding or number formatting happens here. A caller must parse them before doing
     * arithmetic, and a missing value stays null.
     */
    private String orderAmount;
    private String contractAmount;
    private String num;
    private String orderRemark;
    private String level;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLeavingDate() {
        return leavingDate;
    }

    public void setLeavingDate(String leavingDate) {
        this.leavingDate = leavingDate;
    }

    public String getLeavingMes() {
        return leavingMes;
    }

    public void setLeavingMes(String leavingMes) {
        this.leavingMes = leavingMes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getResponsibilityId() {
        return responsibilityId;
    }

    public void setResponsibilityId(String responsibilityId) {
        this.responsibilityId = responsibilityId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public long getMemeberId() {
        return memeberId;
    }

    public void setMemeberId(long memeberId) {
        this.memeberId = memeberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getDepartmentNameTemp() {
        return departmentNameTemp;
    }

    public String getMemberNameTemp() {
        return memberNameTemp;
    }

    public String getDistributionDate() {
        return distributionDate;
    }

    public void setDistributionDate(String distributionDate) {
        this.distributionDate = distributionDate;
    }

    public long getLabelRecordId() {
        return labelRecordId;
    }

    public void setLabelRecordId(long labelRecordId) {
        this.labelRecordId = labelRecordId;
    }

    public String getLabelCustomerStr() {
        return labelCustomerStr;
    }

    public String getLabelParentCode() {
        return labelParentCode;
    }

    public void setLabelParentCode(String labelParentCode) {
        this.labelParentCode = labelParentCode;
    }

    public String getLabelSubCode() {
        return labelSubCode;
    }

    public void setLabelSubCode(String labelSubCode) {
        this.labelSubCode = labelSubCode;
    }

    public String getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(String labelContent) {
        this.labelContent = labelContent;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public String getNum() {
        return num;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public String getLevel() {
        return level;
    }
}

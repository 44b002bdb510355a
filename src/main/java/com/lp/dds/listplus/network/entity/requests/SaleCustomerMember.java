/*
 * Public-field holder linking a member id to a customer id, with every field a string.
 */
package com.lp.dds.listplus.network.entity.requests;

/**
 * 客户负责人Bean
 */

public class SaleCustomerMember {

    public String id;
    public String customerId;
    public String memberId;
    public String createDate;
    public String creatorId;
}

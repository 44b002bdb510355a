package com.lp.dds.listplus.network.entity.result;

/**
 * data of a rename answer: state "success", or a message telling why not.
 */
public class ResultData {
    public String state;
    public String message;
}

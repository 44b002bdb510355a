package com.lp.dds.listplus.event;

/**
 * Posted after a file operation so that open file lists can reload. It carries two ids: the first
 * is the target folder of the operation, the second the folder it came from (both the same when
 * one folder changed).
 */
public class FileOperateEvent {

    private final String firstId;
    private final String secondId;

    public FileOperateEvent(String firstId, String secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }

    public String getFirstId() {
        return firstId;
    }

    public String getSecondId() {
        return secondId;
    }
}

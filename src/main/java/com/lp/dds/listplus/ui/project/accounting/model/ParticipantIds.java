/*
 * Pairs user ids with attachment ids; the no-argument constructor leaves both arrays null, and the
 * other stores and returns the given arrays themselves, so later edits to them show through.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

public class ParticipantIds {
    private long[] userIds;
    private long[] attachmentIds;

    public ParticipantIds() {
    }

    public ParticipantIds(long[] userIds, long[] attachmentIds) {
        this.userIds = userIds;
        this.attachmentIds = attachmentIds;
    }

    public long[] getUserIds() {
        return userIds;
    }

    public long[] getAttachmentIds() {
        return attachmentIds;
    }
}

package com.lp.dds.listplus.event;

/**
 * EventBus message about a change that other screens show. type tells what changed (0 members,
 * 1 teams, 2 name and description, 3 member status); content is the new name, which the title
 * reads too, and description the new description when there is one.
 */
public class MessageEvent {
    private int type;
    private String content;
    private String description;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public MessageEvent(int type, String content, String description) {
        this.type = type;
        this.content = content;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}

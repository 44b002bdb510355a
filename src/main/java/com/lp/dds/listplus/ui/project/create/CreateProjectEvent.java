package com.lp.dds.listplus.ui.project.create;

/**
 * Sticky event posted when a project is created: type 0 for a sub-project, 1 for a project.
 */
public class CreateProjectEvent {
    private int type;

    public CreateProjectEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

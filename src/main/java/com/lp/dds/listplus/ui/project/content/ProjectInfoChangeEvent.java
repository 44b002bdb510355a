/*
 * Carries one refresh flag; ProjectMemberFragment reloads its members when it is true.
 */
package com.lp.dds.listplus.ui.project.content;

public class ProjectInfoChangeEvent {
    private boolean refresh;

    public ProjectInfoChangeEvent(boolean refresh){
        this.refresh=refresh;
    }

    public boolean getRefresh(){
        return refresh;
    }

}

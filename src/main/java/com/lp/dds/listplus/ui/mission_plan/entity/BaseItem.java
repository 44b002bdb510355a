/*
 * Base row with an id and a type code; subclasses fix the type to 1 group, 2 header, 3 item and 5
 * footer.
 */
package com.lp.dds.listplus.ui.mission_plan.entity;

import java.io.Serializable;

public class BaseItem implements Serializable {

    public long id;

    public int type;

    public BaseItem(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}

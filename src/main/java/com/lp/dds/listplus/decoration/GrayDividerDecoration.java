/*
 * Gives every position, whatever its value, a 1dp light-gray strip under the item that extends 1dp
 * past both side edges.
 */
package com.lp.dds.listplus.decoration;

import android.content.Context;

public class GrayDividerDecoration extends DividerDecoration {
    public GrayDividerDecoration(Context context) {
        super(context);
    }

    @Override
    public SpacingSides getSpacing(int position) {
        return new SpacingSidesBuilder().setBottom(true, 0xffdbdbdb, 1, 0, 0).build();
    }
}

/*
 * Assembles a SpacingSides where only the bottom edge can be configured; build gives each unset
 * side a disabled style.
 */
package com.lp.dds.listplus.decoration;

public class SpacingSidesBuilder {
    private SpacingStyle left;
    private SpacingStyle top;
    private SpacingStyle right;
    private SpacingStyle bottom;

    public SpacingSidesBuilder setBottom(boolean enabled, int color, float width, float start,
                                         float end) {
        bottom = new SpacingStyle(enabled, color, width, start, end);
        return this;
    }

    public SpacingSides build() {
        // Disabled sides are never drawn and reserve no inset, so these values go unseen; one
        // instance is shared by all unset sides.
        SpacingStyle disabledStyle = new SpacingStyle(false, 0xff666666, 0, 0, 0);
        left = left != null ? left : disabledStyle;
        top = top != null ? top : disabledStyle;
        right = right != null ? right : disabledStyle;
        bottom = bottom != null ? bottom : disabledStyle;
        return new SpacingSides(left,top,right,bottom);
    }
}

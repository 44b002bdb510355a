/*
 * Holds the four edge styles for one item. DividerDecoration dereferences all four without null
 * checks, and SpacingSidesBuilder.build never passes null for any side.
 */
package com.lp.dds.listplus.decoration;

public class SpacingSides {
    public SpacingStyle left;
    public SpacingStyle top;
    public SpacingStyle right;
    public SpacingStyle bottom;

    public SpacingSides(SpacingStyle left, SpacingStyle top, SpacingStyle right, SpacingStyle bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public SpacingStyle getLeft() {
        return left;
    }

    public SpacingStyle getTop() {
        return top;
    }

    public SpacingStyle getRight() {
        return right;
    }

    public SpacingStyle getBottom() {
        return bottom;
    }
}

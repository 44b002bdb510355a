/*
 * Describes one edge: an enabled flag, an ARGB color, and width, start and end in dp. A start or
 * end of 0 or less extends the strip past that edge by its width, while positive values indent it.
 */
package com.lp.dds.listplus.decoration;

public class SpacingStyle {
    public boolean enabled=false;
    public int color;
    public float width;
    public float start;
    public float end;

    public SpacingStyle(boolean enabled, int color, float width, float start,
                        float end) {
        this.enabled=enabled;
        this.color=color;
        this.width=width;
        this.start=start;
        this.end=end;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public boolean isEnabled(){
        return enabled;
    }


    public int getColor(){
        return color;
    }

    public float getWidth() {
        return width;
    }

}

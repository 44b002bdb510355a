/*
 * Pairs an int with a String label; both are set in the constructor and only read afterwards.
 */
package com.lp.dds.listplus.event;

public class NumberLabelHolder {

    private int number;

    private String label;

    public NumberLabelHolder(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }
}

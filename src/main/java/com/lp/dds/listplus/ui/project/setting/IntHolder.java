/*
 * Wraps one int, set in the constructor and read back through a getter.
 */
package com.lp.dds.listplus.ui.project.setting;

public class IntHolder {
  private int value;

  public IntHolder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}

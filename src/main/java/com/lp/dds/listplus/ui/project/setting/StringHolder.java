/*
 * Wraps one String, possibly null, set once and read through a getter.
 */
package com.lp.dds.listplus.ui.project.setting;

public class StringHolder {

  private String value;

  public StringHolder(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}

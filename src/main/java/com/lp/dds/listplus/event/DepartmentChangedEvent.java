/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.lp.dds.listplus.event;

public class DepartmentChangedEvent {

}

/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.lp.dds.listplus.event;

public class TriggerEvent {

}

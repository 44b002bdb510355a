/*
 * Holds no fields or methods; an instance carries no data at all.
 */
package com.lp.dds.listplus.event;

public class FriendNotifyReadEvent {

}

package com.lp.dds.listplus.event;

/**
 * Posted when a mission has been saved from the edit screen; it carries no data.
 */
public class MissionUpdatedEvent {
}

package com.lp.dds.listplus.event;

/**
 * Posted when a project screen has loaded the project's details from the server.
 */
public class TaskDetailLoadedEvent {
}

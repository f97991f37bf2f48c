package com.zalmevel.teams.im.ettalk.event;

/**
 * Posted on the EventBus when the teams server refuses the client (403, 503, or a redirect to the
 * update reminder).
 */
public class ApiErrorEvent {
}

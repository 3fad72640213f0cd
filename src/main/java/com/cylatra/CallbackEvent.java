/*
 * Immutable message posted on EventBus for MainActivity, which forwards only msg to the game; the
 * one-argument constructor leaves pendingEvent and userId null.
 */
package com.cylatra;

import org.json.JSONObject;

/**
 * A result for the game, posted on the event bus; msg is the JSON text the game receives.
 */
public class CallbackEvent {
	public final String msg;
	public final JSONObject pendingEvent;
	public final String userId;

	public CallbackEvent(String msg) {
		this(msg, null, null);
	}

	public CallbackEvent(String msg, JSONObject pendingEvent, String userId) {
		this.msg = msg;
		this.pendingEvent = pendingEvent;
		this.userId = userId;
	}
}

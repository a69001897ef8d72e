package com.galratix.asdk.api;

import java.util.Map;

/**
 * One event of an SDK task: the screen it comes from (class type), what happened (event type),
 * and its parameters ("__RESULT", "__EXCEPTION").
 */
public class TaskEvent {

	private final int classType;
	private final int eventType;
	private final Map<String, Object> parameters;

	public TaskEvent(int classType, int eventType, Map<String, Object> parameters) {
		this.classType = classType;
		this.eventType = eventType;
		// The map is kept as given, so later changes by the sender show through getParameters.
		this.parameters = parameters;
	}

	public int getClassType() {
		return classType;
	}

	public int getEventType() {
		return eventType;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}
}

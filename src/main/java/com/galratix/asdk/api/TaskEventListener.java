package com.galratix.asdk.api;

/**
 * Receives the task events that the SDK screens send through {@link DmmSdk}.
 */
public interface TaskEventListener {

	/**
	 * Called synchronously from DmmSdk.sendTaskEvent.
	 */
	void onEvent(TaskEvent event);
}

/*
 * Static facade that hands out debug and error streams from one replaceable Logger. It starts with
 * ReleaseLogger, and setDebugOutput swaps in a fresh logger.
 */
package com.galratix.games.log;

import com.galratix.games.log.impl.DebugLogger;
import com.galratix.games.log.impl.ReleaseLogger;

import java.io.PrintStream;

public final class Log {
	private static Logger logger = new ReleaseLogger();

	private Log() {
	}

	public static PrintStream debug() {
		return logger.debug();
	}

	public static PrintStream err() {
		return logger.err();
	}

	/**
	 * Streams that callers already hold keep pointing at the old logger's output.
	 */
	public synchronized static void setDebugOutput(boolean enabled) {
		if (enabled) {
			logger = new DebugLogger();
		} else {
			logger = new ReleaseLogger();
		}
	}
}

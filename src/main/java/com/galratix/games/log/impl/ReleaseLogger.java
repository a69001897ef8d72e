/*
 * Logger that silences debug output through a discarding stream but still sends errors to
 * System.err.
 */
package com.galratix.games.log.impl;

import com.galratix.games.log.Logger;

import java.io.PrintStream;

public class ReleaseLogger implements Logger {
	private PrintStream emptyPrintStream = new EmptyPrintStream();

	@Override
	public PrintStream debug() {
		return emptyPrintStream;
	}

	@Override
	public PrintStream err() {
		return System.err;
	}
}

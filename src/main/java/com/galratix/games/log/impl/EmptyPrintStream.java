/*
 * PrintStream that discards everything written to it, because its sink's three write overloads all
 * do nothing.
 */
package com.galratix.games.log.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class EmptyPrintStream extends PrintStream {
	public EmptyPrintStream() {
		// Autoflush is off, since flushing a sink that keeps nothing would achieve nothing.
		super(new EmptyOutputStream(), false);
	}

	public static class EmptyOutputStream extends OutputStream {
		@Override
		public void write(int b) throws IOException {
			/* none */
		}

		@Override
		public void write(byte[] bytes) throws IOException {
			/* none */
		}

		@Override
		public void write(byte[] bytes, int off, int len) throws IOException {
			/* none */
		}
	}
}

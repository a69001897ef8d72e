/*
 * Supplies the print streams that Log returns for debug and error output.
 */
package com.galratix.games.log;

import java.io.PrintStream;

public interface Logger {
	PrintStream debug();

	PrintStream err();
}

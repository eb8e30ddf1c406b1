package com.fennenex.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command (README): runs {@link ShowStart} under Robolectric and exits. Argument: optional PNG path. */
public final class Start {
	public static void main(String[] args) {
		if (args.length > 0 && !args[0].isEmpty()) System.setProperty("screenshot", args[0]);
		Result r = new JUnitCore().run(ShowStart.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}

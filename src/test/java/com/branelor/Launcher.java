package com.branelor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app's launcher activity under Robolectric on the page named by the first
 * argument (default: the first page), clicks the menu items named by the next ones, prints the
 * screen and saves a screenshot under target/.
 * <pre>mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.branelor.Launcher -Dexec.args=notes</pre>
 */
public class Launcher {
	public static void main(String[] args) {
		if (args.length > 0) {
			// Passed as system properties because JUnitCore runs the test class without arguments,
			// and LauncherRun reads them.
			System.setProperty("launcher.page", args[0]);
		}
		// The names are joined with commas and split on them again, so a name cannot hold a comma.
		if (args.length > 1) {
			// menu items to click one after the other once the page shows, by their ids' names
			System.setProperty("launcher.menu", String.join(",", java.util.Arrays.copyOfRange(args, 1, args.length)));
		}
		Result result = new JUnitCore().run(LauncherRun.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon thread behind
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

package com.branelor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app's launcher activity under Robolectric on the page named by the first
 * argument (default: the first page), prints the screen and saves a screenshot under target/.
 * <pre>mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.branelor.Launcher -Dexec.args=notes</pre>
 */
public class Launcher {
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("launcher.page", args[0]);
		}
		Result result = new JUnitCore().run(LauncherRun.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon thread behind
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

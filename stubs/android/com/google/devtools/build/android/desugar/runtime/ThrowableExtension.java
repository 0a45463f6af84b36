package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugaring runtime's ThrowableExtension, left in the code by a build tool:
 * printStackTrace prints the throwable's stack trace.
 */
public final class ThrowableExtension {

	public static void printStackTrace(Throwable throwable) {
		throwable.printStackTrace();
	}
}

/*
 * Exposes the current wall-clock time in epoch milliseconds as a static method.
 */
package org.h2.function;

public class TimeFunction {

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}

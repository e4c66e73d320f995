// Stand-in for microlog4android's LoggerFactory, which Maven Central does not serve;
// gives a Logger named after the calling class.
package com.google.code.microlog4android;

public class LoggerFactory {

	private LoggerFactory() {
	}

	public static Logger getLogger() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		return new Logger(stack.length > 1 ? stack[1].getClassName() : "microlog");
	}
}

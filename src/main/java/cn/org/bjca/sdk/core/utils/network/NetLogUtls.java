/*
 * Logging helpers for network errors. The two e methods log a message with a throwable, and the
 * three-argument form adds the url and params to the text. getStackInfo describes the calling
 * frames from the current thread's stack, using getStackOffset to skip this class's own frames and
 * getSimpleClassName to shorten class names.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具类
 */
public class NetLogUtls {

	private static final String TAG = NetLogUtls.class.getSimpleName();
	private static final int METHOD_COUNT = 2;

	public static void e(String url, String message, Throwable throwable) {
		NetLogUtls.e("url = " + url + "\n" + "params = " + message, throwable);
	}

	public static void e(String param, Throwable throwable) {
		// Every message goes out under the fixed tag string tag, not TAG.
		Log.e("tag", param, throwable);
	}

	/**
	 * Writes the throwable's trace and then each cause's trace into one string.
	 */
	private static String getThrowableString(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause
				.getCause()) {
			cause.printStackTrace(printWriter);
		}
		printWriter.flush();
		printWriter.close();
		return stringWriter.toString();
	}

	/**
	 * 获取输出日志所在行 called from where?
	 */
	public static String getStackInfo() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		int stackOffset = getStackOffset(trace);
		int methodCount = METHOD_COUNT;
		// Lowers the count so the frames read stay inside the trace.
		if (methodCount + stackOffset > trace.length) {
			methodCount = trace.length - stackOffset - 1;
		}

		String prefix = "";

		StringBuilder builder = new StringBuilder();
		// Frames are read from the highest index down, so the outermost caller comes first and
		// each later line is indented three more spaces. With an offset of 4, frame 6 is printed
		// and then frame 5.
		for (int i = methodCount; i > 0; i--) {
			int stackIndex = i + stackOffset;
			if (stackIndex >= trace.length) {
				continue;
			}
			builder.append(" ").append(prefix).append(getSimpleClassName(trace[stackIndex].getClassName())).append(".")
					.append(trace[stackIndex].getMethodName()).append(" ").append(" (").append(trace[stackIndex].getFileName()).append(":")
					.append(trace[stackIndex].getLineNumber()).append(")");
			prefix += "   ";
		}
		return builder.toString();
	}

	private static int getStackOffset(StackTraceElement[] trace) {
		// Scanning starts at index 3 and returns one less than the index of the first frame
		// outside this class, so offset + 1 is that caller. If no such frame is found, -1 is
		// returned.
		for (int i = 3; i < trace.length; i++) {
			StackTraceElement e = trace[i];
			String name = e.getClassName();
			if (!name.equals(NetLogUtls.class.getName())) {
				return --i;
			}
		}
		return -1;
	}

	private static String getSimpleClassName(String name) {
		int lastIndex = name.lastIndexOf(".");
		// Keeps the text after the last dot; a name with no dot gives lastIndex -1 and is returned
		// whole.
		return name.substring(lastIndex + 1);
	}
}

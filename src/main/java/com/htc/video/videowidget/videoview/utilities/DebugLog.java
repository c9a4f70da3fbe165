package com.htc.video.videowidget.videoview.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.htc.lib0.flags.DebugFlags;

/**
 * Convenience class that simplifies the usage of the debug log.
 * The debug flag starts from the library's default and is turned on
 * when the application is debuggable.
 */
public class DebugLog {
    /**
     * The flag starts from the library default. Only updateDebugFlag can change it afterwards.
     */
    private static boolean debugEnabled = DebugFlags.debugEnabled;

    /**
     * Gettor for debug enabled flag.
     *
     * @return debug enabled flag
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Checks whether the application is debuggable and, if so,
     * will turn the debug 'on'.
     *
     * @param context The Context of this application.
     */
    public static void updateDebugFlag(Context context) {
        // Once the flag is on it stays on, and the debuggable check runs only while it is off. A
        // failed package lookup leaves it off.
        if(!debugEnabled) {
            try {
                if(((context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags)
                        & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    debugEnabled = true;
                }
            } catch(Exception e) {
                debugEnabled = false;
            }
        }
    }

    /**
     * Returns the call stack. The information of the method which one uses this log will be skipped.
     *
     * @return the call stack of the current thread.
     */
    public static String getCallStack() {
        // Frame 0 is this method itself, so frame 1 is whoever called getCallStack.
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        StringBuffer callStack = new StringBuffer();

        if (stack.length < 2) {
            // do nothing
            callStack.append("");
        }
        // With debug off the result is always an empty string.
        if (isDebugEnabled()) {
            // Get the called caller by inputting current stack index
            callStack.append("[");
            callStack.append(stack[1].getMethodName());
            callStack.append("] \n");

            // This lists at most three frames, at indices 1 to 3: the caller and the two frames
            // above it.
            for (int index = 1; index < stack.length && index < 4; index++) {
                callStack.append("  (");
                callStack.append(index);
                callStack.append(") ");
                callStack.append(stack[index].getFileName());
                callStack.append(", Func:");
                callStack.append(stack[index].getMethodName());
                callStack.append(", Line:");
                callStack.append(stack[index].getLineNumber());
                callStack.append(" \n");
            }
        }

        return callStack.toString();
    }

    /**
     * Returns the call stack. The information of the method which one uses this log will be skipped.
     *
     * @return the call stack of the current thread.
     * @see DebugLog#getCallStack()
     */
    public static String getShortCallStack() {
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        StringBuffer callStack = new StringBuffer();

        if (stack.length < 2) {
            // do nothing
            callStack.append("");
        }
        if (isDebugEnabled()) {
            // Get the called caller by inputting current stack index
            callStack.append("[");
            callStack.append(stack[1].getMethodName());
            callStack.append("] \n");

            // This lists at most two frames, at indices 1 and 2.
            for (int index = 1; index < stack.length && index < 3; index++) {
                callStack.append("  (");
                callStack.append(index);
                callStack.append(") ");
                callStack.append(stack[index].getFileName());
                callStack.append(", Func:");
                callStack.append(stack[index].getMethodName());
                callStack.append(", Line:");
                callStack.append(stack[index].getLineNumber());
                callStack.append(" \n");
            }
        }

        return callStack.toString();
    }

    /**
     * Send an DEBUG log message, depends on the debug enabled flag.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void logDebug(String tag, String msg) {
        // A null tag or msg drops the log line silently. The same holds for every log method here.
        if (isDebugEnabled() && tag != null && msg != null)
            Log.d(tag, msg);
    }

    /**
     * Send an INFO log message, depends on the debug enabled flag.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void logInfo(String tag, String msg) {
        if (isDebugEnabled() && tag != null && msg != null)
            Log.i(tag, msg);
    }

    /**
     * Send a DEBUG log message of an exception, depends on the debug enabled flag.
     */
    public static void logDebug(String tag, Throwable e) {
        if (isDebugEnabled() && tag != null && e != null)
            Log.d(tag, "ex=" + e.getMessage(), e);
    }

    /**
     * Send an INFO log message of an exception, depends on the debug enabled flag.
     */
    public static void logInfo(String tag, Throwable e) {
        if (isDebugEnabled() && tag != null && e != null)
            Log.i(tag, "ex=" + e.getMessage(), e);
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param e An exception to log
     */
    public static void logInfoException(String tag, Exception e) {
        // The exception message is logged whatever the flag says. The stack part is empty unless
        // debug is on, and because getCallStack is called from here, its first frame is this
        // method.
        if (tag != null && e != null) {
            Log.i(tag, "ex=" + e.getMessage() + getCallStack());
        }
    }

    /**
     * Send an WARNING log message, independence on the debug enabled flag.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void logWarning(String tag, String msg) {
        // Warnings and errors are logged regardless of the debug flag.
        if (tag != null && msg != null)
            Log.w(tag, msg);
    }

    /**
     * Send an WARNING log message and associated the current calling stack.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param e An exception to log
     */
    public static void logWarningWithStack(String tag, Exception e) {
        if (tag != null && e != null) {
            // The call stack and the exception trace are written as two separate log entries.
            Log.w(tag, "Call Stack = " + getCallStack());
            Log.w(tag, Log.getStackTraceString(e));
        }
    }

    /**
     * Send an ERROR log message, independence on the debug enabled flag.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void logError(String tag, String msg) {
        if (tag != null && msg != null)
            Log.e(tag, msg);
    }

    /**
     * Send an VERBOSE log message, depends on the debug enabled flag.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void logVerbose(String tag, String msg) {
        if (isDebugEnabled() && tag != null && msg != null)
            Log.v(tag, msg);
    }
}

/** Stand-in for the crash reporter's exception snapshot: class, message, frames and cause chain. */
package com.crashlytics.android.core;

public class ExceptionInfo {
    public final String className;
    public final String message;
    public final StackTraceElement[] stacktrace;
    public final ExceptionInfo cause;

    public ExceptionInfo(Throwable exception) {
        className = exception.getClass().getName();
        message = exception.getLocalizedMessage();
        stacktrace = exception.getStackTrace();
        Throwable c = exception.getCause();
        cause = c == null ? null : new ExceptionInfo(c);
    }
}

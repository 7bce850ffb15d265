/*
 * Rebuilds an exception received as an ExceptionInfo and wraps it, so a caller can later rethrow
 * the original type.
 */
package com.oplus.epona;

import app.log.DebugLog;
import text.StringBuilders;

final class ParcelableException extends RuntimeException {

    private static final String TAG = "Epona->ParcelableException";

    /**
     * Loads the class by name and calls its public one-String constructor with the message.
     * Example: "java.lang.IllegalStateException" with "busy" gives a cause of
     * IllegalStateException("busy"). If the class is not found, has no such constructor, or its
     * constructor throws, the error is logged and the code falls through. A non-Throwable class
     * falls through without logging. The fallback cause is a RuntimeException whose text is "name:
     * message".
     */
    public static ParcelableException create(ExceptionInfo exceptionInfo) {
        String className = exceptionInfo.getName();
        String errorMsg = exceptionInfo.getMessage();

        try {
            Class<?> exceptionClass = Class.forName(className);
            if (Throwable.class.isAssignableFrom(exceptionClass)) {
                Throwable throwable = (Throwable) exceptionClass
                        .getConstructor(String.class)
                        .newInstance(errorMsg);
                return new ParcelableException(throwable);
            }
        } catch (ReflectiveOperationException e) {
            DebugLog.logError(TAG, e.toString());
        }

        return new ParcelableException(new RuntimeException(StringBuilders.concat(className, ": ", errorMsg)));
    }

    private ParcelableException(Throwable cause) {
        super(cause);
    }

    /**
     * Throws the wrapped cause unchanged, checked or not, when it is an instance of cls. Otherwise
     * it returns normally, so the caller can test another type.
     */
    public <T extends Throwable> void maybeRethrow(Class<T> cls) {
        Class<?> causeClass = getCause().getClass();
        if (cls.isAssignableFrom(causeClass)) {
            throw sneakyThrow(getCause());
        }
    }

    // Throws the given throwable unchanged, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}

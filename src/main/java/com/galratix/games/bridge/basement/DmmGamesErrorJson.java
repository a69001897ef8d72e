/*
 * Turns a Throwable into a plain tree that Gson can serialize: the message, the canonical class
 * name, a copy of each stack frame, and the cause converted the same way and nested under cause.
 * The nested StackTraceElementJson holds one frame's class, file, method and line. Values only get
 * in through the constructors, and the getters just read them back.
 */
package com.galratix.games.bridge.basement;

import com.google.gson.annotations.SerializedName;

public class DmmGamesErrorJson {

    @SerializedName("cause")
    private DmmGamesErrorJson cause;

    @SerializedName("class")
    private String errorClass;

    @SerializedName("message")
    private String message;

    @SerializedName("stackTraces")
    private StackTraceElementJson[] stackTraces;

    /**
     * A null throwable gives an object whose fields all stay null, and Gson leaves null fields out
     * by default.
     */
    public DmmGamesErrorJson(Throwable originError) {
        if (originError == null) {
            return;
        }
        message = originError.getMessage();
        // getCanonicalName returns null for anonymous and local classes, so class can be missing
        // even for a real error.
        errorClass = originError.getClass().getCanonicalName();
        StackTraceElement[] ste = originError.getStackTrace();
        if (ste != null) {
            stackTraces = new StackTraceElementJson[ste.length];
            for (int i = 0; i < ste.length; i++) {
                stackTraces[i] = new StackTraceElementJson(ste[i]);
            }
        }
        // Each constructor call recurses one level down the cause chain, so an exception wrapped
        // twice yields cause.cause.
        Throwable cause = originError.getCause();
        if (cause != null) {
            this.cause = new DmmGamesErrorJson(cause);
        }
    }

    public DmmGamesErrorJson getCause() {
        return cause;
    }

    public String getErrorClass() {
        return errorClass;
    }

    public String getMessage() {
        return message;
    }

    public StackTraceElementJson[] getStackTraces() {
        return stackTraces;
    }

    public static class StackTraceElementJson {

        @SerializedName("class")
        private String className;

        @SerializedName("file")
        private String fileName;

        @SerializedName("method")
        private String methodName;

        @SerializedName("line")
        private int lineNumber;

        public StackTraceElementJson(StackTraceElement originElement) {
            if (originElement == null) {
                return;
            }
            className = originElement.getClassName();
            fileName = originElement.getFileName();
            methodName = originElement.getMethodName();
            // The line number is kept as the frame reports it, so it can be negative when the line
            // is unknown or the method is native.
            lineNumber = originElement.getLineNumber();
        }

        public String getClassName() {
            return className;
        }

        public String getFileName() {
            return fileName;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public String getMethodName() {
            return methodName;
        }
    }

}

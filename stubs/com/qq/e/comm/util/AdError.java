package com.qq.e.comm.util;

/** Stand-in for the GDT ad SDK's error: a code and a message. */
public class AdError {
    /** Codes used by this stand-in's loads. */
    public static final int NOT_STARTED = 2001;
    public static final int NO_POSITION_ID = 4001;

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}

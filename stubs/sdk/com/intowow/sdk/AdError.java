// Stand-in for the Intowow ad SDK (com.intowow.sdk): why a load failed.
package com.intowow.sdk;

public class AdError {

    public static final int NO_FILL = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}

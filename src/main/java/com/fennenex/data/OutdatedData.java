package com.fennenex.data;

/**
 * Server notice that this program version is outdated: its message and its status type.
 */
public class OutdatedData {

    private final String message;
    private final int type;

    public OutdatedData(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}

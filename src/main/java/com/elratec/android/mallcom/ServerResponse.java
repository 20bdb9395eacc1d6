package com.elratec.android.mallcom;

/**
 * Answer of the upload endpoints, filled by Gson: success is "success" when the file was stored,
 * and message is then the stored file's name.
 */
public class ServerResponse {
    /**
     * Gson fills fields by name, so these names must equal the JSON keys.
     */
    String success;
    String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

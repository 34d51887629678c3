/*
 * Gson target for the init response; data stays a raw JsonElement, so any JSON shape is kept.
 */
package com.telvolio.webapp.modes;

import com.google.gson.JsonElement;

/**
 * The server's init response.
 */
public class InitDataMode {
    private String code;
    private String msg;
    private JsonElement data;

    @Override
    public String toString() {
        // Used for logging; data prints as its JSON text.
        return "InitDataMode{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}

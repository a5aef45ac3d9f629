package com.welvano.kbo;

import java.io.Serializable;

/**
 * One push message, handed to MainActivity as the intent extra PUSH_SE.
 */
public class PushData implements Serializable {
    private final String title;
    private final String msg;
    private final String url;

    public PushData(String title, String msg, String url) {
        this.title = title;
        this.msg = msg;
        this.url = url;
    }

    public String url() {
        return url;
    }

    public String msg() {
        return msg;
    }
}

// Stand-in for OkSpin's Error (an outside SDK): why an OkSpin request failed.
package com.spin.ok.gp.utils;

public class Error {
    private final String msg;

    public Error(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

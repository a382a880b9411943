/*
 * Event holding one integer code, posted on the event bus by ExVolleyRequest.
 */
package com.zalredex.dscun.ui.register.event;

public class UniversalErrorEvent {
    public int code;

    public UniversalErrorEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Builds a Message from the system's pooled messages with what and obj already set.
 */
package com.altavel.adsdk;

import android.os.Message;

public class ActionMessage {

    public static Message obtain(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}

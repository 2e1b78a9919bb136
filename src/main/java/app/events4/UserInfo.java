/*
 * Reads the stored user id, last send time and session key through AppUtils, using the shared
 * ContextHolder context. Missing values default to an empty string or -1.
 */
package app.events4;

import app.crypto.XorCipher;

public class UserInfo {
    public static String getUid(){
        // An empty result here makes ReportQueue.flushPending skip sending and keep its events.
        return AppUtils.getString(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    public static long getLastSendTime(){
        return AppUtils.getLong(ContextHolder.getContext(),XorCipher.xorDecodeToString(new byte[]{}
                ,""),-1);
    }

    public static String getSessionKey() {
        return AppUtils.getString(ContextHolder.getContext(),XorCipher.xorDecodeToString(new byte[]{}
                ,""),"");
    }
}

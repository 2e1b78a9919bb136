package app.events4;

import app.crypto.XorCipher;

public class UserInfo {
    public static String getUid(){
        return AppUtils.getString4(ContextHolder.getContext(), XorCipher.xorDecodeToString(new byte[]{}, ""), "");
    }

    public static long getLastSendTime(){
        return AppUtils.getLong4(ContextHolder.getContext(),XorCipher.xorDecodeToString(new byte[]{}
                ,""),-1);
    }

    public static String getSessionKey() {
        return AppUtils.getString4(ContextHolder.getContext(),XorCipher.xorDecodeToString(new byte[]{}
                ,""),"");
    }
}

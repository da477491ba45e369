// Stand-in for the Hyphenate IM SDK: the push settings, kept in memory (the nickname shown in push notifications).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {

    private String displayNickname;

    public EMPushConfigs getPushConfigsFromServer() throws HyphenateException {
        return new EMPushConfigs(displayNickname);
    }

    public boolean updatePushNickname(String nickname) {
        displayNickname = nickname;
        return true;
    }
}

// Stand-in for the Hyphenate IM SDK: the push settings read from the (in-memory) server.
package com.hyphenate.chat;

public class EMPushConfigs {

    private final String displayNickname;

    EMPushConfigs(String displayNickname) {
        this.displayNickname = displayNickname;
    }

    public String getDisplayNickname() {
        return displayNickname;
    }
}

// Stand-in for the Hyphenate IM SDK: the group manager (groups live nowhere here, so there is nothing to load).
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}

// Stand-in for the Alibaba OpenIM (YW) SDK: IM is not available; no chat opens.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    private final String userId;
    private final int groupId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }
}

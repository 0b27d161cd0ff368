// Stand-in for the Alibaba OpenIM (YW) SDK: IM is not available; no chat opens.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final String content;
    private boolean isLocal;

    YWMessage(String content) {
        this.content = content;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
}

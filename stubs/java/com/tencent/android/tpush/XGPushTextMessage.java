// Stand-in for the Tencent XG push SDK: accepts registration, delivers nothing.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

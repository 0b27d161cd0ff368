// Stand-in for the Alibaba OpenIM (YW) SDK: IM is not available; no chat opens.
package com.alibaba.mobileim.conversation;

public class YWConversation {
}

/*
 * Hooks the IM chat page. When a chat opens and AppConstants.sendHello is set, it clears the flag
 * and returns a local text message, so each time the flag is set yields one message; otherwise it
 * returns null.
 */
package com.soldalin.mpa.Im;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.soldalin.mpa.util.AppConstants;

public class ChattingOperation extends IMChattingPageOperateion {

	public ChattingOperation(Pointcut arg0) {
		super(arg0);
	}

	@Override
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment,
			YWConversation ywConversation, boolean isEServiceConversation) {

		YWMessage message = null;
		if (AppConstants.sendHello) {
			AppConstants.sendHello = false;
			message = YWMessageChannel.createTextMessage("你好");
			message.setIsLocal(true);
		}
		return message;

	}

}

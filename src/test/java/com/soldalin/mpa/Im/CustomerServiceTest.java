/*
 * Checks the greeting that the chat hook returns when a chat opens. With the flag set, the first
 * call returns a message and the second returns null.
 */
package com.soldalin.mpa.Im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.soldalin.mpa.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer service chat: the page hook the IM calls when a chat opens. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void greetingIsSentOnceWhenAskedForAndNotOnReopening() {
        // The hook needs no real arguments for this path, so nulls are passed throughout.
        ChattingOperation operation = new ChattingOperation(null);
        AppConstants.sendHello = true;
        assertNotNull(operation.ywMessageToSendWhenOpenChatting(null, null, true));
        assertNull(operation.ywMessageToSendWhenOpenChatting(null, null, true));
    }
}

/*
 * Dialog described by JSON: a title, content and a list of buttons. Each button has an action
 * code, a label and a NativePage target.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;

import java.util.List;

public class DialogInfo extends BaseInfo {
    private static final long serialVersionUID = -4462865983786746376L;

    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("buttons")
    public List<DialogButton> buttons;

    public static class DialogButton extends BaseInfo {
        private static final long serialVersionUID = 1893166882351500383L;
        @SerializedName("action")
        public int action;
        @SerializedName("content")
        public String content;
        @SerializedName("page")
        public NativePage page;

        /**
         * Only action code 1 counts as a jump; every other code returns false.
         */
        public boolean isJumpAct() {
            return action == 1;
        }
    }
}

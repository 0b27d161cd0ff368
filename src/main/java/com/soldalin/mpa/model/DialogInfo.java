package com.soldalin.mpa.model;

import b.d.a.v.c_2;

import com.soldalin.mpa.model.web.NativePage;

import java.util.List;

public class DialogInfo extends BaseInfo {
    /**
     * Fixed so that already serialized instances stay readable.
     */
    private static final long serialVersionUID = -4462865983786746376L;

    @c_2("title")
    public String title;
    @c_2("content")
    public String content;
    @c_2("buttons")
    public List<DialogButton> buttons;

    public static class DialogButton extends BaseInfo {
        private static final long serialVersionUID = 1893166882351500383L;
        @c_2("action")
        public int action;
        @c_2("content")
        public String content;
        @c_2("page")
        public NativePage page;

        /**
         * Only action 1 counts as a jump; every other value does not.
         */
        public boolean isJumpAct() {
            return action == 1;
        }
    }
}

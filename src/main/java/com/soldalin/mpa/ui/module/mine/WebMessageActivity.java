package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.ui.webgroup.WebActivity;

/**
 * The message page the app config names (type 6), shown as a web page.
 */
public class WebMessageActivity extends WebActivity {
}

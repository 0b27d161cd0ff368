package com.soldalin.mpa.ui.webgroup;

/**
 * A web page that depends on where the user is (config url type 3): when the screen first comes
 * up, the last known position is added to the page's URL and the page reloads with it.
 */
public class WebLocationActivity extends WebActivity {

    private boolean located;

    @Override
    protected void onResume() {
        super.onResume();
        if (!located && getWebHelper() != null) {
            located = true;
            getPresenter().startLocation(null, false);
        }
    }
}

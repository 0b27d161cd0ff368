/*
 * Host callbacks for web content: loading dialog control, Context access, and back handling by
 * model id.
 */
package com.soldalin.mpa.ui.base;

import android.content.Context;

public interface WebActivityFragmentListener {

    void showLoadingDialog();

    void closeLoadingDialog();

    Context getContext();

    void onBackClick(String modelId);
}

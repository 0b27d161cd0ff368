/*
 * Receives an outcome as a success flag plus a message string.
 */
package com.soldalin.socialshare;

public interface ResultListener {

    void onResult(boolean isSuccess, String msg);

}

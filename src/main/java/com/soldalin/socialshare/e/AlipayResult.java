/*
 * Parses an Alipay result string once, in the constructor, keeping only the resultStatus value.
 */
package com.soldalin.socialshare.e;

import android.text.TextUtils;

/**
 * An Alipay result string, "resultStatus={9000};memo={...};result={...}", read for its status.
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        // Splits on ';' and takes the value of the last matching resultStatus part.
        // "resultStatus={9000};memo={};result={}" gives "9000". The status stays null for empty
        // input or when no part matches.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Drops the "resultStatus={" prefix and the closing brace.
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

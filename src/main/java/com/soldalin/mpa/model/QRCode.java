/*
 * Server response carrying the QR code text.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class QRCode
{

    /**
     * qrcode : 后端返回的二维码文字
     */
    @SerializedName("qrcode")
    public String qrCode;
}

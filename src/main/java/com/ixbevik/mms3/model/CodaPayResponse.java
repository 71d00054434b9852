package com.ixbevik.mms3.model;

/**
 * JSON answer of AddAmountWithCodapay.aspx, filled by Gson through Retrofit. Gson sets the
 * fields by name, so they must keep the JSON keys "code" and "iframeurl".
 */
public class CodaPayResponse {
    private int code;
    private String iframeurl;

    public int getCode() {
        return code;
    }

    public String getIframeurl() {
        return iframeurl;
    }
}

// Stand-in for Play Billing's BillingResult, which is not served here: a response code of
// BillingClient.BillingResponseCode and its debug message.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;
    private final String message;

    BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getResponseCode() { return code; }
    public String getDebugMessage() { return message; }
}

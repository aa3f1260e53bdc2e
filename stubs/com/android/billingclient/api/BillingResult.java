/* Stand-in for Google Play Billing's BillingResult (not the real library): the response code of a call. */
package com.android.billingclient.api;

public class BillingResult {
    private final int code;
    BillingResult(int code) { this.code = code; }
    public int getResponseCode() { return code; }
}

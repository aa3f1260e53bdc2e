/* Stand-in for IronSource's IronSourceError (not the real SDK): a code and a message. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) { this.code = code; this.message = message; }

    @Override public String toString() { return "errorCode:" + code + ", errorMessage:" + message; }
}

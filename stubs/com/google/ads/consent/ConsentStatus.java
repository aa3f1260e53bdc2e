/* Stand-in for the Google ads consent library's ConsentStatus (not the real library). */
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

/* Stand-in for Play Core's AppUpdateType constants (not the real library). */
package com.google.android.play.core.install.model;

public interface AppUpdateType { int FLEXIBLE = 0, IMMEDIATE = 1; }

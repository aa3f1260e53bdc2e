/* Stand-in for GameAnalytics' GAProgressionStatus (not the real SDK). */
package com.gameanalytics.sdk;

public enum GAProgressionStatus { Undefined, Start, Complete, Fail }

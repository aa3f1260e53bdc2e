package com.ais.constants;

public class Constants {
    /** Store code of this build: Google Play. */
    public static final String STORE = "1";
}

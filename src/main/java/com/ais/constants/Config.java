package com.ais.constants;

import org.cocos2dx.lib.AISCommon;

public class Config {
    /** Sets this build's ad switches: every ad kind on. */
    public static void init() {
        AISCommon.enableAdmob = true;
        AISCommon.enableRewardVideo = true;
        AISCommon.enableRewardInterstialVideo = true;
    }
}

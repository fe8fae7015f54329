// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.config;

public class TUIChatConfigs {
    private static final GeneralConfig GENERAL_CONFIG = new GeneralConfig();

    public static GeneralConfig getGeneralConfig() {
        return GENERAL_CONFIG;
    }

    public static class GeneralConfig {
        private int audioRecordMaxTime = 60;

        /** Seconds. */
        public int getAudioRecordMaxTime() {
            return audioRecordMaxTime;
        }
    }
}

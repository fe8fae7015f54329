package com.dorratro.labcv;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int onekey_not_support = 2131952833;
        public static int saliency_matting_not_support = 2131952977;
        public static int slam_follow_close = 2131953012;
        public static int slam_follow_open = 2131953013;
        public static int video_lens_pixel_not_support = 2131953079;
        public static int video_sr_not_support = 2131953080;
        public static int video_sr_resolution_not_support = 2131953081;
    }
}

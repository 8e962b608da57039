package com.allevan.drive;

public final class R {
    private R() {}
    public static final class drawable {
        public static int icon = 2131167021;
        public static int splash = 2131167433;
        public static int splash_for_android11 = 2131167434;
        private drawable() {}
    }

    public static final class style {
        public static int DCloudActivityTheme = 2131689640;
        public static int DCloudActivityWithSPlashTheme = 2131689641;
        public static int DCloudSplashTheme = 2131689642;
        public static int DCloudTranslucentTheme = 2131689645;
        private style() {}
    }

    public static final class string {
        public static int app_name = 2131623983;
        private string() {}
    }
}

package com.mivator.apprate;

public final class R {

    public static final class anim {
        public static final int fade_in = 2130968582;
        public static final int fade_in_from_top = 2130968583;
        public static final int fade_out = 2130968584;
        public static final int fade_out_from_top = 2130968585;
    }

    public static final class color {
        public static final int dark_pressed_color = 2131034113;
        public static final int light_pressed_color = 2131034112;
    }

    public static final class drawable {
        public static final int ic_action_remove = 2130837584;
        public static final int selectable_button_dark = 2130837597;
        public static final int selectable_button_light = 2130837598;
    }

    public static final class id {
        public static final int dar_close = 2131427421;
        public static final int dar_container = 2131427419;
        public static final int dar_rate_element = 2131427420;
    }

    public static final class layout {
        public static final int app_rate = 2130903065;
    }

    public static final class string {
        public static final int dra_rate_app = 2131099648;
        public static final int rate_content = 2131099650;
        public static final int rate_later = 2131099652;
        public static final int rate_ok = 2131099651;
        public static final int rate_title = 2131099649;
    }
}

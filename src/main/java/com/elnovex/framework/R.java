package com.elnovex.framework;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f1000d1;

        public static final int ebenap_penset_string_penshow = 0x7f100334;

        public static final int ebenap_penset_string_pensize = 0x7f100335;

        public static final int cut = 0x7f1002a4;
        public static final int copy = 0x7f100268;
        public static final int paste = 0x7f10088d;
    }

    public static final class layout {
        private layout() {
        }

        public static final int elnovex_penset = 0x7f0b0113;

        public static final int elnovex_penset_gridview_item = 0x7f0b0114;
    }

    public static final class id {
        private id() {
        }

        public static final int ebenap_penset_color_choose_item = 0x7f0902fe;

        public static final int ebenap_penset_color_choose_panel = 0x7f0902ff;

        public static final int ebenap_penset_font_show_image = 0x7f090300;

        public static final int ebenap_penset_penname_brush = 0x7f090301;

        public static final int ebenap_penset_penname_mark = 0x7f090302;

        public static final int ebenap_penset_penname_oilpen = 0x7f090303;

        public static final int ebenap_penset_penname_pen = 0x7f090304;

        public static final int ebenap_penset_penname_pencil = 0x7f090305;

        public static final int ebenap_penset_regulate_color_panel = 0x7f090306;

        public static final int ebenap_penset_seekbar_width = 0x7f090307;

        public static final int ebenap_penset_text_width = 0x7f090308;

        public static final int edit_text = 0x7f090313;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ebenap_penset_bg = 0x7f0802fc;

        public static final int ebenap_penset_brush = 0x7f0802fd;

        public static final int ebenap_penset_brush_off = 0x7f0802fe;

        public static final int ebenap_penset_btn_normal = 0x7f0802ff;

        public static final int ebenap_penset_btn_press = 0x7f080300;

        public static final int ebenap_penset_btn_src_a = 0x7f080301;

        public static final int ebenap_penset_btn_src_b = 0x7f080302;

        public static final int ebenap_penset_btn_style = 0x7f080303;

        public static final int ebenap_penset_color_normal = 0x7f080304;

        public static final int ebenap_penset_color_press = 0x7f080305;

        public static final int ebenap_penset_custom_color_bg = 0x7f080306;

        public static final int ebenap_penset_mark = 0x7f080307;

        public static final int ebenap_penset_mark_off = 0x7f080308;

        public static final int ebenap_penset_no_custom_color = 0x7f080309;

        public static final int ebenap_penset_oilpen = 0x7f08030a;

        public static final int ebenap_penset_oilpen_off = 0x7f08030b;

        public static final int ebenap_penset_pen = 0x7f08030c;

        public static final int ebenap_penset_pen_off = 0x7f08030d;

        public static final int ebenap_penset_pencil = 0x7f08030e;

        public static final int ebenap_penset_pencil_off = 0x7f08030f;

        public static final int ebenap_penset_rectext_left_bg = 0x7f080310;

        public static final int ebenap_penset_rectext_line_bg = 0x7f080311;

        public static final int ebenap_penset_rectext_mid_bg = 0x7f080312;

        public static final int ebenap_penset_rectext_right_bg = 0x7f080313;

        public static final int ebenap_penset_rectext_short_bg = 0x7f080314;

        public static final int ebenap_penset_seekbar_bg_panel = 0x7f080315;

        public static final int ebenap_penset_seekbar_style = 0x7f080316;

        public static final int ebenap_penset_show_bg = 0x7f080317;

        public static final int ebenap_penset_thumb = 0x7f080318;

        public static final int ebenap_penset_thume_normal = 0x7f080319;

        public static final int ebenap_penset_thume_press = 0x7f08031a;

        public static final int ebenap_penset_verseekbar_thums = 0x7f08031c;

        public static final int ic_sysbar_pen = 0x7f0805ab;

        public static final int image_save_fail = 0x7f08062c;
    }
}

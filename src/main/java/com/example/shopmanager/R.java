package com.example.shopmanager;

/**
 * Classe dei riferimenti alle risorse.
 *
 * Gli identificatori interi referenziati in questa classe corrispondono ai codici numerici
 * assegnati a layout, vista, stringhe, colori e altre risorse statiche durante la compilazione.
 * {@link R.layout#activity_main} è l'ID del layout definito in {@code res/layout/activity_main.xml}.
 */
public final class R {
    private R() {}

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int activity_scan_barcode = 0x7f0b001d;
        public static int activity_scan_result = 0x7f0b001e;

        private layout() {}
    }

    public static final class id {
        public static int mainCard = 0x7f080104;
        public static int titleText = 0x7f0801ec;
        public static int resultCard = 0x7f080181;
        public static int resultText = 0x7f080182;
        public static int toolbar = 0x7f0801ef;
        public static int txtBarcode = 0x7f0801fc;
        public static int btnPair = 0x7f08006a;
        public static int btnDone = 0x7f080069;

        public static int btnScan = 0x7f08006b;
        public static int btnScanAgain = 0x7f08006c;

        private id() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f070093;
        public static int ic_launcher_foreground = 0x7f070094;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0002;
        public static int ic_launcher_foreground = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;

        private string() {}
    }

    public static final class color {
        public static int bg_light = 0x7f050022;
        public static int bg_dark = 0x7f050021;
        public static int brand_primary = 0x7f050024;
        public static int brand_primary_variant = 0x7f050025;
        public static int brand_accent = 0x7f050023;
        public static int text_light = 0x7f0503b5;
        public static int text_dark = 0x7f0503b4;
        public static int ic_launcher_background = 0x7f050064;
        private color() {}
    }

    public static final class style {
        public static int Base_Theme_ShopManagerScanner = 0x7f110077;
        public static int Theme_ShopManagerScanner = 0x7f1102b9;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;

        private xml() {}
    }
    public static final class raw {
        public static int beep = 0x7f0f0000;
        private raw() {}
    }
}

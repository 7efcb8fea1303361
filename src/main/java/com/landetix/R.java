package com.landetix;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034114;
        public static int ic_launcher_background = 2131034121;
        public static int purple_200 = 2131034124;
        public static int purple_500 = 2131034125;
        public static int purple_700 = 2131034126;
        public static int teal_200 = 2131034127;
        public static int teal_700 = 2131034128;
        public static int white = 2131034131;

        private color() {
        }
    }

    public static final class drawable {
        public static int etch_pos_home = 2131165187;
        public static int ic_launcher_background = 2131165194;
        public static int ic_splash = 2131165195;
        public static int logo_landetix_color = 2131165197;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_foreground = 2131427329;
        public static int ic_launcher_round = 2131427330;

        private mipmap() {
        }
    }

    public static final class string {
        public static int androidId = 2131492864;
        public static int app_name = 2131492866;
        public static int etchings_actuales = 2131492880;
        public static int guardar = 2131492881;
        public static int imei = 2131492882;
        public static int iniciar_sesion = 2131492885;
        public static int marca = 2131492942;
        public static int nuevo_etching = 2131492945;
        public static int password = 2131492948;
        public static int placa = 2131492949;
        public static int rut = 2131492952;
        public static int serialNumber = 2131492954;
        public static int sincronizar_etchings_pendientes = 2131492955;
        public static int vin = 2131492962;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_App_Starting = 2131558419;
        public static int Theme_LandeTixPOS = 2131558420;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131689472;
        public static int data_extraction_rules = 2131689473;
        public static int file_paths = 2131689474;

        private xml() {
        }
    }
}

package com.almero.providers.skysettings;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher_settings=0x7f020000;
    }
}

package com.dorsano.xiaomiad;

/**
 * An aggregator class for the Java classes that denote Android resource indexes.
 */

public final class R {

    public static final class string {

        public static final int app_name = 0x7f0b0000;
    }

    public static final class xml {

        public static final int file_paths = 0x7f0e0000;
    }
}

// Stand-in for the Mimo ad SDK's plugin API level (com.xiaomi.ad.api.JoinerAPIConfig).
package com.xiaomi.ad.api;

public final class JoinerAPIConfig {
    public static final int API_VERSION = 1;

    private JoinerAPIConfig() {
    }
}

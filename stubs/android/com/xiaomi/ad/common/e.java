// Stand-in for the Mimo ad SDK's plugin-load task (com.xiaomi.ad.common.e): the Runnable d.an() runs;
// it loads the plugin and logs its tag and message if that throws.
package com.xiaomi.ad.common;

final class e implements Runnable {
    private final d helper;
    private final String tag;
    private final String message;

    e(d helper, String tag, String message) {
        this.helper = helper;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            helper.ao();
        } catch (Exception ex) {
            com.miui.zeus.a.a_2.b(tag, message, ex);
        }
    }
}

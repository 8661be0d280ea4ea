// Stand-in for the Mimo ad SDK's version value (com.miui.zeus.utils.k): major.minor.patch.
package com.miui.zeus.utils;

public final class k {
    private final int major;
    private final int minor;
    private final int patch;

    public k(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}

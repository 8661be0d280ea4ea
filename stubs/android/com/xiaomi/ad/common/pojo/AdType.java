// Stand-in for the Mimo ad SDK's ad kinds (com.xiaomi.ad.common.pojo.AdType).
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH
}

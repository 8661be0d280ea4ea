/*
 * Serializable root of the network result beans, with only a no-argument constructor.
 */
package com.zenmerix.dzsdk.net.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public BaseBean() {
    }
}

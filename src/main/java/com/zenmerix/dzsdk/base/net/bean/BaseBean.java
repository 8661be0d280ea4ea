/*
 * Serializable response base; JsonCallback treats nonzero status as failure.
 */
package com.zenmerix.dzsdk.base.net.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;
    public String desc;
}

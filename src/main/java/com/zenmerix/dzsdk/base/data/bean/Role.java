/*
 * Empty data class, with no fields or methods.
 */
package com.zenmerix.dzsdk.base.data.bean;

public class Role {
}

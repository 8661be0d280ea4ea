package com.zenmerix.dzsdk.sdk.listener;

/**
 * What SDKFacade.setSysEvent takes; no code calls any member yet.
 */
public interface ISysEvent {
}

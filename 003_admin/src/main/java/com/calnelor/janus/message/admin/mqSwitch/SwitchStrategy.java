/*
 * Declares a single no-argument method, switchMq, implemented by the strategy classes.
 */
package com.calnelor.janus.message.admin.mqSwitch;

public interface SwitchStrategy {

    void switchMq();
}

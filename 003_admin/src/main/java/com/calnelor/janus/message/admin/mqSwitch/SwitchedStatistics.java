/*
 * Two public methods with empty bodies; none reads or changes any state.
 */
package com.calnelor.janus.message.admin.mqSwitch;

public class SwitchedStatistics {
    public void sendRatio() {

    }

    public void ackRatio(){

    }

}

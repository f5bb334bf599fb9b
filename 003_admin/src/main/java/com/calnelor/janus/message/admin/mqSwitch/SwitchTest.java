/*
 * Three public methods with empty bodies; none reads or changes any state.
 */
package com.calnelor.janus.message.admin.mqSwitch;

public class SwitchTest {
    public void testPub() {

    }

    public void testSub() {

    }

    public void testAck() {


    }
}

package com.calnelor.apollo.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Description:本机信息
 */
public class SystemUtil {

    /**
     * 本机第一个非回环 IPv4 地址，没有时取本机名对应地址
     */
    public static String getIPAddress() {
        try {
            // Interfaces are visited in the order the platform reports them, so on a host with
            // several network cards the result depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }
}

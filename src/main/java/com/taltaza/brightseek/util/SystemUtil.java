/*
 * Reports device details: the model name, and the first non-loopback IPv4 address found on the
 * network interfaces.
 */
package com.taltaza.brightseek.util;

import android.content.Context;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class SystemUtil {

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //本机的IPv4地址
    public static String getIPAddress(Context context) {
        try {
            // Takes the first match in interface enumeration order. With no match, or on
            // SocketException, it falls through to the loopback string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}

package kd.ebg.note.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtil {

    /**
     * This host's address, or 127.0.0.1 when the host name does not resolve.
     */
    public static String getLocalhostStr() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}

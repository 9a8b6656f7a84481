/*
 * Resolves a host through the system resolver and reorders the addresses so IPv4 ones come first,
 * which makes OkHttp try them before IPv6.
 */
package com.garveto.jinyong.v3.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class Ipv4FirstDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            try {
                List<InetAddress> result = new ArrayList<>();
                for (InetAddress address : InetAddress.getAllByName(hostname)) {
                    // Inserting at index 0 reverses the IPv4 order: [v6a, v4a, v4b] becomes [v4a,
                    // v6a], then [v4b, v4a, v6a].
                    if (address instanceof Inet4Address) {
                        // 将ipV4地址加入到集合头部
                        result.add(0, address);
                    } else {
                        result.add(address);
                    }
                }
                return result;
            } catch (NullPointerException npe) {
                // A NullPointerException from the platform lookup is rethrown as
                // UnknownHostException, the only exception Dns.lookup declares.
                UnknownHostException unknownHostException =
                        new UnknownHostException("Broken system behaviour");
                unknownHostException.initCause(npe);
                throw unknownHostException;
            }
        }
    }
}

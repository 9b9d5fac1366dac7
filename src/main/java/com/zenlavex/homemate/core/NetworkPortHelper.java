/*
 * Shifts a port by a fixed offset chosen from the mobile network type. Types 2 and 5 add 1000 and
 * type 4 adds 3000; any other type, or a null context, leaves the port unchanged. For example,
 * 8080 on type 4 gives 11080.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.util.NetworkUtils;

public class NetworkPortHelper {

    public static int offsetPortForNetwork(Context context,  int port){
        if(context != null){
            int networkType = NetworkUtils.getMobileNetworkType(context);
            if(networkType == 2){
                port += 1000;
            }else if(networkType == 4){
                port += 3000;
            }else if(networkType == 5){
                port += 1000;
            }
        }
        return port;
    }
}

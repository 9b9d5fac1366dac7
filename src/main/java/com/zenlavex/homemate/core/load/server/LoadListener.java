/*
 * Callback given the collected table names and result code when a server load ends.
 */
package com.zenlavex.homemate.core.load.server;

import java.util.List;

public interface LoadListener{

    void onLoadFinished(List<String> tables,int result);
}

/*
 * Plain data holder for one update-check result, with public mutable fields and no behavior.
 */
package com.zenlavex.homemate.update;

import java.util.HashMap;

public class UpdateInfo {
    public boolean canUpdate;
    public HashMap<String, String> updateInfos;
    public String version;
    public boolean forceUpdate;
}

package com.zenlavex.homemate.common.version;

import android.text.TextUtils;

/**
 * A static class to compare versions
 */
public class VersionComparator {

    /**
     * Check if the local version is the same as or newer than the other version
     */
    public static boolean isNewerVersion(String localVersion, String thisVersion) {
        // An empty or null version on either side counts as not newer.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(thisVersion)) {
            return false;
        }
        else if (localVersion.startsWith("v")) {
            // A local version with a leading "v" is never treated as newer; the split below would
            // otherwise hand "v1" to parseInt and throw.
            return false;
        }

        String[] localVersionStrings = localVersion.split("\\.");
        String[] checkVersionStrings = thisVersion.split("\\.");

        int localStringLength = localVersionStrings.length;
        int checkStringLength = checkVersionStrings.length;

        boolean result = true;
        // Only the shared leading parts are compared; an equal prefix with extra local parts
        // counts as newer or equal, so "1.2.3" against "1.2" gives true.
        if (localStringLength >= checkStringLength) {
            for (int i = 0; i < checkStringLength; i++) {
                // A non-numeric part throws NumberFormatException, which is not caught here.
                int localNumber = Integer.parseInt(localVersionStrings[i]);
                int checkNumber = Integer.parseInt(checkVersionStrings[i]);
                if (localNumber > checkNumber) {
                    break;
                } else if (localNumber < checkNumber) {
                    result = false;
                    break;
                }
            }
        } else {
            // a shorter local version is only newer if one of its parts is greater
            result = false;
            // Equal prefixes leave result false, so "1.2" against "1.2.1" gives false.
            for (int i = 0; i < localStringLength; i++) {
                int localNumber = Integer.parseInt(localVersionStrings[i]);
                int checkNumber = Integer.parseInt(checkVersionStrings[i]);
                if (localNumber > checkNumber) {
                    result = true;
                    break;
                } else if (localNumber < checkNumber) {
                    break;
                }
            }
        }
        return result;
    }
}

/*
 * A Robolectric shadow of libcore's parseNumericAddressNoThrow that counts a string as numeric
 * only when it looks like an address literal.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The host as a device has it: Android takes only an address literal as a numeric address
 * (android.net.InetAddresses.isNumericAddress), where Robolectric's own shadow looks any host
 * name up, so that "localhost" passes for an IP address. The OSS SDK refuses an https endpoint
 * given by IP address, and the OSS stand-in is on localhost.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("[0-9.]+") || address.contains(":"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}

package com.velravik.video.jni;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sound-wave Wi-Fi command, as SoundLink builds it for a camera set to a static address.
 */
@RunWith(RobolectricTestRunner.class)
public class DtmfAudioCodecTest {

    @Test
    public void aStaticAddressThatCannotBeResolvedGivesNoCommand() {
        byte[] command = new DtmfAudioCodec().getWifiCommand("home", DtmfAudioCodec.WIFI_ENCTYPE_WPA2_AES, "secret12",
                false, "192.168.1.300", "255.255.255.0", "192.168.1.1", "192.168.1.1", "8.8.8.8");
        assertNull(command);
    }
}

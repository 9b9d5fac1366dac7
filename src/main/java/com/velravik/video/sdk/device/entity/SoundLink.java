/*
 * Wraps a DtmfAudioCodec that encodes commands and decodes received data. The constructor
 * registers one codec listener, which forwards each callback to the listener decodeInit last
 * stored and drops callbacks while none is stored. decodeInit, repeated decode calls and then
 * decodeUninit drive the receive side. Each encode method builds a command and returns the result
 * of codec.encode.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.jni.DtmfAudioCodec;
import com.velravik.video.sdk.device.constant.WifiEnctype;

public class SoundLink {

    public interface OnSoundLinkDecodeListener {
        public void onReceiveWifiSettingSuccess();

        public void onReceiveDeviceId(String deviceId);

        public void onReceiveError();
    }

    public enum DecodeState {
        IDLE, DECODE;

        /**
         * Maps the codec's int state: below 3 gives IDLE, exactly 3 gives DECODE, and above 3
         * gives null, so callers of decode must handle a null result.
         */
        public static DecodeState getDecodeState(int state) {
            if (state < 3) {
                return IDLE;
            } else if (state == 3) {
                return DECODE;
            } else {
                return null;
            }
        }
    }

    private DtmfAudioCodec codec;
    private OnSoundLinkDecodeListener listener;

    /**
     * The listener field is read when each callback arrives, so calling decodeInit again redirects
     * later callbacks without registering with the codec again.
     */
    public SoundLink() {
        codec = new DtmfAudioCodec();
        codec.setOnIdentifiedListener(new DtmfAudioCodec.OnDtmfAudioReceiveListener() {

            @Override
            public void onReceiveWifiSettingSuccess() {
                if (listener != null) {
                    listener.onReceiveWifiSettingSuccess();
                }
            }

            @Override
            public void onReceiveDeviceId(String id) {
                if (listener != null) {
                    listener.onReceiveDeviceId(id);
                }
            }

            @Override
            public void onReceiveError() {
                if (listener != null) {
                    listener.onReceiveError();
                }
            }

        });
    }

    public void decodeInit(OnSoundLinkDecodeListener listener) {
        this.listener = listener;

        codec.decodeInit();
    }

    /**
     * Passes the whole array with its length, so a null array throws. Example: a codec state of 3
     * returns DECODE.
     */
    public DecodeState decode(byte[] data) {
        codec.decode(data, data.length);
        DecodeState decodeState = DecodeState.getDecodeState(codec.getDecodeState());

        return decodeState;
    }


    public void decodeUninit() {
        codec.decodeUninit();
    }


    /**
     * Takes the device-id command from the codec and encodes it with dtmfKey.
     */
    public boolean encodeGetDeviceId(String dtmfKey) {
        byte[] command = codec.getDeviceIdCommand();
        return codec.encode(command, dtmfKey);
    }


    /**
     * Builds the command with the true flag and null address fields, then returns the result of
     * codec.encode.
     */
    public boolean encodeWifiSetting(String wifiId, WifiEnctype wifiEnctyp, String wifiPwd, String dtmfKey) {
        byte[] command = codec.getWifiCommand(wifiId, wifiEnctyp.getNum(), wifiPwd, true, null,
                null, null, null, null);
        return codec.encode(command, dtmfKey);
    }

    /**
     * The false flag selects static addressing, using the given ip, gateway, mask and DNS values.
     * An address that cannot be resolved sends nothing and returns false.
     */
    public boolean encodeWifiSetting(String wifiId, WifiEnctype wifiEnctyp, String wifiPwd, String ip,
                                     String gateWay, String subNetMask, String dns1, String dns2, String dtmfKey) {
        byte[] command = codec.getWifiCommand(wifiId, wifiEnctyp.getNum(), wifiPwd, false, ip,
                subNetMask, gateWay, dns1, dns2);
        return command != null && codec.encode(command, dtmfKey);
    }

}

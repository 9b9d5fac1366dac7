/*
 * Builds and reads byte messages exchanged with a device over DTMF audio for Wi-Fi setup, with
 * tone encoding and decoding done in native code. Outgoing commands are assembled here, either a
 * one-byte device-ID query or a Wi-Fi settings packet, and are passed with a header to encode.
 * Incoming audio goes to decode after decodeInit. Decoded messages return through
 * identifyCallback, which posts to the main thread and dispatches on the first byte to the
 * registered listener. getEnctype maps a scan capability string to the numeric encryption type
 * carried in the Wi-Fi packet.
 */
package com.velravik.video.jni;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;

/**
 * 该类提供了DTMF声波的编解码以及DTMF指令的产生，用于局域网Wifi配置
 *
 */
public class DtmfAudioCodec {

    /** wifi无密码类型 **/
    public static final int WIFI_ENCTYPE_NONE = 1;
    /** wifi WEP加密类型 **/
    public static final int WIFI_ENCTYPE_WEP = 2;
    /** wifi WPA-TKIP加密类型 **/
    public static final int WIFI_ENCTYPE_WPA_TKIP = 3;
    /** wifi WPA-AES加密类型 **/
    public static final int WIFI_ENCTYPE_WPA_AES = 4;
    /** wifi WPA2-TKIP加密类型 **/
    public static final int WIFI_ENCTYPE_WPA2_TKIP = 5;
    /** wifi WPA2-AES加密类型 **/
    public static final int WIFI_ENCTYPE_WPA2_AES = 6;
    /** wifi无效加密类型 **/
    public static final int WIFI_ENCTYPE_INVALID = 0;
    
    private OnDtmfAudioReceiveListener listener;
    /**
     * Bound to the main looper so listener methods run on the UI thread, whichever thread calls
     * identifyCallback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface OnDtmfAudioReceiveListener{
        /**
         * 收到设备ID的回调，接收方可以获得设备方的设备ID字符串
         * @param deviceId 设备ID
         */
        void onReceiveDeviceId(String deviceId);

        /**
         * 接收配置Wifi成功的回调，接收到此回调表示设备端已经配置Wifi成功
         */
        void onReceiveWifiSettingSuccess();

        /**
         * 接收数据错误的回调
         */
        void onReceiveError();
    }

    public void setOnIdentifiedListener(OnDtmfAudioReceiveListener listener){
        this.listener = listener;
    }
    
    /**
     * 解码回调，可以获得设备端回传的信息
     * @param success 是否解码成功
     * @param result 解码得到的数据
     */
    public final void identifyCallback(final boolean success, final byte[] result){
        // A null result is dropped silently and never reaches onReceiveError.
        if (listener == null || result == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A successful but empty result falls through to onReceiveError, the same as a
                // failed decode.
                if (success && result.length > 0){
                    // A first byte of 0x07 marks a device-ID reply, and the bytes after it become
                    // the ID string.
                    if (result[0] == (byte) 0x07){
                        if (result.length > 1 && result[1] > result.length - 2){
                            //超长了
                        }

                        StringBuilder builder = new StringBuilder();
                        // Starts at 1 to skip the command byte. Masking with 0xff turns a negative
                        // byte into 0..255, and padding keeps two digits per byte, so {0x07, 0x0A,
                        // (byte) 0xFF} yields "0aff".
                        for (int i = 1;i < result.length;i ++){
                            String string = Integer.toHexString(result[i] & 0xff);
                            if (string.length() == 1){
                                builder.append('0');
                            }
                            builder.append(string.toLowerCase());
                        }
                        listener.onReceiveDeviceId(builder.toString());
                    }else if (result[0] == (byte) 0x04) {
                        listener.onReceiveWifiSettingSuccess();
                    }else{
                        //未知指令，仅拼接调试信息
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0;i < result.length;i ++){
                            String string = Integer.toHexString(result[i] & 0xff);
                            if (string.length() == 1){
                                builder.append('0');
                            }
                            builder.append(string.toUpperCase());
                            builder.append(' ');
                        }
                        try {
                            builder.append("\n对应字符串: ").append(new String(result));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    //解码失败回调
                    listener.onReceiveError();
                }
            }
        });
    }
    
    /**
     * 初始化解码器
     */
    public void decodeInit(){
        // Must run before decode so that the native decoder exists. decodeUninit releases it.
        nativeInit();
    }

    /**
     * 获取解码状态
     *
     * @return
     */
    public int getDecodeState(){
        return nativeGetDecodeState();
    }
    
    /**
     * 解码
     * @param data
     */
    public void decode(byte[] data, int length){
    	nativeDecode(data, length);
    }
    
    /**
     * 销毁解码器
     */
    public void decodeUninit(){
        nativeUninit();
    }
    
    /**
     * 产生DTMF
     * @param head 包头，用于区分发送的消息类型
     * @param content 消息正文
     * @return 返回成功或者失败
     */
    public boolean encode(byte[] head, String content){
        return nativeEncode(head, content);
    }
    
    /**
     * 编码发送查询设备ID的指令
     * @return 指令数据
     */
    public byte[] getDeviceIdCommand(){
        // The device-ID query is the single byte 0x05.
        return new byte[]{0x05};
    }
    
    /**
     * 编码发送配置Wifi的命令
     * @param ssid Wifi的SSID
     * @param encType Wifi的加密类型
     * @param passwd Wifi的密码
     * @param isDhcp 是否使用DHCP
     * @param ip Static IP
     * @param mask Static Mask
     * @param gateway Static Gateway
     * @param dns1 Static DNS1
     * @param dns2 Static DNS2
     * @return 指令数据
     */
    public byte[] getWifiCommand(String ssid, String encType, String passwd, boolean isDhcp, String ip, String mask, String gateway, String dns1, String dns2){
    	// Converts the capability string with getEnctype and builds the packet through the int
    	// overload.
    	return getWifiCommand(ssid, getEnctype(encType), passwd, isDhcp, ip, mask, gateway, dns1, dns2);
    }
    
    /**
     * 编码发送配置Wifi的命令
     * @param ssid Wifi的SSID
     * @param enctype Wifi的加密类型
     * @param passwd Wifi的密码
     * @param isDhcp 是否使用DHCP
     * @param ip Static IP
     * @param mask Static Mask
     * @param gateway Static Gateway
     * @param dns1 Static DNS1
     * @param dns2 Static DNS2
     * @return 指令数据; null when a static address cannot be resolved
     */
    public byte[] getWifiCommand(String ssid, int enctype, String passwd, boolean isDhcp, String ip, String mask, String gateway, String dns1, String dns2){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] content;
        /** 1: dhcp; 3: static; **/
        int dhcp;
        if (isDhcp){
        	dhcp = 1;
        }else{
        	dhcp = 3;
        }
        try {
        	// Packet layout is mode, enctype, SSID length, SSID bytes, password length, password
        	// bytes, then five address fields in static mode. write(int) keeps only the low 8
        	// bits, so each single-byte field is stored modulo 256. Example: DHCP, enctype 6, SSID
        	// "home" and password "abc123" give 01 06 04 h o m e 06 a b c 1 2 3, which is 14
        	// bytes.
        	baos.write(dhcp);
        	baos.write(enctype);
        	// getBytes uses the platform default charset, so the length byte counts encoded bytes,
        	// not characters.
        	byte[] ssidBytes = ssid.getBytes();
        	baos.write(ssidBytes.length);
        	baos.write(ssidBytes);
        	byte[] passwdBytes = passwd.getBytes();
        	baos.write(passwdBytes.length);
        	baos.write(passwdBytes);
			// Each IPv4 address adds 4 bytes, so the example above grows to 34 bytes in static
			// mode. An unresolvable address throws UnknownHostException, an IOException, and the
			// method returns null.
			if (!isDhcp){
				//将点分十进制的IP转换为网络字节序的字节
	        	baos.write(InetAddress.getByName(ip).getAddress());
	        	baos.write(InetAddress.getByName(mask).getAddress());
	        	baos.write(InetAddress.getByName(gateway).getAddress());
	        	baos.write(InetAddress.getByName(dns1).getAddress());
	        	baos.write(InetAddress.getByName(dns2).getAddress());	        	
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
        content = baos.toByteArray();

        return content;
    }
    
    /**
     * 将ap返回类型转换成设备端加密类型
     * @param cap
     * @return
     */
    public static int getEnctype(String cap) {
        // A null capability string gives WPA2 AES, the same default as the initial result.
        if (null == cap) {
            return WIFI_ENCTYPE_WPA2_AES;
        }
        
        // Upper-cased so the substring tests match whatever case the scan result uses.
        String ecn = cap.toUpperCase(Locale.US);

        int result = WIFI_ENCTYPE_WPA2_AES;

        // Order matters here. "WPA2-PSK-TKIP+CCMP" also contains "WPA2-PSK-TKIP", so mixed ciphers
        // are tested first and map to AES. Example: "[WPA2-PSK-TKIP][ESS]" misses all three tests
        // and yields WPA2_TKIP (5).
        if (ecn.contains("WPA2-PSK-CCMP") || ecn.contains("WPA2-PSK-TKIP+CCMP")
                || ecn.contains("WPA2-PSK-CCMP+TKIP")) {
            result =  WIFI_ENCTYPE_WPA2_AES;
        } else if (ecn.contains("WPA2-PSK-TKIP")) {
            result = WIFI_ENCTYPE_WPA2_TKIP;
        } else if (ecn.contains("WPA2")) {
            // Any other WPA2 string falls back to WPA2 AES. The WPA2 tests run before the WPA ones
            // because every "WPA2" string also contains "WPA", so "[WPA2-PSK-CCMP][WPA-PSK-TKIP]"
            // gives 6.
            result = WIFI_ENCTYPE_WPA2_AES;
        } else if (ecn.contains("WPA-PSK-CCMP") || ecn.contains("WPA-PSK-TKIP+CCMP")
                || ecn.contains("WPA-PSK-CCMP+TKIP")) {
            result = WIFI_ENCTYPE_WPA_AES;
        } else if (ecn.contains("WPA-PSK-TKIP")) {
            result = WIFI_ENCTYPE_WPA_TKIP;
        } else if (ecn.contains("WPA")) {
            result = WIFI_ENCTYPE_WPA_AES;
        } else if (ecn.contains("WEP")) {
            result = WIFI_ENCTYPE_WEP;
        } else {
            // A string with none of these markers, such as "[ESS]", is treated as an open network
            // (1).
            result = WIFI_ENCTYPE_NONE;
        }
        return result;
    }

    private native void nativeInit();
    private native int nativeGetDecodeState();
    private native void nativeDecode(byte[] data, int length);
    private native void nativeUninit();
    private native boolean nativeEncode(byte[] head, String content);

}

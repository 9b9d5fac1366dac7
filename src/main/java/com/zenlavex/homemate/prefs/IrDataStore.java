/*
 * Per-device infrared settings kept through PrefsHelper. An IrData object is stored by
 * Java-serializing it and Base64-encoding the bytes into a string preference. Plain values are
 * also kept: air-conditioner state, home display flag and its top and bottom values, and a
 * single-mode flag, all under keys built from the device id. The country code is the one setting
 * stored under a prefixed key without a device id.
 */
package com.zenlavex.homemate.prefs;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.mina.util.Base64;

public class IrDataStore extends PrefsHelper {

    public static void saveIrData(IrData irData, String deviceId) {
        try {
            // Serialize to a byte array
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(irData);
            // Base64 turns the serialized bytes into text because only strings can be stored.
            // loadIrData reverses exactly these two steps.
            String encoded = new String(Base64.encodeBase64(baos.toByteArray()));

            setString(buildKey(deviceId, "all_one_key"), encoded);

            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Returns null when nothing is stored, or when decoding or deserialization fails, for example
     * after the IrData class has changed incompatibly.
     */
    public static IrData loadIrData(String deviceId) {


        try {
            String encoded = getString2(buildKey(deviceId, "all_one_key"));
            if (encoded == null) return null;
            // Decodes the Base64 text back into the bytes written by saveIrData.
            byte[] bytes = Base64.decodeBase64(encoded.getBytes());

            // Deserialize from a byte array
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);

            IrData irData = (IrData) ois.readObject();

            ois.close();
            bais.close();
            return irData;
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return null;
    }

    /**
     * Stores an empty string instead of deleting the key. getAcState also defaults to "", so
     * callers cannot tell a cleared state from a removed one.
     */
    public static void clearAcState(String deviceId) {
        setString(buildKey(deviceId, "all_one_ac_state"), "");
    }

    public static void saveAcState(String deviceId, String state) {
        setString(buildKey(deviceId, "all_one_ac_state"), state);
    }

    public static void removeAcState(String deviceId) {
        remove(buildKey(deviceId, "all_one_ac_state"));
    }

    public static String getAcState(String deviceId) {
        return getString3(buildKey(deviceId, "all_one_ac_state"), "");
    }

    public static void removeIrKey(String deviceId) {
        remove(buildKey(deviceId, "all_one_key"));
    }

    /**
     * The three values are written separately, so each one can be read without the others.
     */
    public static void saveHomeShow(String deviceId, boolean isShow, int top, int bottom) {
        setBoolean(buildKey(deviceId, "all_one_home_show"), isShow);
        setInt(buildKey(deviceId, "all_one_home_show_top"), top);
        setInt(buildKey(deviceId, "all_one_home_show_bottom"), bottom);
    }

    /**
     * Switching to single mode also turns the home display off and zeroes its top and bottom
     * values. Switching single mode off leaves those values as they were.
     */
    public static void saveAcSingle(String deviceId, boolean isSingle) {
        if (isSingle) {
            saveHomeShow(deviceId, false, 0, 0);
        }
        setBoolean(buildKey(deviceId, "all_one_ac_single"), isSingle);
    }

    /**
     * Null means no country code has been saved yet.
     */
    public static String getCountryCode() {
        return getString3(prefixedKey("all_one_country_code"), null);
    }

    public static void saveCountryCode(String code) {
        setString(prefixedKey("all_one_country_code"), code);
    }
}

// Stand-in for the Kookong IR code SDK (not served): air conditioner state kept here; the IR
// pattern is built from the current state (see KookongSDK.pulse). Power state 0 is on, 1 is off;
// modes 0 cool, 1 heat, 2 auto, 3 fan, 4 dry; wind speed 0 auto to 3; up-down direction 0 swing,
// 1 to 3 fixed positions.
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.IrData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KKACManagerV2 {
    /** IrData.exts keys: supported modes ("0,1,2"), temperature range ("16,30"), up-down wind type */
    static final int EXT_MODES = 1;
    static final int EXT_TEMP_RANGE = 2;
    static final int EXT_UD_DIRECT = 3;

    private int rid;
    private List<Integer> modes = new ArrayList<>();
    private int minTemp = 16;
    private int maxTemp = 30;
    private ACStateV2.UDWindDirectType udDirectType = ACStateV2.UDWindDirectType.UDDIRECT_FULL;

    private int powerState = 1;
    private int modelType = 0;
    private int temp = 26;
    private int windSpeed = 0;
    private int udDirect = 0;

    public void initIRData(int rid, HashMap<Integer, String> exts, List<IrData.IrKey> keys) {
        this.rid = rid;
        modes.clear();
        String modeText = exts != null ? exts.get(EXT_MODES) : null;
        if (modeText == null) {
            modeText = "0,1,2,3,4";
        }
        for (String mode : modeText.split(",")) {
            modes.add(Integer.parseInt(mode.trim()));
        }
        String range = exts != null ? exts.get(EXT_TEMP_RANGE) : null;
        if (range != null) {
            String[] parts = range.split(",");
            minTemp = Integer.parseInt(parts[0].trim());
            maxTemp = Integer.parseInt(parts[1].trim());
        }
        String udText = exts != null ? exts.get(EXT_UD_DIRECT) : null;
        if (udText != null) {
            udDirectType = ACStateV2.UDWindDirectType.valueOf("UDDIRECT_" + udText);
        }
    }

    /**
     * "power,mode,temp,speed,direction"; an empty or broken text gives the default state.
     */
    public void setACStateV2FromString(String state) {
        powerState = 1;
        modelType = modes.isEmpty() ? 0 : modes.get(0);
        temp = Math.max(minTemp, Math.min(maxTemp, 26));
        windSpeed = 0;
        udDirect = 0;
        if (state != null && state.length() > 0) {
            String[] parts = state.split(",");
            if (parts.length == 5) {
                try {
                    powerState = Integer.parseInt(parts[0]);
                    modelType = Integer.parseInt(parts[1]);
                    temp = Integer.parseInt(parts[2]);
                    windSpeed = Integer.parseInt(parts[3]);
                    udDirect = Integer.parseInt(parts[4]);
                } catch (NumberFormatException e) {
                    setACStateV2FromString("");
                }
            }
        }
    }

    public String getACStateV2InString() {
        return powerState + "," + modelType + "," + temp + "," + windSpeed + "," + udDirect;
    }

    /**
     * IR pattern of the whole state: power, mode, speed and direction in the high byte, the
     * temperature in the low byte.
     */
    public String getACIRPattern() {
        int value = (powerState << 15) | (modelType << 12) | (windSpeed << 10) | (udDirect << 8) | (temp & 0xFF);
        return KookongSDK.pulse(rid, value);
    }

    public int getPowerState() {
        return powerState;
    }

    public void changePowerState() {
        powerState = powerState == 1 ? 0 : 1;
    }

    public int getCurModelType() {
        return modelType;
    }

    public boolean isContainsTargetModel(int model) {
        return modes.contains(model);
    }

    public void changeACTargetModel(int model) {
        if (modes.contains(model)) {
            modelType = model;
        }
    }

    /**
     * Next supported mode.
     */
    public void changeACModel() {
        if (!modes.isEmpty()) {
            int index = modes.indexOf(modelType);
            modelType = modes.get((index + 1) % modes.size());
        }
    }

    /**
     * The temperature is not set in auto and fan mode.
     */
    public boolean isTempCanControl() {
        return modelType != 2 && modelType != 3;
    }

    /**
     * The wind speed is fixed in dry mode.
     */
    public boolean isWindSpeedCanControl() {
        return modelType != 4;
    }

    public int getCurTemp() {
        return temp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setTargetTemp(int temp) {
        this.temp = Math.max(minTemp, Math.min(maxTemp, temp));
    }

    public void increaseTmp() {
        setTargetTemp(temp + 1);
    }

    public void decreaseTmp() {
        setTargetTemp(temp - 1);
    }

    public int getCurWindSpeed() {
        return windSpeed;
    }

    public void setTargetWindSpeed(int windSpeed) {
        if (windSpeed >= 0 && windSpeed <= 3) {
            this.windSpeed = windSpeed;
        }
    }

    public void changeWindSpeed() {
        windSpeed = (windSpeed + 1) % 4;
    }

    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return udDirectType;
    }

    public int getCurUDDirect() {
        return udDirect;
    }

    public void setTargetUDWindDirect(int udDirect) {
        if (udDirect >= 0 && udDirect <= 3) {
            this.udDirect = udDirect;
        }
    }

    /**
     * Swing key: swing on or off (off keeps the first fixed position); fix key: next fixed position.
     */
    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        if (udDirectType == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
            udDirect = 0;
        } else if (key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING) {
            udDirect = udDirect == 0 ? 1 : 0;
        } else {
            udDirect = udDirect % 3 + 1;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}

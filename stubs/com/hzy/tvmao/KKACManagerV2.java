// Stand-in for the Kookong IR code SDK (not served): air conditioner state kept here. The IR data
// of a remote (its modes, temperature range, codes) comes only from the SDK's lookups, which refuse
// without a licence (see KookongSDK), so initIRData learns nothing from it (every mode, 16 to 30
// degrees and the full up-down wind set stand) and getACIRPattern gives no pattern. Power state 0
// is on, 1 is off; modes 0 cool, 1 heat, 2 auto, 3 fan, 4 dry; wind speed 0 auto to 3; up-down
// direction 0 swing, 1 to 3 fixed positions.
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.IrData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class KKACManagerV2 {
    private final List<Integer> modes = Arrays.asList(0, 1, 2, 3, 4);
    private final int minTemp = 16;
    private final int maxTemp = 30;

    private int powerState = 1;
    private int modelType = 0;
    private int temp = 26;
    private int windSpeed = 0;
    private int udDirect = 0;

    public void initIRData(int rid, HashMap<Integer, String> exts, List<IrData.IrKey> keys) {
    }

    /**
     * "power,mode,temp,speed,direction"; an empty or broken text gives the default state.
     */
    public void setACStateV2FromString(String state) {
        powerState = 1;
        modelType = 0;
        temp = 26;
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
     * No pattern: the codes are in the remote's IR data, which no lookup gives without a licence.
     */
    public String getACIRPattern() {
        return null;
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
        return ACStateV2.UDWindDirectType.UDDIRECT_FULL;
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
        if (key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING) {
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

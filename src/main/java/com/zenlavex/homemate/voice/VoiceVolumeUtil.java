/*
 * Turns a received volume reading into a small integer amplitude with random jitter. The
 * calculation is static and keeps its intermediate value in a static field shared by all callers.
 */
package com.zenlavex.homemate.voice;

import java.util.Random;

public class VoiceVolumeUtil {
    private int volumeGrade;
    private int maxHeight;
    private int positionNumber;
    private int upDownType;

    private static float attenuationAmplitude = 0;
    /**
     * The midpoints between these peaks split the input into bands: at most 15, (15,35], (35,45],
     * (45,55], (55,70] and above 70.
     */
    private static float[] peakAmplitude = {30, 40, 50, 60, 80};

    public static int getAttenuationAmplitude(int recvVal) {
        attenuationAmplitude = 0;
        // Jitter of 0 to 4 is added in every band.
        int randomVal = new Random().nextInt(5);

        // Readings at most 15, negative ones included, give half their absolute value. Each higher
        // band gives half the gap to the next peak minus the distance to its own peak; for
        // example, 32 with jitter 2 gives 5 - 2 + 2 = 5.
        if (recvVal <= peakAmplitude[0] / 2) {
            attenuationAmplitude = Math.abs(recvVal) / 2.0F + randomVal;
        } else if (recvVal > peakAmplitude[0] / 2 && recvVal <= peakAmplitude[0] + (peakAmplitude[1] - peakAmplitude[0]) / 2) {
            attenuationAmplitude = (peakAmplitude[1] - peakAmplitude[0]) / 2 - Math.abs(peakAmplitude[0] - recvVal) + randomVal;
        } else if (recvVal > peakAmplitude[0] + (peakAmplitude[1] - peakAmplitude[0]) / 2 && recvVal <= peakAmplitude[1] + (peakAmplitude[2] - peakAmplitude[1]) / 2) {
            attenuationAmplitude = (peakAmplitude[2] - peakAmplitude[1]) / 2 - Math.abs(peakAmplitude[1] - recvVal) + randomVal;
        } else if (recvVal > peakAmplitude[1] + (peakAmplitude[2] - peakAmplitude[1]) / 2 && recvVal <= peakAmplitude[2] + (peakAmplitude[3] - peakAmplitude[2]) / 2) {
            attenuationAmplitude = (peakAmplitude[3] - peakAmplitude[2]) / 2 - Math.abs(peakAmplitude[2] - recvVal) + randomVal;
        } else if (recvVal > peakAmplitude[2] + (peakAmplitude[3] - peakAmplitude[2]) / 2 && recvVal <= peakAmplitude[3] + (peakAmplitude[4] - peakAmplitude[3]) / 2) {
            attenuationAmplitude = (peakAmplitude[4] - peakAmplitude[3]) / 2 - Math.abs(peakAmplitude[3] - recvVal) + randomVal;
        } else if (recvVal > peakAmplitude[3] + (peakAmplitude[4] - peakAmplitude[3]) / 2) {
            attenuationAmplitude = (peakAmplitude[4] - peakAmplitude[3]) / 2 - Math.abs(peakAmplitude[4] - recvVal) + randomVal;
        }
        // The integer division is non-zero only when the reading is at least 45 away from 50; then
        // the value a becomes a - (int)(a - |v-50|/45f). For example, 100 with jitter 3 gives 10 -
        // 20 + 3 = -7, then -7 - (int)(-8.11) = 1.
        attenuationAmplitude = attenuationAmplitude - (Math.abs(recvVal - 50) / 45 > 0 ? (int) (attenuationAmplitude - (Math.abs(recvVal - 50) / 45.0F)) : 0);

        // The cast truncates toward zero.
        return (int) attenuationAmplitude;
    }

    public int getUpDownType() {
        return upDownType;
    }

    public void setUpDownType(int upDownType) {
        this.upDownType = upDownType;
    }


}

/*
 * Checks how WaterStatusUtils reads bits from kettle status values and how it steps through preset
 * temperatures.
 */
package com.zenlavex.homemate.device.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The kettle status word as the control screen reads it: mode bits in the low byte, the custom
 * temperature in the high byte, fault bits in value4, and the preset temperature cycle.
 */
public class WaterStatusUtilsTest {

    @Test
    public void statusWordSplitsIntoModeBitsAndCustomTemperature() {
        // 75 is 0x4B, whose bit 3 is already set, so the 1 << 11 adds nothing: value1 is 0x4B01,
        // 19201, with upper byte 75.
        int value1 = (75 << 8) | (1 << 11) | 1;
        assertEquals(75, WaterStatusUtils.getUpperByte(value1));
        assertTrue(WaterStatusUtils.isUpperByteSet(value1));
        assertTrue(WaterStatusUtils.isBitSet(value1, 0));
        assertTrue(WaterStatusUtils.isBitSet(value1, 11));
        assertFalse(WaterStatusUtils.isBitSet(value1, 4));
        assertFalse(WaterStatusUtils.isUpperByteSet(1));
    }

    @Test
    public void customTemperatureStepsThroughPresetsAndWraps() {
        // 55 steps up to 60; 90 wraps around to 40, and 0 also lands on 40.
        assertEquals(60, WaterStatusUtils.getNextTemperature(55));
        assertEquals(40, WaterStatusUtils.getNextTemperature(90));
        assertEquals(40, WaterStatusUtils.getNextTemperature(0));
    }

    @Test
    public void faultBitsAreReadSeparately() {
        assertTrue(WaterStatusUtils.isDeviceAbnormal(1));
        assertTrue(WaterStatusUtils.isSaveAbnormal(2));
        assertTrue(WaterStatusUtils.isKettleAbnormal(4));
        // 6 sets bits 1 and 2 but not bit 0, so only the device fault reads false.
        assertFalse(WaterStatusUtils.isDeviceAbnormal(6));
    }
}

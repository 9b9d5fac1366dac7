/*
 * Describes which control commands a device supports and with what arguments. The outer object
 * holds the device id, its ProductType list, a raw device config string, a ProductConfig and a
 * list of DeviceCmd entries. Each DeviceCmd names a SupportControlCmd and an argument type,
 * carries integer, decimal and enum range holders, and holds CmdRestrict entries that tie its
 * values to another command's argument. All nested classes are non-static inner classes, so every
 * instance is bound to an enclosing instance, and every class implements Serializable.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.DeviceCmdArgType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;

import java.io.Serializable;
import java.util.List;

/**
 * 设备支持的指令及其参数范围、产品配置
 */
public class DeviceCmdInfo implements Serializable {

    private String deviceId;
    /**
     * Stores the caller's list reference, not a copy.
     */
    private List<ProductType> productType;
    /**
     * Kept as one raw string; nothing in this class parses it.
     */
    private String deviceConfig;
    /**
     * Typed as the ProductConfig base class, so a product-specific subclass can be stored here.
     * That subclass is written along with this object during serialization, so its own fields must
     * be serializable as well.
     */
    private ProductConfig productConfig;
    /**
     * Each entry is an inner DeviceCmd, so it can only be created from an existing DeviceCmdInfo,
     * for example info.new DeviceCmd().
     */
    private List<DeviceCmd> deviceCmdList;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<ProductType> getProductType() {
        return productType;
    }

    public void setProductType(List<ProductType> productType) {
        this.productType = productType;
    }

    public String getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(String deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public ProductConfig getProductConfig() {
        return productConfig;
    }

    public void setProductConfig(ProductConfig productConfig) {
        this.productConfig = productConfig;
    }

    public void setDeviceCmdList(List<DeviceCmd> deviceCmdList) {
        this.deviceCmdList = deviceCmdList;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so null fields print as "null", and the lists
        // and productConfig use their own toString. DeviceCmd does not override toString, so each
        // entry prints as its class name and hash code.
        return "DeviceCmdInfo{deviceId=" + deviceId + ", productType=" + productType + ", deviceConfig=" + deviceConfig
                + ", productConfig=" + productConfig + ", deviceCmdList=" + deviceCmdList + "}";
    }

    /**
     * 一条设备指令：指令id、参数类型及取值范围、限制条件
     */
    public class DeviceCmd implements Serializable {

        /**
         * The command this entry describes; CmdRestrict refers to the other command by the same
         * SupportControlCmd type.
         */
        private SupportControlCmd supportCmd;
        /**
         * Set separately from the outer productType list; the two lists are not compared.
         */
        private List<ProductType> prodectType;
        /**
         * The argument type. The three range fields below are set independently, and any of them
         * may be null, so a reader should use the one that matches this type.
         */
        private DeviceCmdArgType deviceCmdArgType;
        private IntRange integerRange;
        private DoubleRange doubleRange;
        private EnumRange enumRange;
        /**
         * Stored by reference as passed; null and an empty list are both possible when no
         * restriction was set.
         */
        private List<CmdRestrict> cmdRestrict;

        public SupportControlCmd getSupportCmd() {
            return supportCmd;
        }

        public void setSupportCmd(SupportControlCmd supportCmd) {
            this.supportCmd = supportCmd;
        }

        public void setProdectType(List<ProductType> prodectType) {
            this.prodectType = prodectType;
        }

        public DeviceCmdArgType getDeviceCmdArgType() {
            return deviceCmdArgType;
        }

        public void setDeviceCmdArgType(DeviceCmdArgType deviceCmdArgType) {
            this.deviceCmdArgType = deviceCmdArgType;
        }

        public IntRange getIntegerRange() {
            return integerRange;
        }

        public void setIntegerRange(IntRange integerRange) {
            this.integerRange = integerRange;
        }

        public DoubleRange getDoubleRange() {
            return doubleRange;
        }

        public void setDoubleRange(DoubleRange doubleRange) {
            this.doubleRange = doubleRange;
        }

        public EnumRange getEnumRange() {
            return enumRange;
        }

        public void setEnumRange(EnumRange enumRange) {
            this.enumRange = enumRange;
        }

        public void setCmdRestrict(List<CmdRestrict> cmdRestrict) {
            this.cmdRestrict = cmdRestrict;
        }

        /**
         * 整数参数的取值范围
         */
        public class IntRange implements Serializable {
            /**
             * Bounds and step are stored unchecked: nothing ensures minVal <= maxVal or stepLength
             * > 0. With minVal 0, maxVal 100 and stepLength 5, stepping up from the minimum gives
             * 21 values: 0, 5, ..., 100.
             */
            private long minVal;
            private long maxVal;
            private long stepLength;

            public long getMinVal() {
                return minVal;
            }

            public void setMinVal(long minVal) {
                this.minVal = minVal;
            }

            public long getMaxVal() {
                return maxVal;
            }

            public void setMaxVal(long maxVal) {
                this.maxVal = maxVal;
            }

            public long getStepLength() {
                return stepLength;
            }

            public void setStepLength(long stepLength) {
                this.stepLength = stepLength;
            }
        }

        /**
         * 小数参数的取值范围
         */
        public class DoubleRange implements Serializable {
            /**
             * Same shape as IntRange, but in doubles. Because 0.1 has no exact binary form,
             * repeatedly adding a stepLength of 0.1 to a minVal of 0.0 drifts slightly away from
             * exact tenths.
             */
            private double minVal;
            private double maxVal;
            private double stepLength;

            public double getMinVal() {
                return minVal;
            }

            public void setMinVal(double minVal) {
                this.minVal = minVal;
            }

            public double getMaxVal() {
                return maxVal;
            }

            public void setMaxVal(double maxVal) {
                this.maxVal = maxVal;
            }

            public double getStepLength() {
                return stepLength;
            }

            public void setStepLength(double stepLength) {
                this.stepLength = stepLength;
            }
        }

        /**
         * 枚举参数的可选值
         */
        public class EnumRange implements Serializable {
            /**
             * The allowed values are ints. The list is stored by reference, and its order and any
             * duplicates are kept as given.
             */
            private List<Integer> enumRangeValue;

            public List<Integer> getEnumRangeValue() {
                return enumRangeValue;
            }

            public void setEnumRangeValue(List<Integer> enumRangeValue) {
                this.enumRangeValue = enumRangeValue;
            }
        }

        /**
         * 限制条件：某指令的某参数取某值时，本指令的参数只能取限定的值
         */
        public class CmdRestrict implements Serializable {
            /**
             * The other command whose argument this restriction depends on.
             */
            private SupportControlCmd supportCmd;
            /**
             * Position of that command's argument, stored without any bounds check.
             */
            private int restrictArgIndex;
            /**
             * Held as a double even when the argument is an integer, so a value of 3 is stored as
             * 3.0.
             */
            private double restrictArgValue;
            /**
             * The values this command's argument may take while the restriction holds, also stored
             * as doubles and kept by reference.
             */
            private List<Double> suportArgValues;

            public void setSupportCmd(SupportControlCmd supportCmd) {
                this.supportCmd = supportCmd;
            }

            public void setRestrictArgIndex(int restrictArgIndex) {
                this.restrictArgIndex = restrictArgIndex;
            }

            public void setRestrictArgValue(double restrictArgValue) {
                this.restrictArgValue = restrictArgValue;
            }

            public void setSuportArgValues(List<Double> suportArgValues) {
                this.suportArgValues = suportArgValues;
            }
        }
    }
}

/*
 * Readings returned to the platform, each identified by a command string plus an offset. All four
 * share command "801901" and differ only by offset: 4, 10, 11 and 12.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 返回给平台的数据
 */

public enum DataType {


    PM25("801901", 4),
    HCHO("801901", 10),
    TEMPERATURE("801901", 11),
    HUMIDITY("801901", 12);

    private String cmd;

    private int offset;





    DataType(String cmd , int offset){
        this.cmd = cmd;
        this.offset = offset;
    }


    public String getCmd() {
        return cmd;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param cmd
     * @param offset
     * @return
     */
    public DataType getDataType(String cmd, int offset) {
        if((PM25.getCmd().equals(cmd) && PM25.getOffset() == offset)){
            return PM25;
        }else if((HCHO.getCmd().equals(cmd) && HCHO.getOffset() == offset)){
            return HCHO;
        }else  if((TEMPERATURE.getCmd().equals(cmd) && TEMPERATURE.getOffset() == offset)){
            return TEMPERATURE;
        }else if((HUMIDITY.getCmd().equals(cmd) && HUMIDITY.getOffset() == offset)){
            return HUMIDITY;
        }
        return null;
    }
}

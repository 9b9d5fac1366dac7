/*
 * Maps a night-vision code to CLOSE (0) or OPEN (1), and getNightMode returns null for any other
 * value, for example 2.
 */
package com.velravik.video.sdk.platform.device.superdevice.constant;

/**
 * 夜视模式
 */
public enum NightMode {
   OPEN(1), CLOSE(0);
   
   private int mode;
   
   NightMode(int mode){
       this.mode=mode;
   }
   
   public int getMode() {
       return mode;
   }
   
   public static NightMode getNightMode(int mode){
       return OPEN.mode==mode?OPEN:CLOSE.mode==mode?CLOSE:null;
   }
}

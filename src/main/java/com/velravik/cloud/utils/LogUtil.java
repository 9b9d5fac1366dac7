/*
 * Wraps android.util.Log with null-tolerant overloads for each level. A call is skipped and
 * returns -1 when printing is off or a required argument is null; otherwise it returns what Log
 * returns. The tag is the caller's simple class name, an explicit string, or an object's class,
 * and the varargs forms join their arguments into one message. compressZip writes nothing while
 * outputStream is null.
 */
package com.velravik.cloud.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.zip.ZipOutputStream;


public class LogUtil {

    /**
     * Master switch read by every logging overload; when false, each one returns -1 without
     * logging.
     */
    public final static boolean isPrint = true;

    private static final boolean SAVE_LOG = false;

    private static ZipOutputStream outputStream = null;
    private static FileOutputStream fos = null;
    private LogUtil() {
    }

    /**
     * Appends the current time in the device's locale format after a " ---- " separator.
     */
    public static String formatMsg(String msg) {
        return msg + " ---- " + new Date(System.currentTimeMillis()).toLocaleString();
    }

    /**
     * The tag comes from the calling class via getRunClassName; a String argument picks this
     * overload over the Object one.
     */
    public static int v(String msg) {
        return (isPrint && null != msg) ? Log.v(getRunClassName(), msg) : -1;
    }

    public static int d(String msg) {
        return (isPrint && null != msg) ? Log.d(getRunClassName(), msg) : -1;
    }

    public static int i(String msg) {
        return (isPrint && null != msg) ? Log.i(getRunClassName(), msg) : -1;
    }

    public static int w(String msg) {
        return (isPrint && null != msg) ? Log.w(getRunClassName(), msg) : -1;
    }

    public static int e(String msg) {
        return (isPrint && null != msg) ? Log.e(getRunClassName(), msg) : -1;
    }

    /**
     * Logs obj.toString() under the caller's class name; a null object is skipped rather than
     * printed as "null".
     */
    public static int v(Object obj) {
        return (isPrint && null != obj) ? Log.v(getRunClassName(), obj.toString()) : -1;
    }

    public static int d(Object obj) {
        return (isPrint && null != obj) ? Log.d(getRunClassName(), obj.toString()) : -1;
    }

    public static int i(Object obj) {
        return (isPrint && null != obj) ? Log.i(getRunClassName(), obj.toString()) : -1;
    }

    public static int w(Object obj) {
        return (isPrint && null != obj) ? Log.w(getRunClassName(), obj.toString()) : -1;
    }

    public static int e(Object obj) {
        return (isPrint && null != obj) ? Log.e(getRunClassName(), obj.toString()) : -1;
    }

    /**
     * With two String arguments Java picks this overload over both the varargs and the (Object,
     * String) forms, so the first string is always treated as the tag.
     */
    public static int v(String tag, String msg) {
        return (isPrint && null != msg) ? Log.v(tag, msg) : -1;
    }

    public static int d(String tag, String msg) {
        return (isPrint && null != msg) ? Log.d(tag, msg) : -1;
    }

    public static int i(String tag, String msg) {
        return (isPrint && null != msg) ? Log.i(tag, msg) : -1;
    }

    public static int w(String tag, String msg) {
        return (isPrint && null != msg) ? Log.w(tag, msg) : -1;
    }

    public static int e(String tag, String msg) {
        return (isPrint && null != msg) ? Log.e(tag, msg) : -1;
    }

    /**
     * Unlike the other forms, this has no null check: a null or empty array logs an empty message
     * under the given tag.
     */
    public static int v(String tag, Object... msg) {
        return isPrint ? Log.v(tag, getLogMessage(msg)) : -1;
    }

    public static int d(String tag, Object... msg) {
        return isPrint ? Log.d(tag, getLogMessage(msg)) : -1;
    }

    public static int i(String tag, Object... msg) {
        return isPrint ? Log.i(tag, getLogMessage(msg)) : -1;
    }

    public static int w(String tag, Object... msg) {
        return isPrint ? Log.w(tag, getLogMessage(msg)) : -1;
    }

    public static int e(String tag, Object... msg) {
        return isPrint ? Log.e(tag, getLogMessage(msg)) : -1;
    }


    /**
     * Joins each non-null argument's toString() with a trailing space, so ("id", null, 7) gives
     * "id 7 "; null or empty input gives an empty string.
     */
    private static String getLogMessage(Object... msgs) {
        String result = "";
        if (msgs != null && msgs.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object msg : msgs) {
                if (msgs != null) {
                    if (msg != null)
                        builder.append(msg.toString()).append(' ');
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Unlike the two-argument forms, a null tag is also rejected here; tr is passed through as
     * given.
     */
    public static int v(String tag, String msg, Throwable tr) {
        return (isPrint && null != msg && null != tag) ? Log.v(tag, msg, tr) : -1;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return (isPrint && null != msg && null != tag) ? Log.d(tag, msg, tr) : -1;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return (isPrint && null != msg && null != tag) ? Log.i(tag, msg, tr) : -1;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return (isPrint && null != msg && null != tag) ? Log.w(tag, msg, tr) : -1;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return (isPrint && null != msg && null != tag) ? Log.e(tag, msg, tr) : -1;
    }

    /**
     * Uses the runtime class of object as the tag, so a subclass instance is tagged with the
     * subclass's simple name and an anonymous class gives an empty tag.
     */
    public static int v(Object object, String msg) {
        return (isPrint && null != object && null != msg) ? Log.v(object.getClass().getSimpleName(), msg) : -1;
    }

    public static int d(Object object, String msg) {
        return (isPrint && null != object && null != msg) ? Log.d(object.getClass().getSimpleName(), msg) : -1;
    }

    public static int i(Object object, String msg) {
        return (isPrint && null != object && null != msg) ? Log.i(object.getClass().getSimpleName(), msg) : -1;
    }

    public static int w(Object object, String msg) {
        return (isPrint && null != object && null != msg) ? Log.w(object.getClass().getSimpleName(), msg) : -1;
    }

    public static int e(Object object, String msg) {
        return (isPrint && null != object && null != msg) ? Log.e(object.getClass().getSimpleName(), msg) : -1;
    }

    /**
     * Takes a fixed frame index from the current thread's stack, so the result depends on the
     * exact call depth: it is reached only through the one-argument logging methods, and adding a
     * method between them and this one changes which class is named. The package is cut at the
     * last dot, so "com.example.ui.MainActivity" becomes "MainActivity", while a nested class
     * keeps its "$" part.
     */
    private static String getRunClassName() {
        String fullClassName = Thread.currentThread().getStackTrace()[4].getClassName();
        return fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    }

    public static void initZip(String dir,String name){
    }

    /**
     * Appends the line plus a newline as UTF-8 bytes; a failure is printed, not thrown.
     */
    public static void compressZip(String line){
        if(null != outputStream){
            try {
                String txt = line + "\n";
                outputStream.write(txt.getBytes("utf-8"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void uninitZip(){
    }
}

/*
 * Wraps android.util.Log with overloads that choose the tag in different ways. Each one returns -1
 * instead of logging when its guard fails, and otherwise returns what Log returns. The tag comes
 * from the caller's stack frame, from an explicit string, or from the simple class name of an
 * object. Some overloads also obey the isPrint switch. A separate pair of methods streams log
 * lines into a zip file, which only opens when SAVE_LOG is true.
 */
package com.velravik.oss.util;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtil {
	/**
	 * With this false, initZip never opens a stream, so compressZip writes nothing.
	 */
	private static final boolean SAVE_LOG = false ; 

	/**
	 * Checked by the overloads that take an explicit tag or tag object; the single-argument
	 * overloads ignore it.
	 */
	public static final boolean isPrint  = true ;

	

	/**
	 * Private so the class is used only through its static methods.
	 */
	private LogUtil() {
	}

	/**
	 * Example: "boot" becomes "boot ---- " followed by the current time in the default locale's
	 * format; this method only builds the string and logs nothing.
	 */
	public static String formatMsg(String msg) {
		StringBuilder builder = new StringBuilder();
		builder.append(msg);
		builder.append(" ---- ");

		Date date = new Date(System.currentTimeMillis());
		builder.append(date.toLocaleString());
		return builder.toString();
	}


	/**
	 * Level V ***************************************************
	 */
	public static int v(String msg) {
		// Only null is filtered out; the tag is the simple class name returned by getRunClassName,
		// and isPrint is not consulted.
		if (msg != null)
			return Log.v(getRunClassName(), msg);
		else
			return -1;
	}

	/**
	 * Level D
	 * ***************************************************
	 */
	public static int d(String msg) {
		if (msg != null)
			return Log.d(getRunClassName(), msg);
		else
			return -1;
	}

	/**
	 * Level i
	 * ***************************************************
	 */
	public static int i(String msg) {
		if (msg != null)
			return Log.i(getRunClassName(), msg);
		else
			return -1;
	}

	/**
	 * Level w
	 * ***************************************************
	 */
	public static int w(String msg) {
		if (msg != null)
			return Log.w(getRunClassName(), msg);
		else
			return -1;
	}

	/**
	 * Level e
	 * ***************************************************
	 */
	public static int e(String msg) {
		if (msg != null)
			return Log.e(getRunClassName(), msg);
		else
			return -1;
	}

	/**
	 * Level V ***************************************************
	 */
	public static int v(Object msg) {
		// Same as the String form, but it logs msg.toString(), so any non-null object is accepted.
		if (msg != null)
			return Log.v(getRunClassName(), msg.toString());
		else
			return -1;
	}

	/**
	 * Level D
	 * ***************************************************
	 */
	public static int d(Object msg) {
		if (msg != null)
			return Log.d(getRunClassName(), msg.toString());
		else
			return -1;
	}

	/**
	 * Level i
	 * ***************************************************
	 */
	public static int i(Object msg) {
		if (msg != null)
			return Log.i(getRunClassName(), msg.toString());
		else
			return -1;
	}

	/**
	 * Level w
	 * ***************************************************
	 */
	public static int w(Object msg) {
		if (msg != null)
			return Log.w(getRunClassName(), msg.toString());
		else
			return -1;
	}

	/**
	 * Level e
	 * ***************************************************
	 */
	public static int e(Object msg) {
		if (msg != null)
			return Log.e(getRunClassName(), msg.toString());
		else
			return -1;
	}

	// ********************************** Special
	// ****************************************** //
	/**
	 * Level V ***************************************************
	 */
	public static int v(String TAG, String msg) {
		// A call with two String arguments, such as LogUtil.i("OssActivity", "text"), binds to
		// this overload rather than the Object or varargs forms, because this is the most specific
		// match.
		if (msg != null && isPrint)
			return Log.v(TAG, msg);
		else
			return -1;
	}

	/**
	 * Level D
	 * ***************************************************
	 */
	public static int d(String TAG, String msg) {
		if (msg != null  && isPrint)
			return Log.d(TAG, msg);
		else
			return -1;
	}

	/**
	 * Level i
	 * ***************************************************
	 */
	public static int i(String TAG, String msg) {
		if (msg != null  && isPrint)
			return Log.i(TAG, msg);
		else
			return -1;
	}

	/**
	 * Level w
	 * ***************************************************
	 */
	public static int w(String TAG, String msg) {
		if (msg != null  && isPrint)
			return Log.w(TAG, msg);
		else
			return -1;
	}

	/**
	 * Level e
	 * ***************************************************
	 */
	public static int e(String TAG, String msg) {
		if (msg != null  && isPrint)
			return Log.e(TAG, msg);
		else
			return -1;
	}

	/**
	 * Level V ***************************************************
	 */
	public static int v(String TAG, Object... msg) {
		// Joins every argument through getLogMessage and logs even when the result is empty; only
		// isPrint is checked.
		if (isPrint){
			return Log.v(TAG, getLogMessage(msg));
		}else{
			return -1;
		}
	}

	/**
	 * Level D
	 * ***************************************************
	 */
	public static int d(String TAG, Object... msg) {
		if ( isPrint){
			return Log.d(TAG, getLogMessage(msg));
		}else{
			return -1;
		}
	}

	/**
	 * Level i
	 * ***************************************************
	 */
	public static int i(String TAG, Object... msg) {
		if (isPrint){
			return Log.i(TAG, getLogMessage(msg));
		}else{
			return -1;
		}
	}

	/**
	 * Level w
	 * ***************************************************
	 */
	public static int w(String TAG, Object... msg) {
		if (isPrint){
				return Log.w(TAG, getLogMessage(msg));
		}else{
			return -1;
		}
	}

	/**
	 * Level e
	 * ***************************************************
	 */
	public static int e(String TAG, Object... msg) {
		if (isPrint){
			return Log.e(TAG, getLogMessage(msg));
		}else{
			return -1;
		}
	}
	
	/**
	 * Example: ("a", null, 5) gives "a 5 ", with each non-null item followed by one space and
	 * nulls skipped; a null or empty array gives an empty string.
	 */
	private static String getLogMessage(Object... msg){
		String message = "";
		if (msg != null && msg.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (Object obj : msg) {
				if (msg == null || obj == null) {
					continue;
				}
				builder.append(obj.toString()).append(' ');
			}
			message = builder.toString();
		}
		return message;
	}

	/**
	 * Level V ***************************************************
	 */
	public static int v(String TAG, String msg, Throwable tr) {
		// These also require a non-null tag, and tr is passed through to Log, which appends its
		// stack trace.
		if (msg != null && TAG != null  && isPrint)
			return Log.v(TAG, msg, tr);
		else
			return -1;
	}

	/**
	 * Level D
	 * ***************************************************
	 */
	public static int d(String TAG, String msg, Throwable tr) {
		if (msg != null && TAG != null  && isPrint)
			return Log.d(TAG, msg, tr);
		else
			return -1;
	}

	/**
	 * Level i
	 * ***************************************************
	 */
	public static int i(String TAG, String msg, Throwable tr) {
		if (msg != null && TAG != null  && isPrint)
			return Log.i(TAG, msg, tr);
		else
			return -1;
	}

	/**
	 * Level w
	 * ***************************************************
	 */
	public static int w(String TAG, String msg, Throwable tr) {
		if (msg != null && TAG != null  && isPrint)
			return Log.w(TAG, msg, tr);
		else
			return -1;
	}

	/**
	 * Level e
	 * ***************************************************
	 */
	public static int e(String TAG, String msg, Throwable tr) {
		if (msg != null && TAG != null  && isPrint)
			return Log.e(TAG, msg, tr);
		else
			return -1;
	}

	// *****************************************************************************************
	// ***************************independent parameter
	// **********************************
	// *****************************************************************************************
	/**
	 * Level V ***************************************************
	 */
	public static int v(Object TAG, String msg) {
		// The tag is the runtime class's simple name, so passing an OssActivity instance tags
		// "OssActivity" while passing a String tags "String".
		if (msg != null && TAG != null  && isPrint)
			return Log.v(TAG.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * Level D
	 * ***************************************************
	 */
	public static int d(Object TAG, String msg) {
		if (msg != null && TAG != null  && isPrint)
			return Log.d(TAG.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * Level i
	 * ***************************************************
	 */
	public static int i(Object TAG, String msg) {
		if (msg != null && TAG != null  && isPrint)
			return Log.i(TAG.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * Level w
	 * ***************************************************
	 */
	public static int w(Object TAG, String msg) {
		if (msg != null && TAG != null  && isPrint)
			return Log.w(TAG.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * Level e
	 * ***************************************************
	 */
	public static int e(Object TAG, String msg) {
		if (msg != null && TAG != null  && isPrint)
			return Log.e(TAG.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	// *****************************************************************************************
	// ***************************get log called caller**********************************
	// *****************************************************************************************
	private static String getRunClassName() {
		// The frame index is fixed, so the reported class depends on call depth; the one-argument
		// wrappers all call this at the same depth, and an extra layer between a caller and Log
		// would report a different class.
		String methodName = Thread.currentThread().getStackTrace()[4]
				.getClassName();
		// Keeps only the text after the last dot, so "com.velravik.oss.test.OssActivity" becomes
		// "OssActivity".
		return methodName.substring(methodName.lastIndexOf('.') + 1);
	}
	
    // 封装压缩包
    private static ZipOutputStream outputStream;
    /**
     * File stream under outputStream; each later initZip replaces both static references.
     */
    private static FileOutputStream fos;
    
    /**
     * Opens zipFilePath + "/" + zipFileName and starts one text entry inside it; an exception is
     * printed and leaves whatever fields were already assigned.
     */
    public static void initZip(String zipFilePath,String zipFileName) {
    	if (SAVE_LOG) {
    		try {
				// 打开输出流
                fos = new FileOutputStream(zipFilePath + "/" + zipFileName);

                // 获取ZipOutputStream对象
                outputStream = new ZipOutputStream(fos);

                // Drops only the last extension, so "app.log.zip" yields the entry "app.log.txt";
                // a name with no dot makes substring throw, and the catch below handles it.
                String entryName = zipFileName.substring(0,zipFileName.lastIndexOf("."));
                ZipEntry entry = new ZipEntry(entryName + ".txt");
                outputStream.putNextEntry(entry);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    } 
    
    /**
     * Does nothing while outputStream is null, which it is unless initZip got that far; each call
     * appends log plus a newline, encoded as UTF-8, to the open entry.
     */
    public static void compressZip(String log) {
        try {
        	if (outputStream != null) {
        		String log$ = log + "\n";
        		outputStream.write(log$.getBytes("utf-8"));
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void uninitZip() {
    }
}

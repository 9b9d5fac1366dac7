/*
 * Builds a shared map from numeric error codes to messages, read from asset files in Chinese or
 * English according to the default locale, plus an entry for NETWORK_ERROR. The map is filled
 * once, in the singleton's constructor. The locale and Context present at the first
 * getErrorCodeMap call therefore decide its contents for the life of the process.
 */
package com.velravik.cloud.utils;

import android.content.Context;
import android.util.SparseArray;

import com.velravik.cloud.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class ParseErrorCodeUtil {

    private static ParseErrorCodeUtil instance = null;
    private static Context context = null;
    private static final SparseArray<String> map = new SparseArray<String>();
    public static final int NETWORK_ERROR = 404;
    public static final String UNKNOWN_ERROR = "unknown error";

    private ParseErrorCodeUtil() {
        differRuntimeLanguage();
    }

    private synchronized static ParseErrorCodeUtil getInstance() {
        if (instance == null) {
            instance = new ParseErrorCodeUtil();
        }
        return instance;
    }

    /**
     * The context must be set before getInstance because the constructor reads assets through it;
     * once the instance exists, later contexts change nothing.
     */
    public static SparseArray<String> getErrorCodeMap(Context mContext) {
        context = mContext;
        getInstance();
        return map;
    }

    private void differRuntimeLanguage() {
        Locale locale = Locale.getDefault();
        String cu_language = locale.getLanguage();
        String chinese_language = Locale.CHINESE.getLanguage();
        if (cu_language.equals(chinese_language)) {
            parseFile("error_code/error_code_apiv3_cn.md", true);
            parseFile("error_code/error_code_danacloud.md", true);
            // NETWORK_ERROR is added after the files are read, so it replaces any 404 line they
            // contain.
            if (context != null) {
                map.put(NETWORK_ERROR, context.getString(R.string.network_error));
            }
        } else {
            parseFile("error_code/error_code_apiv3_en.md", false);
            parseFile("error_code/error_code_danacloud.md", false);
            map.put(NETWORK_ERROR, "Network error");
        }
    }

    private void parseFile(String filePah, boolean isChinese) {
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(context
                    .getResources().getAssets().open(filePah)));
            while ((line = reader.readLine()) != null) {
                // Only lines whose trimmed text starts with one to four digits followed by more
                // text are parsed; table headers and separator rows are skipped.
                if (line.trim().matches("^[0-9]{1,4}.+")) {
                    parseLine(line, isChinese);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits columns on "|". With three columns, column 2 is the message; with four, column 1 is
     * used in Chinese and column 3 otherwise, so "12|a|b|c" maps 12 to "a" or "c". A code that
     * does not parse as an integer throws, and parseFile's catch then stops reading the rest of
     * that file.
     */
    private void parseLine(String line, boolean isChinese) {
        String[] item = line.split("\\|");
        if (item.length == 3) {
            map.put(Integer.parseInt(item[0].trim()), item[2].trim());
        } else if (item.length == 4) {
            if (isChinese) {
                map.put(Integer.parseInt(item[0].trim()), item[1].trim());
            } else {
                map.put(Integer.parseInt(item[0].trim()), item[3].trim());
            }
        }
    }
}

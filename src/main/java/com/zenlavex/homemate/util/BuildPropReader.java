/*
 * Loads build.prop from the system root directory into a Properties object on every getInstance
 * call. Lookups then read that snapshot and return the given default when a key is absent.
 */
package com.zenlavex.homemate.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 用于获取build.prop文件中的属性
 */
public class BuildPropReader {
    private final Properties properties;

    private BuildPropReader() throws IOException {
        File file = new File(Environment.getRootDirectory(), "build.prop");
        FileInputStream fileInputStream = new FileInputStream(file);
        properties = new Properties();
        properties.load(fileInputStream);
    }

    public static BuildPropReader getInstance() throws IOException {
        return new BuildPropReader();
    }

    public String getProperty(String key, String def) {
        return properties.getProperty(key, def);
    }
}

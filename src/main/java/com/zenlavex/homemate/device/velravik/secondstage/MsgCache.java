/*
 * Keeps Serializable values by string key in a process-wide memory map, backed by one file per key
 * under the app cache directory, so a later process can read them back from the file. put writes
 * both copies, get reads memory first and falls back to the file, and remove drops both. All three
 * lock on the single instance.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 告警消息缓存：按key保存可序列化的数据，内存中一份，缓存目录中一份
 */
public class MsgCache {
    private static MsgCache instance;

    private final File dir;
    private final Map<String, Serializable> memory = new HashMap<String, Serializable>();

    private MsgCache(Context context) {
        dir = new File(context.getCacheDir(), "velravik_msg");
        dir.mkdirs();
    }

    public static synchronized MsgCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, since the instance lives
            // as long as the process.
            instance = new MsgCache(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void put(String key, Serializable value) {
        // Memory is updated before the write, so a failed write still leaves the value readable in
        // this process.
        memory.put(key, value);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(value);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        } finally {
            close(out);
        }
    }

    public synchronized Object get(String key) {
        Serializable value = memory.get(key);
        // A miss, including a key whose stored value is null, falls through to the file. A read
        // failure is logged and null is returned.
        if (value == null) {
            File file = fileOf(key);
            if (file.exists()) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(file));
                    value = (Serializable) in.readObject();
                    memory.put(key, value);
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    close(in);
                }
            }
        }
        return value;
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        fileOf(key).delete();
    }

    private File fileOf(String key) {
        // The hashCode prefix keeps apart keys that the character replacement would merge: "a:b"
        // and "a/b" both become "a_b" but have different hashes.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^\\w.-]", "_"));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

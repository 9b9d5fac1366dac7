/*
 * Helpers for the log folder: checking external storage, pruning old log and backup files, and
 * copying the app database into that folder. deleteOldLogs sorts a directory listing newest first
 * and deletes everything past a build-dependent count. It removes only files whose names mark them
 * as logs or database copies, and DeviceSyncManager calls it before opening a new log file.
 * backupDatabase runs the copy on an AsyncTask and reports the outcome with a toast on the main
 * thread.
 */
package com.zenlavex.homemate.log;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;

public class LogFileUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Returns null when storage is not mounted; DeviceSyncManager checks
        // isExternalStorageMounted before calling this.
        return null;
    }

    public static void deleteOldLogs(File[] files) {
        // MixPad保留10个log，为了方便调试，测试版保留5个。
        // 其他产品保留100个。
        int maxFileCount = 100;
        // The debug check comes last, so a debug build keeps 5 files even when isMixPadBuild is
        // also true.
        if (AppUtils.isMixPadBuild()) {
            maxFileCount = 10;
        }
        if (AppUtils.isDebugEnabled()) {
            maxFileCount = 5;
        }
        // Nothing is deleted at or below the limit, and nothing is deleted for a null listing.
        if (files != null && files.length > maxFileCount) {
            sortByModifiedTime(files);
            int fileCount = files.length;
            AppLogger.getCommDebugLogger().debug("fileName count : " + fileCount);
            // Indices below maxFileCount hold the newest files and are kept. Example: 12 files
            // with a limit of 10 leave indices 10 and 11 as candidates. Files that fail the name
            // test still fill kept slots or survive, so the folder can hold more files than the
            // limit.
            for (int i = maxFileCount; i < fileCount; i++) {
                try {
                    File file = files[i];
                    String fileName = file.getName();
                    // Only names that start with HomeMate and contain .txt or vicenter.db are
                    // removed. This covers the log files and the backups of a database whose name
                    // contains vicenter.db.
                    boolean isDelete = !StringUtil2.isEmpty(fileName) &&
                            fileName.indexOf("HomeMate") == 0 && (fileName.contains(".txt") || fileName.contains("vicenter.db"));
                    if (isDelete) {
                        boolean isDeleted = file.delete();
                        AppLogger.getCommLogger().warn("Delete log file " + file + ",isDeleted:" + isDeleted);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                    // Stops at the first failure and leaves the remaining old files in place.
                    break;
                }
            }
        }
    }

    /**
     * 按修改时间倒序排列文件（最新修改的文件在数组的最前面）
     * @param files
     */
    private static void sortByModifiedTime(File[] files) {
        if (files != null && files.length > 0) {
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    File file1 = (File) object1;
                    File file2 = (File) object2;
                    return compareFiles(file1, file2);
                }

                public int compareFiles(File file1, File file2) {
                    // The result starts at -1, meaning file1 is newer; 1 means file1 is older and
                    // sorts later.
                    int result = -1;
                    try {
                        long time = file1.lastModified() - file2.lastModified();
                        if (time < 0) {
                            result = 1;
                        } else if (time == 0) {
                            result = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Backup the database
     *
     * @param dbName
     */
    public static void backupDatabase(String dbName) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return copyDatabase(params);
            }

            protected void onPostExecute(Integer state) {
                showResult(state);
            }

            protected Integer copyDatabase(Void... params) {
                // Reads the database from the app's private databases directory. The copy goes
                // into the same folder DeviceSyncManager logs to, named
                // HomeMate_<timestamp>_<dbName>.
                String inFileName = "/data/data/" + ViHomeApplication.getContext().getPackageName() + "/databases/" + dbName;
                File dbFile = new File(inFileName);
                String outFileName;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    outFileName = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + DeviceSyncManager.logFolderName;
                } else {
                    outFileName = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + DeviceSyncManager.logFolderName;
                }

                // 1 means failure, covering both a missing database and an I/O error; only a
                // completed transfer sets 0.
                int result = 1;
                File exportDir = new File(outFileName);
                String outdbname = "HomeMate_" + DeviceSyncManager.formatFileTimestamp() + "_" + dbName;
                File outFile = new File(exportDir, outdbname);
                FileInputStream fis = null;
                FileChannel inChannel = null;
                FileChannel outChannel = null;
                if (dbFile.exists()) {
                    try {
                        outChannel = new FileOutputStream(outFile).getChannel();
                        fis = new FileInputStream(dbFile);
                        inChannel = fis.getChannel();
                        // Copies the whole file in one channel-to-channel transferTo call starting
                        // at offset 0.
                        inChannel.transferTo(0, dbFile.length(), outChannel);
                        result = 0;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                AppLogger.getCommDebugLogger().logException(e);
                            }
                        }
                    }
                }
                return result;
            }

            protected void showResult(Integer state) {
                // Runs on the main thread through onPostExecute; 0 shows the saved message and any
                // other value shows the failure message.
                if (state.intValue() == 0) {
                    Toast.makeText(ViHomeApplication.getAppContext(),
                            "已保存数据库到SDCard", Toast.LENGTH_SHORT).show();
                } else Toast.makeText(ViHomeApplication.getAppContext(),
                        "保存失败", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}

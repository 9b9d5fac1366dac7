/* Stand-in for com.yanzhenjie.nohttp (NoHttp, not served): runs downloads on a fixed number of threads
 * with HttpURLConnection and reports to the listener on the main thread. */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new CopyOnWriteArrayList<DownloadRequest>();

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(what, request, listener);
                requests.remove(request);
            }
        });
    }

    public void cancelAll() {
        for (DownloadRequest request : requests) {
            request.cancel();
        }
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) {
        request.started = true;
        HttpURLConnection connection = null;
        try {
            File folder = new File(request.fileFolder);
            folder.mkdirs();
            final File file = new File(folder, request.fileName);
            if (request.deleteOld && file.exists()) {
                file.delete();
            }
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            final long total = connection.getContentLength();
            final Headers headers = new Headers(connection.getHeaderFields());
            post(new Runnable() {
                @Override
                public void run() {
                    // onStart always reports no resume and a range size of 0, and the file is then
                    // rewritten from its first byte, because the request's isRange was dropped;
                    // NoHttp, given isRange, continues an existing partial file from its length
                    // with a Range request and reports the resume in onStart.
                    if (listener != null) listener.onStart(what, false, 0, headers, total);
                }
            });
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            long startTime = System.currentTimeMillis();
            long count = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            int len;
            try {
                while ((len = in.read(buffer)) != -1) {
                    if (request.canceled) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    count += len;
                    if (total > 0) {
                        final int progress = (int) (count * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            long seconds = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
                            final long speed = count / seconds;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onProgress(what, progress, total, speed);
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            request.finished = true;
            if (request.canceled) {
                file.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCancel(what);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onFinish(what, file.getAbsolutePath());
                    }
                });
            }
        } catch (final IOException e) {
            request.finished = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onDownloadError(what, e);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}

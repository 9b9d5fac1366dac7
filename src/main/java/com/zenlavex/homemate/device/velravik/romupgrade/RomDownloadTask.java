/*
 * Downloads an upgrade package over HTTP into the base class's filePath and reports each stage
 * through the base's notifyProgress, notifySuccess and notifyFailure. In offline mode the whole
 * run is handed to RomDownloadSimulator and nothing is fetched. Otherwise any old file is deleted,
 * rootDir is created, and the body is streamed in 1024-byte chunks. The result is accepted only if
 * the byte count matches the declared length and the base's hasLocalFile and checkMd5 checks both
 * pass.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;
import com.zenlavex.homemate.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RomDownloadTask extends RomUpgradeTaskBase {

	/**
	 * Holds the last state passed to a callback; it is public, so other code can read where the
	 * run stopped.
	 */
	public RomUpdateState state;
	
	public RomDownloadTask(RomUpgradeRequest request, RomUpdateCallback callback) {
		super(request, callback);
	}

	@Override
	public void run() {

		// offlineMode comes from the base class. The simulator receives this task and drives its
		// callbacks, and the return skips all file and network work.
		if (offlineMode){
			new RomDownloadSimulator().simulateDownload(this);
			return;
		}
		InputStream is = null;
		OutputStream fstream = null;
		
		state = RomUpdateState.WAITING_FOR_DOWNLOAD;
		// Reported as 0 of 0 because the length is unknown until the server answers.
		notifyProgress(state, 0, 0);
		File file = new File(this.filePath);
		// 防止之前存在于这个地址的文件未删除
		if (file.exists()) {
			file.delete();
		}
		File saveDir = new File(this.rootDir);
		if(!saveDir.exists()){
			saveDir.mkdirs();
		}
		
		try {
			fstream = new FileOutputStream(file);
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(
					this.request.deviceModel).openConnection();
			// 不压缩直接下载，不然会多出一层压缩，后续的md5校验会发生错误
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			urlConnection.connect();

			// Any status other than 200 ends the run as DOWNLOAD_FAIL. The return still runs the
			// finally block, so the file stream opened above is closed.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				notifyFailure(RomUpdateState.DOWNLOAD_FAIL, new RomUpdateException(
						-1));
				return;
			}

			// getContentLength returns -1 when the server sends no length. In that case
			// totalLength never equals it, so the run ends in DOWNLOAD_FAIL.
			int fileLength = urlConnection.getContentLength();
			state = RomUpdateState.DOWNLOAD_ING;
			notifyProgress(state, 0, fileLength);
			is = urlConnection.getInputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			int totalLength = 0;
			while ((len = is.read(buffer)) != -1) {
				fstream.write(buffer, 0, len);
				totalLength += len;
				state = RomUpdateState.DOWNLOAD_ING;
				// Sends one report per read. For example, a 3000-byte body read in full buffers
				// reports 1024, 2048 and 3000 of 3000.
				notifyProgress(state, totalLength, fileLength);
			}

			// A byte count that differs from the declared length gives DOWNLOAD_FAIL. A full body
			// that fails the file or MD5 check gives DOWNLOAD_ERROR instead.
			if (totalLength == fileLength) {
				if (hasLocalFile() && checkMd5()) {
					state = RomUpdateState.DOWNLOAD_COMPLETE;
					notifySuccess(state);
				} else {
					state = RomUpdateState.DOWNLOAD_ERROR;
					notifyFailure(state, new RomUpdateException(
							-1));
				}
			} else {
				state = RomUpdateState.DOWNLOAD_FAIL;
				notifyFailure(state, new RomUpdateException(
						-1));
			}
			
		} catch (FileNotFoundException e) {
			// All three exception kinds end the same way: the exception is logged, then
			// DOWNLOAD_ERROR is reported with code -1.
			e.printStackTrace();
			AppLogger.getCommDebugLogger().logException(e);
			state = RomUpdateState.DOWNLOAD_ERROR;
			notifyFailure(state, new RomUpdateException(
					-1));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			AppLogger.getCommDebugLogger().logException(e);
			state = RomUpdateState.DOWNLOAD_ERROR;
			notifyFailure(state, new RomUpdateException(
					-1));
		} catch (IOException e) {
			e.printStackTrace();
			AppLogger.getCommDebugLogger().logException(e);
			state = RomUpdateState.DOWNLOAD_ERROR;
			notifyFailure(state, new RomUpdateException(
					-1));
		} finally {
			// Closing in finally releases both streams on every exit path; a failed close is only
			// logged.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().logException(e);
				}
			}
			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().logException(e);
				}
			}
			
		}

	}

	@Override
	public void cancel() {
	}
}

/*
 * Downloads one stored object into a local directory, with optional resume. run() first asks the
 * server for the object's length with a head request, then fetches the object with a GET, ranged
 * from a saved offset when mIsRange is set. Bytes go into a "<name>.temp" file in the download
 * directory, which is sized to the full length up front. In range mode, the running offset is
 * written after each chunk to a "<name>.txt" file under the ".temp" subfolder, and the next run
 * reads it back to continue. A finish without cancel renames the temp file to the target name and
 * deletes the offset file; errors thrown along the way are reported through onFailure.
 */
package com.velravik.oss.task;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.Range;
import com.velravik.oss.OssHttpClient;
import com.velravik.oss.exception.TokenFaileException;
import com.velravik.video.sdk.Velravik;
import com.velravik.oss.util.LogUtil;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 下载文件任务
 */
public class DownloadRunnable extends LoadRunnable {
	/**
	 * Final name of the finished file inside mDownLoadDir; it is used only for the rename at the
	 * end.
	 */
	private String mDownLoadFileName;

	private DownLoadObjectInfo mObjectInfo;

	/**
	 * When true, the download starts from the saved offset and keeps that offset updated after
	 * each chunk.
	 */
	private boolean mIsRange;

	private OssHttpClient.RequestCallBack mCallBack;

	private String mDownLoadDir;
	
	/**
	 * Folder for the offset files, a ".temp" subfolder of the download directory.
	 */
	private String mDownLoadTemp;

	public DownloadRunnable(OssHttpClient.TokenType type, String downloadDir,
			String downloadFileName, DownLoadObjectInfo objectInfo,
			boolean isRange, OssHttpClient.RequestCallBack callBack) {
		super(type);
		mDownLoadFileName = downloadFileName;
		mObjectInfo = objectInfo;
		mIsRange = isRange;
		mCallBack = callBack;
		mDownLoadDir = downloadDir;
		mDownLoadTemp = mDownLoadDir + "/.temp";
	}

	@Override
	public void run() {
		try {
			if (mCallBack != null) {
				mCallBack.onStart(mObjectInfo.getCloudObjectName());
			}

			// 构造cloud token
			UserCloudToken userCloudToken = getCloudToken();

			// 构造objectKey
			String sitePath = mObjectInfo.getSitePath();
			String bucket = mObjectInfo.getBucket();
			String cloudObjectName = mObjectInfo.getCloudObjectName();
			String objectKey = new StringBuilder(sitePath.substring(1))
					.append(cloudObjectName).toString();
				// 构造endpoint
				String endPoint = mObjectInfo.getHostName();
				LogUtil.i("DownLoadRunnable", "objectName = " + objectKey);
				OSSClient ossClient = mOssManager.getOssClient(
						Velravik.getContext(), userCloudToken, endPoint);
				ObjectMetadata data = ossClient.headObject(
						new HeadObjectRequest(bucket, objectKey)).getMetadata();
				// Full object size from the head request; it sets the temp file's length and the
				// end of the range.
				long contentLength = data.getContentLength();
				// 构造request
				GetObjectRequest request = new GetObjectRequest(bucket,
						objectKey);
				// Byte position to resume from and write at; as chunks arrive it also counts the
				// bytes written, for progress and the offset file.
				int startIndex = 0;
				String tempFileDir = mDownLoadTemp + File.separator
						+ cloudObjectName + ".txt";
				String tempDownLoadPath = mDownLoadDir + File.separator
						+ mObjectInfo.getCloudObjectName() + ".temp";
				String downLoadFilePath = mDownLoadDir + File.separator
						+ mDownLoadFileName;
 				// Without range, no range is set and startIndex stays 0. A normal 200 reply then
 				// counts as success too, while a ranged request still needs 206.
 				if (mIsRange) {
					File tempFile = new File(tempFileDir);
					if (tempFile.exists()) {
						// An empty offset file counts as no saved progress, so the download starts
						// at 0.
						long temSize = tempFile.length();
						if (temSize > 0) {
							BufferedReader bufferedReader = new BufferedReader(
									new FileReader(tempFile));
							String line = bufferedReader.readLine();
							// The offset file holds a single decimal number: the count of bytes
							// already written.
							startIndex += Integer.parseInt(line);
							bufferedReader.close();
						}
					}
					LogUtil.i("DownLoadRunnable", "temp startIndex = "
							+ startIndex + "/contentLength = " + contentLength);
					// The range end is inclusive: for a 1000-byte object with 400 bytes saved,
					// bytes 400 to 999 are requested.
					request.setRange(new Range(startIndex,
							(int) (contentLength - 1)));
				}
				GetObjectResult result = ossClient.getObject(request);
				int code = result.getStatusCode();
				LogUtil.i("DownLoadRunnable", "statusCode = " + code);
				if (code == 206 || (!mIsRange && code == 200)) {
					InputStream inputStream = result.getObjectContent();
					
					File tempFile = new File(tempDownLoadPath);
					if (!tempFile.exists()) {
						File parent = tempFile.getParentFile();
						if (parent != null) {
							parent.mkdirs();
						}
						tempFile.createNewFile();
					}
					
					// 写入文件，支持断点续传
					LogUtil.i("DownLoadRunnable", "file path = " + tempFile.getAbsolutePath()); 
					// Mode "rwd" writes every change to the file's content through to storage
					// synchronously, so the bytes on disk keep pace with the saved offset.
					RandomAccessFile accessFile = new RandomAccessFile(tempFile.getAbsolutePath(), "rwd");
					LogUtil.i("DownLoadRunnable", "acc file path = " + mDownLoadDir + File.separator + mObjectInfo.getCloudObjectName() + ".temp");
					// Sizing the file to the whole object lets a resumed run seek to startIndex
					// and write into the middle of it.
					accessFile.setLength(contentLength);
					// Resumes where an earlier run stopped; this is 0 for a fresh or non-ranged
					// download.
					accessFile.seek(startIndex);
					
					byte[] bytes = new byte[1024];
					int len;

					// Reads up to 1024 bytes at a time; each chunk advances startIndex and
					// triggers a progress report of total and done.
					while ((len = inputStream.read(bytes)) != -1) {
						// A cancel takes effect between reads. The temp file and offset file are
						// kept, so a later ranged run can resume from them.
						if(mIsCancel) break;
						
						accessFile.write(bytes, 0, len);
						startIndex += len;

						// 如果支持断点续传，则记录下载文件的长度
						if (mIsRange) {
							File indexTempFile = new File(tempFileDir);
							if (!indexTempFile.exists()) {
								File parent = indexTempFile.getParentFile();
								if (!parent.exists()) {
									parent.mkdirs();
								}
								indexTempFile.createNewFile();
							}
							RandomAccessFile tempFilePaccessFile = new RandomAccessFile(indexTempFile, "rwd");
							// Written at position 0 without truncating. Since startIndex only
							// grows, each new number has at least as many digits as the old one
							// and covers it fully.
							tempFilePaccessFile.write(String.valueOf(startIndex).getBytes());
							tempFilePaccessFile.close();
						}
						LogUtil.i("DownLoadRunnable", "temp startIndex = "
								+ startIndex + "/contentLength = "
								+ contentLength);
						if(mCallBack != null){
							mCallBack.onProgress(mObjectInfo.getCloudObjectName(),
									contentLength, startIndex);
						}
					}
					
					accessFile.close();
					inputStream.close();
					
					// A cancelled download keeps its .temp file and skips the rename and
					// onSuccess; no callback reports the stop.
					if(!mIsCancel){
						// 修改文件名称
						new File(tempDownLoadPath).renameTo(new File(
								downLoadFilePath));
						LogUtil.i("DownLoadRunnable", "download file path = "
								+ mDownLoadDir + File.separator
								+ mDownLoadFileName);
						LogUtil.i("DownLoadRunnable", "DOWNLOAD SUCCESS");
						// 下载成功后删除记录的文件
						if (mIsRange) {
							File tempFileName = new File(tempFileDir);
							if (tempFileName.exists()) {
								tempFileName.delete();
							}
						}
						if (mCallBack != null) {
							mCallBack.onSuccess(mObjectInfo.getCloudObjectName());
						}
					}

				} else {
					if (mCallBack != null) {
						// Any other status becomes a ServiceException carrying the code, so
						// callers get it through the same onFailure path as SDK errors.
						ServiceException exception = new ServiceException(code,
								"服务器请求失败", "-1", "0", "", "");
						mCallBack.onFailure(mObjectInfo.getCloudObjectName(),
								exception, exception.getMessage());
					}
				}
 
		} catch (TokenFaileException e) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudObjectName(), e,
						e.getMessage());
			}
		} catch (ClientException clientException) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudObjectName(),
						clientException, clientException.getMessage());
			}
		} catch (ServiceException serviceException) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudObjectName(),
						serviceException, serviceException.getRawMessage());
			}
		} catch (FileNotFoundException e) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudObjectName(),
						e, e.getMessage());
			}
		} catch (IOException e) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudObjectName(),
						e, e.getMessage());
			}
		}
	}
}

/*
 * Runs cloud-file downloads as an Android started service. onStartCommand dispatches on the intent
 * action to queue downloads, cancel one or all of them, mark a list deleted, or mark stalled rows
 * failed. Each queued file becomes a DownThread on a pool of five threads. The thread looks up the
 * file's host and path, writes a transport row, then hands off to DownloadUtils with a
 * DownCallback that records progress, completion and failure in the database and broadcasts each
 * change. mDownEntityMap, keyed by local id, is shared by the main-thread command handler and the
 * pool threads, and tells both whether a task is still live.
 */
package com.velravik.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.utils.DownloadUtils;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.UploadUtils;
import com.velravik.oss.OssHttpClient;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.result.GetDownLoadObjectInfoResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务类
 */
public class DownService extends Service {

	/**
	 * The trailing space separates the tag from the message where the two are concatenated into
	 * one log string.
	 */
	private final String TAG = "DownService ";

	/**
	 * Created in onCreate with five threads, so at most five downloads run at once while the rest
	 * wait in the executor's queue.
	 */
	private ExecutorService mExecutorService = null;

	private Context mContext;

	/**
	 * Holds the action of the most recent command only, so a callback that logs it may show a
	 * later command than the one that queued its task.
	 */
	private String mAction;

	/**
	 * Live tasks by local id, created in onCreate. Entries are added before submit and removed on
	 * success, lookup failure, single cancel, or cancel-all. It is a ConcurrentHashMap because
	 * pool threads remove entries while command handling reads and iterates it.
	 */
	private Map<Long, DownEntity> mDownEntityMap = null;

	/**
	 * One download per DownEntity; action is the command that queued it and is passed on to the
	 * callback.
	 */
	class DownThread implements Runnable {

		private DownEntity mEntity;
		private String action;

		public DownThread(DownEntity entity, String action) {
			mEntity = entity;
			this.action = action;
		}

		@Override
		public void run() {

			// A task cancelled while still queued is no longer in the map and does not start.
			if (!mDownEntityMap.containsKey(mEntity.getLocal_id())) {
				return;
			}
			List<String> uuids = new ArrayList<String>();
			uuids.add(mEntity.getReal_id());
			// Only one uuid is requested, so only the first returned info is used below.
			GetDownLoadObjectInfoResult result = VelravikCloud.getVelravikCloud().getDownLoadObjectInfo(uuids, 1, Integer.MAX_VALUE);
			// The error code is checked before the HTTP exception. Either way the task ends, the
			// entity leaves mDownEntityMap and the failure is recorded and broadcast.
			if (result.getErrorCode() != 0) {
				LogUtil.e(TAG, "getDownLoadObjectInfo getErrorCode " + result.getErrorCode());
				recordLookupFailure(mEntity.getLocal_id());
				return;
			} else if (result.getHttpException() != null) {
				LogUtil.e(TAG, "getDownLoadObjectInfo getHttpException " + result.getHttpException().getMessage());
				recordLookupFailure(mEntity.getLocal_id());
				return;
			}
			List<DownLoadObjectInfo> downloadObjectInfos = result.getDownLoadObjectInfo();
			if (downloadObjectInfos == null || downloadObjectInfos.isEmpty()) {
				// Unlike an error code, an empty result throws; since the task was given to
				// submit, the exception is held in the returned Future rather than reaching this
				// service.
				throw new IllegalStateException(TAG + " getDownLoadObjectInfo return null or empty data");
			}
			DownLoadObjectInfo downloadObjectInfo = downloadObjectInfos.get(0);
			if (downloadObjectInfo == null) {
				throw new IllegalStateException(TAG + " getDownLoadObjectInfo return null or empty data");
			}

			// Host and path from the lookup are stored on the entity first, so the transport row
			// built next carries them.
			mEntity.setSite_url(downloadObjectInfo.getHostName());
			mEntity.setSite_path(downloadObjectInfo.getSitePath());
			// The row is written with state value 1, the same value onProgress writes while bytes
			// flow, and a start time in seconds.
			DBService.startDownload(new DBCloudTransportEntity(mEntity.getSite_url(), mEntity.getSite_path(), mEntity.getCloud_file_name(),
					mEntity.getLocal_path(), mEntity.getTransfer_size(), mEntity.getLocal_id(), 1, 0, System.currentTimeMillis() / 1000));
			sendStartBroadcast(mEntity.getLocal_id());

			DownCallback callback = new DownCallback(mEntity, action);

			// Progress and completion arrive through the callback. onTaskHandler supplies the
			// handler that the cancel and delete commands use to stop this transfer.
			new DownloadUtils().resumableDownloadFromVelravik(downloadObjectInfo, mEntity, downloadObjectInfo.getBucket(),
					mEntity.getSite_path(), mEntity.getCloud_file_name(), mEntity.getLocal_path(), VelravikCloudModule.getContext(),
					mEntity.getLocal_id(), callback);

		}

		/**
		 * Maps transfer events to transport-row states: 1 while progressing, 3 on success, 2 on
		 * failure. A row already set to 5 by the delete command is left as it is.
		 */
		class DownCallback implements UploadUtils.LoadCallback {

			private DownEntity entity;
			private String action;

			public DownCallback(DownEntity entity, String action) {
				this.entity = entity;
				this.action = action;
			}

			@Override
			public void onSuccess(long uniId) {
				LogUtil.e(TAG, "resumableDownloadFromVelravik success");
				DBCloudTransportEntity tranportEntity = DBService.getTranportEntityByLocalID(uniId);
				// State 3 marks the transfer finished. Clearing in_transport on the file row stops
				// the file from showing as in transfer.
				tranportEntity.setTransport_state(3);
				DBService.updateTransportState(tranportEntity);
				DBCloudFileEntity fileEntity = DBService.getFileByLocalID(uniId);
				fileEntity.setIn_transport(0);
				DBService.modifyFile(fileEntity);
				// Removed only after the database writes, so a cancel arriving before this point
				// still finds the entry.
				mDownEntityMap.remove(uniId);

				sendCompleteBroadcast(uniId);
				notifyGallery(uniId);
			}

			/**
			 * Acts only on image file names. Any exception from the MediaStore insert or the scan
			 * broadcast is caught, so the download stays recorded as complete.
			 */
			private void notifyGallery(long uniId) {
				// 保存到相册，通知更新相册中的图片
				DBCloudTransportEntity entity = DBService.getTranportEntityByLocalID(uniId);
				DBCloudFileEntity fileEntity = DBService.getFileByLocalID(uniId);
				if (FileUtils.fileIsImageByName(fileEntity.getFile_name())) {
					try {
						MediaStore.Images.Media.insertImage(getContentResolver(), entity.getLocal_path(), fileEntity.getFile_name(), null);
						Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(new File(entity.getLocal_path()));
						mediaScannerIntent.setData(contentUri);
						sendBroadcast(mediaScannerIntent); // Notify MediaStore
															// of
															// file
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onProgress(long uniId, int perSecond, int byteNum, int byteSum) {
				// Each event reads and rewrites the row. For example, 4096 of 10240 bytes stores
				// transfer_size 4096 and broadcasts progress 4096 with total_size 10240.
				DBCloudTransportEntity entity = DBService.getTranportEntityByLocalID(uniId);
				entity.setTransfer_size(byteNum);
				entity.setTransport_state(1);
				DBService.updateTransportState(entity);
				sendProgressBroadcast(uniId, perSecond, byteNum, byteSum);
				LogUtil.d("download", "uniId =" + uniId + "; byte = " + byteNum);
			}

			@Override
			public void onFailure(long uniId, String arg) {
				LogUtil.e(TAG, "uniId = " + uniId + " cancel ; " + mAction);
				// The failure is written as state 2 and broadcast unless the row was already
				// marked deleted (state 5) by a delete command, or dropped by the transfer list.
				DBCloudTransportEntity entity = DBService.getTranportEntityByLocalID(uniId);
				if (entity != null && entity.getTransport_state() != 5) {

					entity.setTransport_state(2);
					DBService.updateTransportState(entity);
					sendFailBroadcast(uniId);

				} else if (action.equals("TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION")) {
				}

			}

			@Override
			public void onTaskHandler(OssHttpClient.Handler handler) {
				// The entity is the same object held in mDownEntityMap, so storing the handler
				// here is what lets cancel commands reach the running transfer. Until this runs, a
				// cancel finds no handler to call.
				entity.setTaskHandler(handler);
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The map and pool must exist before any onStartCommand, which reads them unconditionally.
		mExecutorService = Executors.newFixedThreadPool(5);
		mDownEntityMap = new ConcurrentHashMap<Long, DownEntity>();
		mContext = this;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (!mExecutorService.isShutdown()) {
			// shutdown lets running and queued tasks finish; it does not interrupt them.
			mExecutorService.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no action, so it is passed straight to the default handling.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		mAction = action;
		if (action.equals("TRANSPORTATION_DOWNLOAD_LIST_ACTION")) {
			String result = intent.getStringExtra("JSON_LIST_OF_DONWENTITY_KEY");
			// A missing or empty list queues nothing and sends no count-change broadcast.
			if (result == null || result.equals("")) {
				return super.onStartCommand(intent, flags, startId);
			}
			List<DownEntity> entityList = new Gson().fromJson(result, new TypeToken<List<DownEntity>>() {
			}.getType());
			for (DownEntity entity : entityList) {
				if (!entity.isFolder()) {
					// The entry goes into the map before submit, so DownThread's first check finds
					// it unless a cancel removes it first.
					mDownEntityMap.put(entity.getLocal_id(), entity);
					mExecutorService.submit(new DownThread(entity, action));
				} else {
					handleFolder(entity);
				}
			}
			// One count-change broadcast is sent per batch, not per file.
			sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
		} else if (action.equals("TRANSPORTATION_DOWNLOAD_CANCEL_ACTION")) {
			long local_id = intent.getLongExtra("local_id", -1);
			DownEntity mDownEntity = mDownEntityMap.get(local_id);
			if (mDownEntity != null) {
				if (mDownEntity.getTaskHandler() != null) {
					mDownEntity.getTaskHandler().cancel();
				}
				// The entry is removed and the row set to state 2 whether or not a task handler
				// exists yet. A task still queued finds itself gone from the map and does not start.
				mDownEntityMap.remove(local_id);
				DBCloudTransportEntity entity = DBService.getTranportEntityByLocalID(local_id);
				if (entity != null) {
					entity.setTransport_state(2);
					DBService.updateTransportState(entity);
				}

			}
		} else if (action.equals(Constants.ACTION_DOWNLOAD_CANCEL_ALL_TASK)) {
			if (mDownEntityMap != null) {
				// Only entries that already have a task handler are cancelled and removed; tasks
				// still waiting in the executor keep their entries and will start later. No
				// transport row is changed here.
				Iterator<Map.Entry<Long, DownEntity>> iter = mDownEntityMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Long, DownEntity> entry = iter.next();
					DownEntity mDownEntity = entry.getValue();
					if (mDownEntity != null) {
						if (mDownEntity.getTaskHandler() != null) {
							mDownEntity.getTaskHandler().cancel();
							iter.remove();
						}
					}
				}
			}
		} else if (action.equals("TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION")) {
			LogUtil.e(TAG + " TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION");
			String jsonString = intent.getStringExtra("ids");
			if ((jsonString == null || "".equals(jsonString))) {
				throw new IllegalStateException(TAG + " TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION get ids json null");
			}
			// ids is a JSON array of local ids, for example [12,15].
			List<Long> localIds = new Gson().fromJson(jsonString, new TypeToken<List<Long>>() {
			}.getType());
			if (localIds == null)
				return super.onStartCommand(intent, flags, startId);

			for (Long local_id : localIds) {
				// 终止该任务正在进行的下载
				if (mDownEntityMap.get(local_id) != null) {
					// The handler is cancelled but the map entry is kept.
					OssHttpClient.Handler taskHandler = mDownEntityMap.get(local_id).getTaskHandler();
					if (taskHandler != null) {
						taskHandler.cancel();
						LogUtil.e(TAG + " cancel");
					}
				}

				// 数据库该任务的状态设为已删除
				DBCloudTransportEntity entity = DBService.getTranportEntityByLocalID(local_id);
				// State 5 is the value onFailure skips, so a failure reported for this cancelled
				// transfer does not turn the row back to state 2.
				entity.setTransport_state(5);
				DBService.updateTransportState(entity);

				// 云盘文件夹中该文件的状态设为非传输状态
				DBCloudFileEntity fileEntity = DBService.getFileByLocalID(local_id);
				fileEntity.setIn_transport(0);
				DBService.modifyFile(fileEntity);

				// 通知该页面的view更新状态为删除
				LogUtil.d("UploadUtils", "uniId = " + local_id + " delete");
				sendDeleteBroadcast(local_id);
			}
		} else if (action.equals(Constants.ACTION_HANDLE_UNPLANNED_OUTAGES_TASKS)) {
			// Rows still in state 0 or 1 with no live task in this service instance cannot
			// progress any further, so they are marked failed and broadcast.
			List<DBCloudFileEntity> downingList = DBService.getDownloadingTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),
					1);
			if (downingList != null && downingList.size() > 0) {
				for (DBCloudFileEntity dbFile : downingList) {
					if (mDownEntityMap.get(dbFile.getLocal_id()) == null) {
						DBCloudTransportEntity transEntity = DBService.getTranportEntityByLocalID(dbFile.getLocal_id());
						if (transEntity != null && (transEntity.getTransport_state() == 1 || transEntity
								.getTransport_state() == 0)) {
							transEntity.setTransport_state(2);
							DBService.updateTransportState(transEntity);
							sendFailBroadcast(transEntity.getLocal_id());
						}
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Shared by both lookup-failure branches: it drops the live entry, sets the row to state 2 if
	 * the row exists, and broadcasts the failure in every case.
	 */
	private void recordLookupFailure(long uniId) {
		mDownEntityMap.remove(uniId);
		DBCloudTransportEntity entity = DBService.getTranportEntityByLocalID(uniId);
		if (entity != null) {
			entity.setTransport_state(2);
			DBService.updateTransportState(entity);
		}
		sendFailBroadcast(uniId);
	}

	private void handleFolder(DownEntity mDownEntity) {

	}

	/**
	 * Each state broadcast carries local_id and a state string for the transfer list receiver.
	 * Start, complete, fail and delete also send a count-change broadcast.
	 */
	private void sendCompleteBroadcast(long uniId) {
		Intent intent = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
		intent.putExtra("local_id", uniId);
		intent.putExtra("state", "complete");
		sendBroadcast(intent);
		sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
	}

	/**
	 * Progress skips the count-change broadcast because the number of transfers is unchanged.
	 */
	private void sendProgressBroadcast(long uniId, int currentBytesPerSecond, int byteNum, int byteSum) {
		Intent intent = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
		intent.putExtra("local_id", uniId);
		intent.putExtra("state", "progress");
		intent.putExtra("progress", byteNum);
		intent.putExtra("total_size", byteSum);
		intent.putExtra("rate", currentBytesPerSecond);
		sendBroadcast(intent);
	}

	private void sendStartBroadcast(long uniId) {
		Intent intent = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
		intent.putExtra("local_id", uniId);
		intent.putExtra("state", "start");
		sendBroadcast(intent);
		sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
	}

	private void sendFailBroadcast(long uniId) {
		Intent intent = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
		intent.putExtra("local_id", uniId);
		intent.putExtra("state", "fail");
		sendBroadcast(intent);
		sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
	}

	/**
	 * The delete broadcast puts the same two extras in the opposite order.
	 */
	public void sendDeleteBroadcast(long uniId) {
		Intent intent = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
		intent.putExtra("state", "delete");
		intent.putExtra("local_id", uniId);
		sendBroadcast(intent);
		LogUtil.d("sendDeleteBroadcast", "uniId = " + uniId + " delete");
		sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));

	}
}

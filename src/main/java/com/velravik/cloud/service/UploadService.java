/*
 * Runs cloud file uploads as an Android started service that is driven by intent actions.
 * onStartCommand dispatches on the action: upload lists become UploadThread jobs on a shared pool
 * of five threads, cancel and delete actions find running uploads in mUploadEntities by local id
 * and cancel their OssHttpClient handlers, and a recovery action reconciles database records left
 * mid-transfer. Each UploadThread fetches upload target info, creates or loads a transport record
 * through DBService, registers itself in the map and hands the byte transfer to UploadUtils with a
 * MyLoadCallback. The callback writes transport state (1 on progress, 2 on failure, 3 when bytes
 * are sent, 4 once the cloud object is added) and sends broadcasts to the transport list. Every
 * read or change of the map's entries locks on the map.
 */
package com.velravik.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.FileType;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.utils.UploadUtils;
import com.velravik.oss.OssHttpClient;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service that uploads files to the cloud.
 */
public class UploadService extends Service implements PlatformResultHandler {
	private final String TAG = UploadService.class.getSimpleName();

	/**
	 * Static, so all instances of the service share it; at most five uploads transfer at once, and
	 * further UploadThread jobs wait in the pool's queue.
	 */
	private static ExecutorService mThreadService = Executors
			.newFixedThreadPool(5);

	/**
	 * Running uploads keyed by the database local id of their transport record; an entry is put
	 * only after that record exists, and cancel, delete and recovery look here to tell whether a
	 * file is in progress.
	 */
	private HashMap<Long, UploadEntity> mUploadEntities = new HashMap<Long, UploadEntity>();

	/**
	 * Written on each command and read by MyLoadCallback.onFailure on pool threads, so it reflects
	 * whichever action arrived last.
	 */
	private String mAction = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every branch falls through to the superclass result, so the return value is the same
	 * whatever the action does.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);

		final String action = intent.getAction();

		mAction = action;
		if (action.equals(Constants.ACTION_UPLOAD_LIST)) {

			// A JSON array of UploadEntity objects; an empty string ends the command without
			// starting anything.
			String jsonlist = intent
					.getStringExtra("JSON_LIST_OF_UPLOADENTITY_KEY");

			if (jsonlist == "" || jsonlist.equals(""))
				return super.onStartCommand(intent, flags, startId);

			Gson gson = new Gson();
			// The TypeToken keeps the generic element type, so Gson builds UploadEntity objects
			// rather than generic maps.
			Type typeOfT = new TypeToken<List<UploadEntity>>() {
			}.getType();
			List<UploadEntity> list = gson.fromJson(jsonlist, typeOfT);

			// Each entity becomes its own job; entities with local id 0 are new uploads, and any
			// other id resumes an existing transport record (see UploadThread.run).
			for (UploadEntity entity : list) {
				mThreadService.execute(new UploadThread(entity, action));
			}
			sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
		} else if (action.equals(Constants.ACTION_UPLOAD_CANCEL_TASK)) {
			// -100 is the sentinel for a missing extra, and the command is ignored when it comes
			// back.
			long local_id = intent.getLongExtra(Constants.EXTRA_UPLOAD_LOCAL_ID, -100);

			if (local_id == -100)
				return super.onStartCommand(intent, flags, startId);

			// Only an entry whose handler is already set is cancelled and removed; an upload whose
			// transfer has not reported its handler yet stays in the map and keeps running.
			synchronized (mUploadEntities) {
				UploadEntity entity = mUploadEntities.get(local_id);
				if(entity!=null&&entity.getTaskHanlder()!=null){
					entity.getTaskHanlder().cancel();
					LogUtil.d(TAG,getString(R.string.task_cancel)+entity.getLocal_id());
					mUploadEntities.remove(local_id);
				}
			}

		} else if (action.equals(Constants.ACTION_UPLOAD_CANCEL_ALL_TASK)) {
			//任务队列不为空
			if(mUploadEntities!=null){
				// Removal goes through the iterator because removing from the map during a
				// for-each over its entry set would throw ConcurrentModificationException.
				synchronized (mUploadEntities) {
					Set<Map.Entry<Long, UploadEntity>> entrySet = mUploadEntities.entrySet();
					Iterator<Map.Entry<Long, UploadEntity>> iterator = entrySet.iterator();
					while(iterator.hasNext()){
						UploadEntity value = iterator.next().getValue();
						if(value!=null&&value.getTaskHanlder()!=null){
							value.getTaskHanlder().cancel();
							// Entries without a handler are skipped and left in the map.
							iterator.remove();
						}
					}
				}
			}

			
		} else if (action.equals("TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION")) {
			Gson gson = new Gson();
			// "ids" holds a JSON array of local ids; a null or empty result ends the command.
			Type typeOfT = new TypeToken<List<Long>>() {
			}.getType();
			String jsonIds = intent.getStringExtra("ids");
			List<Long> ids = gson.fromJson(jsonIds, typeOfT);

			if (ids == null || ids.isEmpty())
				return super.onStartCommand(intent, flags, startId);

			// The delete and count-change broadcasts go out for every id, whether or not an upload
			// with that id was running here.
			for (long cursor : ids) {
				synchronized (mUploadEntities) {
					if(mUploadEntities.get(cursor)!=null){
						OssHttpClient.Handler handler = mUploadEntities.get(cursor).getTaskHanlder();
						if (handler != null) {
							handler.cancel();
						}
						mUploadEntities.remove(cursor);
					}
				}
				Intent intent1 = new Intent("com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
				intent1.putExtra("state", "delete");
				intent1.putExtra("local_id", cursor);
				sendBroadcast(intent1);
				sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
			}
		}else if(action.equals(Constants.ACTION_HANDLE_UNPLANNED_OUTAGES_TASKS)){
			//处理因意外断电或死机或奔溃造成的上传暂停
			List<DBCloudFileEntity> list = DBService.getUploadingTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),  0);
			// Rows still marked as uploading for the current user, as returned by DBService; an
			// empty result ends the command.
			if(list==null||list.size()<=0)	return super.onStartCommand(intent, flags, startId);
			for(DBCloudFileEntity file:list){
				boolean running;
				synchronized (mUploadEntities) {
					// A file whose id is in the map has a live transfer in this process and is
					// left alone; only rows with no live transfer are repaired.
					running = mUploadEntities.get(file.getLocal_id()) != null;
				}
				if(!running){
					DBCloudTransportEntity entity = DBService.getTranportEntityByLocalID(file.getLocal_id());
					if(entity==null)	continue;
					
					// States 0 and 1 mean the bytes never finished, so the row is set to 2
					// (failed) and the UI is told; state 3 means the bytes arrived but the cloud
					// record was not added, so only that step is retried.
					if(entity.getTransport_state()==1||entity.getTransport_state()==0){
						entity.setTransport_state(2);
						DBService.updateTransportState(entity);
						sendFailBroadcast(entity.getLocal_id());
					}else if(entity.getTransport_state()==3){
						//如果返回的值没有成功，则再向DANALE发一次设备文件上传请求
						FileObject fileObject = DBService.FileEntity2FileObject(file);
						
						// An asynchronous call with this service as handler: the local id, cast to
						// int, is the request id, and onSuccess below turns it back into the local
						// id to finish the row.
						VelravikCloud.getVelravikCloud().objectAdd((int)entity.getLocal_id(), fileObject,entity.getCloud_file_name() , entity.getSite_url(), entity.getSite_path(), this);
					}
				}
			}
			
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (mThreadService.isShutdown()) {
			mThreadService.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Builds the single-item request for getUploadObjectInfo from an upload entity; the id "-1"
	 * and the USER_UPLOAD_FILE type are fixed for every request.
	 */
	private FileObject getFileObject(UploadEntity entity) {
		FileObject object = new FileObject();

		object.setCreateTime(entity.getLast_modify_time());
		object.setDirId(entity.getTarget_dir_id());
		object.setFileName(entity.getFile_name());
		object.setFileSize(entity.getFile_size());
		object.setFileType(FileObjectType.USER_UPLOAD_FILE);
		object.setId("-1");
		object.setSuffix(entity.getSuffix());

		return object;
	}

	/**
	 * Same mapping for a stored file row, reading the directory from getDir_id instead of the
	 * target directory id.
	 */
	private FileObject getFileObject(DBCloudFileEntity entity) {
		FileObject object = new FileObject();

		object.setCreateTime(entity.getLast_modify_time());
		object.setDirId(entity.getDir_id());
		object.setFileName(entity.getFile_name());
		object.setFileSize(entity.getFile_size());
		object.setFileType(FileObjectType.USER_UPLOAD_FILE);
		object.setId("-1");
		object.setSuffix(entity.getSuffix());

		return object;
	}

	/**
	 * Bridges UploadUtils transfer events to database state, broadcasts and the running-upload map
	 * for one UploadEntity.
	 */
	class MyLoadCallback implements UploadUtils.LoadCallback {
		private UploadEntity entity;
		private String action;

		public MyLoadCallback(UploadEntity entity, String action) {
			this.entity = entity;
			this.action = action;
		}

		/**
		 * Runs once all bytes are sent: it records state 3 first, so that if the cloud
		 * registration below fails the row stays at 3 and the recovery action retries objectAdd
		 * later.
		 */
		@Override
		public void onSuccess(long local_id) {
			DBCloudTransportEntity tentity = DBService
					.getTranportEntityByLocalID(local_id);
			tentity.setTransport_state(3);

			DBService.updateTransportState(tentity);

			DBCloudFileEntity f=DBService.getFileByLocalID(tentity.getLocal_id());
			if(f==null) throw new IllegalStateException("data base error in upload where getFileByLocalID return null ");

			FileObject object=DBService.FileEntity2FileObject(f);

			// Synchronous registration of the uploaded object; a success yields the cloud id that
			// is stored as the file's real id.
			ObjectAddResult r=VelravikCloud.getVelravikCloud().objectAdd(object, tentity.getCloud_file_name(), tentity.getSite_url(), tentity.getSite_path());
			// Success needs both no HTTP exception and error code 0; otherwise no complete
			// broadcast is sent and the row stays at state 3.
			if(r.getHttpException()==null&&r.getErrorCode()==0){
				LogUtil.i("上传到danale成功");

				f.setReal_id(r.getId());
				f.setIn_transport(0);
				DBService.modifyFile(f);

				tentity.setTransport_state(4);
				DBService.updateTransportState(tentity);

				sendCompleteBroadcast(local_id);
			}

			// The entry is removed whether or not registration succeeded, because the byte
			// transfer itself is finished.
			synchronized (mUploadEntities) {
				UploadEntity ue = mUploadEntities.get(local_id);
				if(ue!=null){
					mUploadEntities.remove(local_id);
				}
			}
		}

		/**
		 * Failure only writes state 2 and broadcasts; the map entry is not removed here.
		 */
		@Override
		public void onFailure(long local_id, String result) {
			// Checks the most recent action received by the service, not the action this upload
			// started with, so a failure is recorded unless the latest command was a delete.
			if (!mAction.equals("TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION")) {

				DBCloudTransportEntity tentity = DBService
						.getTranportEntityByLocalID(local_id);

				tentity.setTransport_state(2);

				DBService.updateTransportState(tentity);
				LogUtil.d("UploadUtils", "uniId = " + local_id + " cancel");

				sendFailBroadcast(local_id);
			}
			if (action
					.equals("TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION")) {

			}
		}

		@Override
		public void onProgress(final long local_id,
                               final int progress, final int now_length, final int total_length) {

			// Each progress event writes the transferred byte count to the database, so a crashed
			// upload leaves the last reported size and state 1 for recovery to find.
			DBCloudTransportEntity tentity = DBService
					.getTranportEntityByLocalID(local_id);
			tentity.setTransport_state(1);
			tentity.setTransfer_size(now_length);

			DBService.updateTransportState(tentity);

			LogUtil.i(tentity.getCloud_file_name() + " is uploading "
					+ now_length + " B" + "/" + total_length + " B");

			sendProgressBroadcast(local_id, progress, now_length, total_length);
		}

		/**
		 * The handler arrives only after the transfer starts; until then the entity's handler is
		 * null and the cancel actions skip it.
		 */
		@Override
		public void onTaskHandler(OssHttpClient.Handler handler) {
			if (entity != null && handler != null) {
				entity.setTaskHandler(handler);
			}
		}
	}

	/**
	 * One upload job; run() exits early, with only a log entry, whenever the upload info request
	 * fails or returns nothing.
	 */
	class UploadThread implements Runnable {
		private String action;
		private UploadEntity mEntity;

		public UploadThread(UploadEntity entity, String action) {
			this.mEntity = entity;
			this.action = action;
		}

		@Override
		public void run() {

			List<FileObject> request = new ArrayList<FileObject>();
			request.add(getFileObject(mEntity));

			// A local id of 0 marks a fresh upload that has no transport record yet; any other id
			// names a record left by an earlier attempt.
			if (mEntity.getLocal_id()==0) {
                
				// Asks for bucket, host and cloud file name for this one file; the first info
				// returned is used.
				GetUploadObjectInfoResult result = VelravikCloud
						.getVelravikCloud().getUploadObjectInfo(request,
                        1,Integer.MAX_VALUE);

                if(result.getHttpException()!=null){
                    LogUtil.e("getUploadObjectInfo getHttpException");
                    return;
			     }
                
                if(result.getErrorCode()!=0){
                    LogUtil.e("getUploadObjectInfo getErrorCode");
                    return;
                }
                
				if (result.getFileObjectInfos().isEmpty()) {
					LogUtil.i(TAG, "UploadThread infos.isEmpty()");
					return;
				}

				FileObjectInfo info = result.getFileObjectInfos().get(0);
				if (info == null) {
					LogUtil.i(TAG, "UploadThread info =NULL");
					return;
				}

				// The cloud name, path and host are copied onto the entity before startUpload, so
				// the new transport record stores them for later resume and recovery.
				mEntity.setCloud_file_name(info.getCloudFileName());
                mEntity.setSite_path(info.getSitePath());
				mEntity.setSite_url(info.getHostName());

				// 存入DB
				DBCloudTransportEntity entity = DBService.startUpload(
						mEntity.getUser_name(), mEntity.getTarget_dir_id(),
						mEntity.getFile_name(), mEntity.getSuffix(),
						mEntity.getFile_size(), mEntity.getUrl(),
						mEntity.getSite_url(), mEntity.getSite_path(),mEntity.getCloud_file_name());

				sendStartBroadcast(entity.getLocal_id());

				// Chosen by file name: an image name gives PICTURE, otherwise a video name gives
				// VIDEO, and everything else is sent as TEXT.
				FileType type = FileUtils
						.fileIsImageByName(mEntity.getFile_name()) ? FileType.PICTURE
						: FileUtils
								.fileIsVideoByName(mEntity.getFile_name()) ? FileType.VIDEO
								: FileType.TEXT;

				// 将正在上传的文件Entity存入entityMap

				synchronized (mUploadEntities) {
					// Registered after the database record exists, so the key matches the local id
					// that the callbacks and cancel commands use.
					mUploadEntities.put(entity.getLocal_id(), mEntity);
				}
				
				LogUtil.e("upload", "tranLocal = " + entity.getLocal_id());

				long localId = entity.getLocal_id();
				UploadUtils uploadUtils = new UploadUtils();
				
                // The UploadEntity goes to the callback, so it can receive the task handler, while
                // localId identifies the database row in every event.
                uploadUtils.resumableUploadFromVelravik(info, info.getBucket(), mEntity.getSite_path(),
						mEntity.getCloud_file_name(), mEntity.getUrl(),
						VelravikCloudModule.getContext(),
						type.getType(), localId, false,
						new MyLoadCallback(mEntity, action));
			} else {

				// Resume path: upload info is fetched again, but the record's existing cloud file
				// name is kept while path and host come from the new info.
				GetUploadObjectInfoResult result = VelravikCloud
						.getVelravikCloud().getUploadObjectInfo(request,
                        1,Integer.MAX_VALUE);
                
                if(result.getHttpException()!=null){
                    LogUtil.e("getUploadObjectInfo getHttpException");
                    return;
                 }
                
                if(result.getErrorCode()!=0){
                    LogUtil.e("getUploadObjectInfo getErrorCode");
                    return;
                }
                
				if (result.getFileObjectInfos().isEmpty()) {
					LogUtil.i(TAG, "UploadThread infos.isEmpty()");
					return;
				}

				FileObjectInfo info = result.getFileObjectInfos().get(0);
				if (info == null) {
					LogUtil.i(TAG, "UploadThread info =NULL");
					return;
				}

				// Without a stored transport record there is nothing to resume, so the job ends
				// silently.
				DBCloudTransportEntity entity = DBService
						.getTranportEntityByLocalID(mEntity.getLocal_id());

				if (entity == null)
					return;

				mEntity.setCloud_file_name(entity.getCloud_file_name());
                mEntity.setSite_path(info.getSitePath());
				mEntity.setSite_url(info.getHostName());

				sendStartBroadcast(entity.getLocal_id());

				FileType type = FileUtils
						.fileIsImageByName(mEntity.getFile_name()) ? FileType.PICTURE
						: FileUtils
								.fileIsVideoByName(mEntity.getFile_name()) ? FileType.VIDEO
								: FileType.TEXT;

				// 将正在上传的文件Entity存入entityMap

				synchronized (mUploadEntities) {
					mUploadEntities.put(entity.getLocal_id(), mEntity);
				}
				
				LogUtil.e("upload", "tranLocal = " + entity.getLocal_id());

				long localId = entity.getLocal_id();
				UploadUtils uploadUtils = new UploadUtils();
                uploadUtils.resumableUploadFromVelravik(info,
						info.getBucket(), mEntity.getSite_path(),
						mEntity.getCloud_file_name(), mEntity.getUrl(),
						VelravikCloudModule.getContext(),
						type.getType(), localId, false,
						new MyLoadCallback(mEntity, action));
			}
		}
	}

	/**
	 * Start, complete, fail and delete also send ACTION_LOAD_COUNT_CHANGE so listeners can recount
	 * transfers; progress updates do not.
	 */
	private void sendStartBroadcast(final long local_id) {
		final Intent intent = new Intent(
				"com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
		intent.putExtra("local_id", local_id);
		intent.putExtra("state",
				"start");
		sendBroadcast(intent);
		sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
	}

	/**
	 * The "progress" extra carries the byte count, not the percentage; the percentage goes in
	 * "rate".
	 */
	private void sendProgressBroadcast(long id, int percent, int now_size,
			int total_size) {
		final Intent intent = new Intent(
				"com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
		intent.putExtra("local_id", id);
		intent.putExtra("state",
				"progress");
		intent.putExtra("progress", now_size);
		intent.putExtra("total_size", total_size);
		intent.putExtra("rate", percent);
		sendBroadcast(intent);

	}

	/**
	 * Besides the transport-list update and count change, ACITON_LOAD_COMPLETE carries the local
	 * id for any other listener of finished uploads.
	 */
	private void sendCompleteBroadcast(long id) {
		final Intent intent = new Intent(
				"com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
		intent.putExtra("local_id", id);
		intent.putExtra("state",
				"complete");
		sendBroadcast(intent);

		sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
		
		// 通知上传完成
		Intent intent2 = new Intent(Constants.ACITON_LOAD_COMPLETE);
		intent2.putExtra("local_id", id);
		sendBroadcast(intent2);
	}

	/**
	 * Sent both by MyLoadCallback.onFailure and by the recovery action when it marks a stale row
	 * as failed.
	 */
	private void sendFailBroadcast(long id) {
		final Intent intent = new Intent(
				"com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
		intent.putExtra("local_id", id);
		intent.putExtra("state",
				"fail");
		sendBroadcast(intent);
		sendBroadcast(new Intent(Constants.ACTION_LOAD_COUNT_CHANGE));
	}

	/**
	 * Error codes from the asynchronous objectAdd are shown as the mapped message, or "unknown
	 * error" when the map has no entry.
	 */
	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(
				errorCode, "unknown error"));

	}

	/**
	 * The exception is not read; the toast always shows the map entry for the fixed key 404.
	 */
	@Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {
		ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(this).get(
				404));
	}

	/**
	 * Finishes a recovered upload started by the asynchronous objectAdd in onStartCommand; it
	 * repeats the database and broadcast steps of MyLoadCallback.onSuccess.
	 */
	@Override
	public void onSuccess(PlatformResult result) {
		result.getRequestCommand();
		int requestId = result.getRequestId();
		// The request id was set from the local id, so widening it back to long gives the key for
		// both database lookups.
		long local_id = requestId;
		String fileId = ((ObjectAddResult) result).getId();

		DBCloudFileEntity f = DBService.getFileByLocalID(local_id);
		f.setReal_id(fileId);
		f.setIn_transport(0);
		DBService.modifyFile(f);

		DBCloudTransportEntity tentity = DBService
				.getTranportEntityByLocalID(local_id);
		tentity.setTransport_state(4);
		DBService.updateTransportState(tentity);

		sendCompleteBroadcast(local_id);

	}
}

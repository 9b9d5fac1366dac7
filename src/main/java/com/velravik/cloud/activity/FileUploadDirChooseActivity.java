/*
 * Lets the user pick a cloud folder, either as the target for uploading local files or as the
 * destination for moving cloud files, depending on the mode passed under INTENT_KEY. onCreate
 * looks up the views and, when the launch carries a list of file paths, first checks that the
 * personal cloud service exists and has not expired before initData runs. Folder lists are always
 * read from the local DB through getFolders, while server listings are fetched in the background,
 * written into the DB and then redrawn through refreshList. Child-folder requests use random
 * request ids kept in idMap, so that late responses for a folder the user has already left do not
 * redraw the list. The confirm button goes through doEnsure to either UploadService or a server
 * move, and the error view's reload button runs whichever retry the most recent failure handler
 * stored.
 */
package com.velravik.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.constant.DisplayType;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.dialog.ReBuildAlertDialog;
import com.velravik.cloud.dialog.ReBuildAlertDialog.OnRebuildListener;
import com.velravik.cloud.domain.FileType;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.cloud.fragment.LocalFileFragment.GridItemEntity;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar.OnTitleViewClickListener;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar.TitleBarView;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OssManager;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Besides its anonymous handlers, the activity is itself the PlatformResultHandler for the
 * child-folder listings requested from onItemClick and from the retry callbacks.
 */
public class FileUploadDirChooseActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnTitleViewClickListener, PlatformResultHandler {

	/**
	 * Extra key that initData reads to choose the mode; when it is absent the mode is upload.
	 */
	public static final String INTENT_KEY = "intent_key";
	public static final String INTENT_SELECTED_FILES_KEY = "pass_files";

	/**
	 * Mode values read from INTENT_KEY; getFolders and doEnsure branch on them, and with any other
	 * value doEnsure only shows a toast.
	 */
	public static final int INTENT_VALUE_UPLOAD = 109;
	public static final int INTENT_VALUE_MODIFY_DIR = 110;
	// EXTRA 键 存放需要上传的文件路径列表
	public static final String EXTRA_UPLOAD_FILE_LIST = "EXTRA_UPLOAD_FILE_LIST";

	/**
	 * Set in checkCloud when file paths arrived under EXTRA_UPLOAD_FILE_LIST; it makes the back
	 * button close the screen instead of walking up the folder tree.
	 */
	private boolean isOtherModule = false;

	private VelravikCloudTitleBar mTitleBar;
	private TextView mTvBottom;
	private TextView mTvDirChoose;
	private Button mBtnUpload;
	private FrameLayout mContent;

	private View mEmptyView;
	private View mNormalView;
	private View mLoadingView;
	private View mErrorView;

	/**
	 * Last state passed to showByCurrentState; it decides which of the four stacked content views
	 * is on top.
	 */
	private DisplayType mCurrType;

	/**
	 * Folder currently shown, with "0" as the root; it is the upload or move target and is
	 * compared against response ids before the list is redrawn.
	 */
	private String mCurrentDirID = "0";
	private String mPrimaryDirID = "";

	private int mIntentType = INTENT_VALUE_UPLOAD;

	// 存放需要移动的文件ID
	private List<String> mDirMoveFileIDList = null;

	private ListView mListView;

	private ProgressDialog mProgressDialog;

	private Button mErrorButton;

	private Intent mIntent;

	/**
	 * Backs the current adapter; onItemClick indexes into it by position, so it must always be
	 * replaced together with the adapter.
	 */
	private List<DBCloudFileEntity> mData;

	/**
	 * Retry action for the error view's reload button; each failure handler overwrites it, so only
	 * the most recent failure is retried.
	 */
	private OnErrorButtonCallback onErrorButtonCallback = null;

	private void setOnErrorButtonCallback(OnErrorButtonCallback errorButtonCallback) {
		this.onErrorButtonCallback = errorButtonCallback;
	}

	/**
	 * Maps each random request id to the folder it listed; onSuccess compares the mapped folder
	 * with mCurrentDirID.
	 */
	private Map<Integer, String> idMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velravik_cloud_activity_upload_choose_dir);
		initView();
		checkCloud();
	}

	/**
	 * A verification round-trip only happens when paths arrived from another module; otherwise the
	 * folder list loads at once.
	 */
	private void checkCloud() {
		ArrayList<String> files = getIntent().getStringArrayListExtra(EXTRA_UPLOAD_FILE_LIST);
		if (files != null && files.size() > 0) {
			isOtherModule = true;
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			VelravikCloud.getVelravikCloud().getUserCloudInfo(0, ServiceType.PERSONAL_CLOUD_STORAGE,
					null, null, new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult platformResult) {
							dismissProgDialog();
							GetUserCloudInfoResult result = (GetUserCloudInfoResult) platformResult;
							List<UserCloudInfo> userCloudInfos = result.getUserCloudInfoList();
							// Only the first service entry is checked: an expire time of 0 means
							// there is no service, and a positive now-minus-expiry means it has
							// lapsed, e.g. now 2000 and expiry 1500 give 500, so the screen
							// closes.
							if (userCloudInfos != null && userCloudInfos.size() > 0) {
								UserCloudInfo info = userCloudInfos.get(0);
								long leftTime = System.currentTimeMillis() - info.getExpireTime();
								if (info.getExpireTime() == 0) {
									ToastUtil
											.showToast(getString(R.string.velravik_cloud_undegre_cloud_service));
									finish();
								} else if (leftTime > 0) {
									ToastUtil
											.showToast(getString(R.string.velravik_cloud_cloud_service_expired));
									finish();
								} else {
									// OssManager is initialised with the valid service info before
									// the folders are loaded.
									OssManager.init(FileUploadDirChooseActivity.this, info);
									initData();
								}
							} else {
								ToastUtil
										.showToast(getString(R.string.velravik_cloud_undegre_cloud_service));
								finish();
							}
						}

						@Override
						public void onOtherFailure(PlatformResult platformResult,
								HttpException httpException) {
							// Any failure here closes the screen, because without a confirmed
							// service there is nowhere to upload.
							dismissProgDialog();
							ToastUtil
									.showToast(ParseErrorCodeUtil.getErrorCodeMap(
											FileUploadDirChooseActivity.this).get(
											404));
							finish();
						}

						@Override
						public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
							dismissProgDialog();
							String s = ParseErrorCodeUtil.getErrorCodeMap(
									FileUploadDirChooseActivity.this).get(errCode, "unknown error");
							ToastUtil.showToast(s);
							finish();
						}
					});
		} else {
			initData();
		}
	}

	private void initData() {
		mCurrType = DisplayType.Loading;
		mIntent = getIntent();
		if (mIntent == null) {
			finish();
		}
		// Read only after the extras are available, since getFolders and doEnsure both depend on
		// this mode.
		mIntentType = mIntent.getIntExtra(INTENT_KEY, INTENT_VALUE_UPLOAD);
		mIntent.getStringExtra("real_id");
		// Asks for the root listing with request id 0 through its own handler, rather than the
		// activity's id-map handler.
		VelravikCloud.getVelravikCloud().getObjectsList(0, "0", FileObjectReqType.ALL,
				FileObjectSortMethod.SORT_BY_SYS, "", 1, 65535,
				new PlatformResultHandler() {

					@Override
					public void onSuccess(PlatformResult platformResult) {
						// The response is written to the DB, but the list is redrawn only if the
						// user is still at the root, so navigating away in the meantime is not
						// undone.
						if (0 == platformResult.getRequestId()) {
							GetObjectsListResult result = (GetObjectsListResult) platformResult;
							DBService.insertFileList(result.getFileObjectList(), VelravikCloud.getVelravikCloud().getUserName());
							if (mCurrentDirID.equals("0")) {
								refreshList(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());
							}

						}
					}

					@Override
					public void onOtherFailure(PlatformResult platformResult,
							HttpException httpException) {
						ToastUtil
								.showToast(ParseErrorCodeUtil.getErrorCodeMap(
										FileUploadDirChooseActivity.this).get(
										404));
						// Retrying after a failure runs the whole initData sequence again.
						setOnErrorButtonCallback(new OnErrorButtonCallback() {

							@Override
							public void onPress() {
								initData();
							}
						});
						mCurrType = DisplayType.Error;
						showByCurrentState(mCurrType);
					}

					@Override
					public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
						String s = ParseErrorCodeUtil.getErrorCodeMap(
								FileUploadDirChooseActivity.this).get(errCode, "unknown error");
						ToastUtil.showToast(s);
						setOnErrorButtonCallback(new OnErrorButtonCallback() {

							@Override
							public void onPress() {
								initData();
							}
						});
						mCurrType = DisplayType.Error;
						showByCurrentState(mCurrType);
					}
				});
		// Runs straight after the request is sent, so folders already cached in the DB appear
		// before the server answers.
		mData = getFolders(mIntentType, mCurrentDirID);
		mListView.setAdapter(new MyListViewAdapter(mData, this));
		mListView.setOnItemClickListener(this);
	}

	/**
	 * A positive freeSpace is formatted straight into the bottom text; zero or below makes the
	 * method ask the server and use the first statistics entry instead.
	 */
	private void requestStatisticalCloudInfo(int freeSpace) {
		if (freeSpace <= 0) {
			VelravikCloud
					.getVelravikCloud()
					.getStatisticalCloudInfo(
							1090,
							ServiceType.PERSONAL_CLOUD_STORAGE,
							new PlatformResultHandler() {

								@Override
								public void onSuccess(PlatformResult platformResult) {
									GetStatisticalCloudInfoResult result = (GetStatisticalCloudInfoResult) platformResult;
									List<StatisticalCloudInfo> list = result
											.getStatisticalCloudInfoList();
									if (list != null && !list.isEmpty()) {
										StatisticalCloudInfo info = list.get(0);
										// The value is truncated to an int because the format
										// string receives an int argument.
										int mFreeSpace = (int) (info.getSpaceSize() - info
												.getUsedSpaceSize() / 1024.0f / 1024.0f / 1024.0f);
										// GB
										mTvBottom
												.setText(String.format(
														getResources()
																.getText(
																		R.string.velravik_cloud_choose_upload_dir)
																+ "", mFreeSpace));
									}
								}

								@Override
								public void onOtherFailure(PlatformResult platformResult,
										HttpException httpException) {
									ToastUtil.showToast(
											ParseErrorCodeUtil
													.getErrorCodeMap(
															FileUploadDirChooseActivity.this)
													.get(404));
								}

								@Override
								public void onCommandExecFailure(PlatformResult platformResult,
										int errCode) {
									String s = ParseErrorCodeUtil.getErrorCodeMap(
											FileUploadDirChooseActivity.this).get(errCode,
											"unknown error");
									ToastUtil.showToast(s);
								}
							});
		} else {
			mTvBottom.setText(String.format(
					getResources().getText(R.string.velravik_cloud_choose_upload_dir) + "",
					freeSpace));
		}

	}

	/**
	 * Both modes list the subfolders of parentID from the DB, leaving out system folders. Move
	 * mode also parses the "json" id list and drops matching folders, so a folder cannot be chosen
	 * as its own destination; e.g. ids ["a"] and folders a and b give just b. Any other mode
	 * returns null.
	 */
	private List<DBCloudFileEntity> getFolders(int mIntentType, String parentID) {
		List<DBCloudFileEntity> mList = null;
		if (mIntentType == INTENT_VALUE_UPLOAD) {
			mList = DBService.getFolderListExceptSystemFolder(parentID, VelravikCloud.getVelravikCloud()
					.getUserName());
		} else if (mIntentType == INTENT_VALUE_MODIFY_DIR) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<String>>() {
			}.getType();
			// json字符串中是一个list
			mDirMoveFileIDList = gson.fromJson(mIntent.getStringExtra("json"), type);

			mList = DBService.getFolderListExceptSystemFolder(parentID, VelravikCloud.getVelravikCloud()
					.getUserName());

			// 该list存放需要移除的目录
			List<DBCloudFileEntity> mListFileItems = new ArrayList<DBCloudFileEntity>();
			for (DBCloudFileEntity f : mList) {
				for (String s : mDirMoveFileIDList) {
					if (f.getReal_id().equals(s)) {
						mListFileItems.add(f);
						break;
					}
				}
			}
			// 移除mList中的列表
			for (DBCloudFileEntity fileItem : mListFileItems) {
				mList.remove(fileItem);
			}
		}
		return mList;
	}

	/**
	 * Makes id the current folder, reloads its subfolders from the DB and chooses Empty or Normal
	 * from the result.
	 */
	protected void refreshList(String id, String currentUserAccount) {
		mCurrentDirID = id;
		mData = getFolders(mIntentType, mCurrentDirID);
		mListView.setAdapter(new MyListViewAdapter(mData, this));
		if (mData != null && !mData.isEmpty()) {
			mCurrType = DisplayType.Normal;
		} else {
			mCurrType = DisplayType.Empty;
		}
		showByCurrentState(mCurrType);
	}

	/**
	 * The four state views are stacked children of mContent; bringChildToFront raises the chosen
	 * one above the others.
	 */
	private void showByCurrentState(DisplayType type) {

		if (type == DisplayType.Loading) {
			mContent.bringChildToFront(mLoadingView);
		}
		if (type == DisplayType.Empty) {
			mContent.bringChildToFront(mEmptyView);
		}
		if (type == DisplayType.Normal) {
			mContent.bringChildToFront(mNormalView);

		}
		if (type == DisplayType.Error) {
			mContent.bringChildToFront(mErrorView);

		}

	}

	private void initView() {
		mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_file_upload_choosedir_titlebar);
		mTitleBar.setOnTitleViewClickListener(this);
		mTvBottom = (TextView) findViewById(R.id.velravik_cloud_file_upload_bottom_text);

		mTvDirChoose = (TextView) findViewById(R.id.velravik_cloud_file_upload_bottom_btn1);
		// The left bottom button is relabelled as create-folder; onClick sends it to
		// doCreateFolder.
		mTvDirChoose.setText(R.string.velravik_cloud_create_folder);
		mTvDirChoose.setOnClickListener(this);

		mBtnUpload = (Button) findViewById(R.id.velravik_cloud_file_upload_bottom_btn2);
		mBtnUpload.setOnClickListener(this);

		mContent = (FrameLayout) findViewById(R.id.velravik_cloud_choosedir_content);

		mEmptyView = findViewById(R.id.velravik_cloud_choosedir_cloud_file_empty);
		mNormalView = findViewById(R.id.velravik_cloud_choosedir_normal);
		mLoadingView = findViewById(R.id.velravik_cloud_choosedir_loading_layout);

		mErrorView = findViewById(R.id.velravik_cloud_choosedir_error_view);

		mListView = (ListView) findViewById(R.id.velravik_cloud_choosedir_listview);

		mErrorButton = (Button) findViewById(R.id.velravik_cloud_btn_reload);
		mErrorButton.setOnClickListener(this);
	}

	@Override
	public void onTitleBarClick(TitleBarView viewID) {
		if (TitleBarView.LEFT_IMAGE_VIEW == viewID) {
			doBackButton();
		}

		if (TitleBarView.RIGHT_TEXT_VIEW == viewID) {
			doCancel();
		}
	}

	/**
	 * 取消上传
	 */
	private void doCancel() {

		// MainActivity.class 中 dir_id 为是当前目录
		toMainActivity(mCurrentDirID);
	}

	/**
	 * 返回上一层目录，直到根目录。
	 */
	private void doBackButton() {
		// When opened from another module there is no folder screen to return to, so back just
		// closes.
		if (isOtherModule) {
			finish();
		} else {

			if (mCurrentDirID.equals("0")) {
				toMainActivity(mCurrentDirID);

			} else {
				mCurrType = DisplayType.Loading;
				showByCurrentState(mCurrType);
				// The parent is found through the current folder's own dir_id in the DB; if the
				// folder or its parent's subfolder list is missing, a toast is shown and the
				// current folder stays.
				DBCloudFileEntity fileItem = DBService.getFileByID(mCurrentDirID,
						VelravikCloud.getVelravikCloud().getUserName());
				if (fileItem == null) {
					ToastUtil.showToast(getResources().getString(
							R.string.velravik_cloud_folder_is_root));
				} else {
					List<DBCloudFileEntity> mList = getFolders(mIntentType, fileItem.getDir_id());
					if (mList != null && !mList.isEmpty()) {
						mData = mList;
						mCurrentDirID = fileItem.getDir_id();
						mCurrType = DisplayType.Normal;
						showByCurrentState(mCurrType);
						mListView.setAdapter(new MyListViewAdapter(mData, this));
						changeTitleText();
					} else {
						ToastUtil.showToast(getResources().getString(
								R.string.velravik_cloud_folder_is_root));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTvDirChoose) {

			doCreateFolder();

		} else if (v == mBtnUpload) {
			doEnsure();
		} else if (v == mErrorButton) {

			ToastUtil.showToast(R.string.velravik_cloud_reload);
			if (onErrorButtonCallback != null) {
				onErrorButtonCallback.onPress();
			}

		}
	}

	/**
	 * The name entered in the dialog is created as a folder inside the current folder through
	 * requestGetUploadObjectInfo.
	 */
	private void doCreateFolder() {

		ReBuildAlertDialog dialog = new ReBuildAlertDialog(this, R.style.velravik_cloud_dialog);

		dialog.setOnRebuildListener(new OnRebuildListener() {

			@Override
			public void onConfirm(ReBuildAlertDialog dialog, String fileName) {
				dialog.dismiss();
				requestGetUploadObjectInfo(mCurrentDirID, fileName);
			}

			@Override
			public void onCancel(ReBuildAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Folder creation takes two server steps: this request obtains storage info for a zero-size
	 * NORMAL_DIR object named localPath, then requestObjectAdd registers it. The progress dialog
	 * stays up across both steps and is dismissed by whichever handler finishes. Nothing happens
	 * when checkNetState is false.
	 */
	public void requestGetUploadObjectInfo(String dirId, String localPath) {

		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			final FileObject mFileObject = new FileObject();
			mFileObject.setDirId(dirId);
			mFileObject.setFileName(localPath);
			mFileObject.setFileSize(0);
			mFileObject.setFileType(FileObjectType.NORMAL_DIR);
			mFileObject.setCreateTime(System.currentTimeMillis());
			mFileObject.setSuffix("");

			VelravikCloud.getVelravikCloud()
					.getUploadObjectInfo(
							0,
							Arrays.asList(new FileObject[] { mFileObject }),
							1,
							Integer.MAX_VALUE,
							new PlatformResultHandler() {

								@Override
								public void onSuccess(PlatformResult platformResult) {
									GetUploadObjectInfoResult result = (GetUploadObjectInfoResult) platformResult;
									// Only one object was sent, so its info is the first entry.
									FileObjectInfo mFileObjectInfo = result.getFileObjectInfos()
											.get(0);

									requestObjectAdd(mFileObject, mFileObjectInfo);
								}

								@Override
								public void onOtherFailure(PlatformResult platformResult,
										HttpException httpException) {
									dismissProgDialog();
									ToastUtil
											.showToast(ParseErrorCodeUtil.getErrorCodeMap(
													FileUploadDirChooseActivity.this).get(
													404));

								}

								@Override
								public void onCommandExecFailure(PlatformResult platformResult,
										int errCode) {
									dismissProgDialog();
									String s = ParseErrorCodeUtil.getErrorCodeMap(
											FileUploadDirChooseActivity.this).get(errCode,
											"unknown error");
									ToastUtil.showToast(s);

								}
							});
		}
	}

	/**
	 * Second step of folder creation: it registers the object using the cloud file name, host and
	 * site path from step one, then stores it with its new server id in the DB and redraws the
	 * current folder so the new folder appears.
	 */
	private void requestObjectAdd(final FileObject mFileObject, final FileObjectInfo mFileO) {
		if (checkNetState()) {
			VelravikCloud.getVelravikCloud().objectAdd(
					0,
					mFileObject,
					mFileO.getCloudFileName(),
					mFileO.getHostName(),
					mFileO.getSitePath(),

					new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult platformResult) {
							dismissProgDialog();
							ObjectAddResult result = (ObjectAddResult) platformResult;
							String id = result.getId();
							mFileObject.setId(id);
							savaFileObj2DB(mFileObject);
						}

						private void savaFileObj2DB(FileObject fileObject) {
							DBService.insertFile(fileObject, VelravikCloud.getVelravikCloud()
									.getUserName());

							refreshList(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());

						}

						@Override
						public void onOtherFailure(PlatformResult platformResult,
								HttpException httpException) {
							dismissProgDialog();
							ToastUtil
									.showToast(ParseErrorCodeUtil.getErrorCodeMap(
											FileUploadDirChooseActivity.this).get(
											404));

						}

						@Override
						public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
							dismissProgDialog();
							String s = ParseErrorCodeUtil.getErrorCodeMap(
									FileUploadDirChooseActivity.this).get(errCode, "unknown error");
							ToastUtil.showToast(s);

						}
					});
		}

	}

	/**
	 * The confirm button's action depends on the mode read in initData.
	 */
	private void doEnsure() {
		switch (mIntentType) {
		case INTENT_VALUE_UPLOAD:
			doUpload();
			break;
		case INTENT_VALUE_MODIFY_DIR:
			doModifyDir();
			break;
		default:
			ToastUtil.showToast("unknow operation !");
			break;
		}
	}

	/**
	 * Handles two independent sources: a "json" list of items from the in-app picker, after which
	 * MainActivity opens at the target folder, and a list of raw paths under
	 * EXTRA_UPLOAD_FILE_LIST, which are turned into items here before the screen closes.
	 */
	private void doUpload() {
		String json = mIntent.getStringExtra("json");
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();

			Type type = new TypeToken<List<GridItemEntity>>() {
			}.getType();
			List<GridItemEntity> files = gson.fromJson(json, type);

			startUploadService(files, VelravikCloud.getVelravikCloud().getUserName(), mCurrentDirID);

			toMainActivity(mCurrentDirID);

		}

		// 该方式目前只用于其他模块跳转
		ArrayList<String> files = mIntent.getStringArrayListExtra(EXTRA_UPLOAD_FILE_LIST);
		if (files != null && files.size() > 0) {
			List<GridItemEntity> fileList = new ArrayList<GridItemEntity>();

			for (String s : files) {
				GridItemEntity entity = new GridItemEntity();
				File file = new File(s);

				entity.setUrl(file.getAbsolutePath());
				entity.setFile_name(file.getName());
				// File length is narrowed to int to fit the item's size field.
				entity.setFile_size((int) file.length());
				String fileName = file.getName();
				// File type codes set here are 0 for photo names, 1 for video names and 2 for
				// everything else, including an empty name.
				if (TextUtils.isEmpty(fileName)) {
					entity.setFile_type(2);
				} else {
					if (StringUtils.isPhotoRes(fileName)) {
						entity.setFile_type(0);
					} else if (StringUtils.isVideoRes(fileName)) {
						entity.setFile_type(1);
					} else {
						entity.setFile_type(2);
					}
					// The suffix keeps the dot, e.g. "a.jpg" gives ".jpg"; a name without a dot
					// makes lastIndexOf return -1, substring throws, and the suffix is left unset.
					try {
						// 文件后缀
						entity.setSuffix(fileName.substring(fileName.lastIndexOf(".")));
					} catch (Exception e) {
					}
				}

				fileList.add(entity);
			}

			startUploadService(fileList, VelravikCloud.getVelravikCloud().getUserName(), mCurrentDirID);

			ToastUtil.showToast(getString(R.string.velravik_cloud_cloud_dir_choose_uploading));
			finish();
		}
	}

	/**
	 * 跳转传递
	 */
	private void toMainActivity(String mCurrentDirID) {
		Intent intent = new Intent(FileUploadDirChooseActivity.this, MainActivity.class);
		intent.putExtra("dir_id", mCurrentDirID);
		LogUtil.d("jump", "send");
		startActivity(intent);
		finish();
	}

	/**
	 * 启动上传服务
	 * 
	 * @param files
	 * @param userAccount
	 * @param targetDirId
	 * 
	 */
	private void startUploadService(List<GridItemEntity> files, String userAccount,
			String targetDirId) {

		// The whole list is sent as one JSON string in an ACTION_UPLOAD_LIST intent, with the
		// target folder and user stored on each entry.
		List<UploadEntity> uploadList = castFromGridItem(files, userAccount, targetDirId);
		Intent intent = new Intent(FileUploadDirChooseActivity.this, UploadService.class);
		// 上传列表

		Gson gson = new Gson();
		Type type = new TypeToken<List<UploadEntity>>() {
		}.getType();
		intent.setAction(Constants.ACTION_UPLOAD_LIST);
		intent.putExtra("JSON_LIST_OF_UPLOADENTITY_KEY", gson.toJson(uploadList, type));
		startService(intent);
	}

	/**
	 * 转换为上传实体列表
	 * 
	 * @param files
	 * @param userName
	 * @param targetDirId
	 * @return
	 */
	private List<UploadEntity> castFromGridItem(List<GridItemEntity> files, String userName,
			String targetDirId) {
		// The upload type comes from the file name through UploadEntity.getUploadFileType, not
		// from the item's own file_type, and the modify time is set to the moment of conversion.
		List<UploadEntity> list = new ArrayList<UploadEntity>();
		for (GridItemEntity entity : files) {
			UploadEntity uploadEntity = new UploadEntity();

			uploadEntity.setFile_name(entity.getFile_name());
			uploadEntity.setFile_size(entity.getFile_size());

			uploadEntity.setFile_type(UploadEntity.getUploadFileType(entity.getFile_name()));

			uploadEntity.setLast_modify_time(System.currentTimeMillis());
			uploadEntity.setSelect(entity.isSelect());
			uploadEntity.setSuffix(entity.getSuffix());
			uploadEntity.setTarget_dir_id(targetDirId);
			uploadEntity.setUser_name(userName);
			uploadEntity.setUrl(entity.getUrl());
			list.add(uploadEntity);
		}
		return list;
	}

	@SuppressWarnings("unused")
	private FileType getFileTypeFromGridItemEntity(GridItemEntity entity) {
		FileType type = FileType.TEXT;
		switch (entity.getFile_type()) {
		case 0:
			type = FileType.PICTURE;
			break;
		default:
			break;
		}
		return type;
	}

	@SuppressWarnings("unused")
	private GridItemEntity getEntityByFileName(List<GridItemEntity> files1, String fileName) {
		GridItemEntity entity = null;
		Iterator<GridItemEntity> iterator = files1.iterator();
		while (iterator.hasNext()) {
			GridItemEntity entity2 = iterator.next();
			if (entity2.getFile_name().equals(fileName)) {
				return entity2;
			}
		}
		return entity;
	}

	/**
	 * Moves the files whose ids are in the "json" extra into the current folder. A missing or
	 * empty "json" throws IllegalStateException, and choosing the folder given as "real_id" only
	 * shows a toast. Otherwise each file is read from the DB, given the current folder as its dir
	 * id, and all of them are sent in one modify request.
	 */
	private void doModifyDir() {
		// 准备参数
		String realID = mIntent.getStringExtra("real_id");
		final String userName = mIntent.getStringExtra("user_name");

		String json = mIntent.getStringExtra("json");
		Gson gson = new Gson();
		Type type = new TypeToken<List<String>>() {
		}.getType();
		List<String> fileIDs;

		if (json != null && !"".equals(json)) {
			fileIDs = gson.fromJson(json, type);
		} else {
			throw new IllegalStateException(
					"FileUploadDirChooseActivity  doModifyDir get json return null");
		}

		if (mCurrentDirID.equals(realID)) {
			// 检验合法性
			ToastUtil.showToast(R.string.velravik_cloud_cannot_move_to_self);
		} else {
			final List<FileObject> fileObjList = new ArrayList<FileObject>();
			for (String fileID : fileIDs) {
				DBCloudFileEntity fileItem = DBService.getFileByID(fileID, userName);
				FileObject fileObject = DBService.FileEntity2FileObject(fileItem);
				fileObject.setDirId(mCurrentDirID);
				fileObjList.add(fileObject);
			}

			showProgDialog(getString(R.string.velravik_cloud_waiting));
			VelravikCloud.getVelravikCloud().objectModify(
					109,
					fileObjList,
					1,
					65535,
					new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult platformResult) {

							dismissProgDialog();

							ObjectModifyResult result = (ObjectModifyResult) platformResult;

							// Results are keyed by file id; each success updates dir_id in the
							// local DB, and each failure adds ",name" to the message.
							Map<String, ModifyState> map = result.getModifyStateMap();
							StringBuilder message = new StringBuilder();
							for (FileObject fileObject : fileObjList) {

								if (map.get(fileObject.getId()) == ModifyState.MODIFY_SUCCESS) {
									DBCloudFileEntity file = DBService.getFileByID(
											fileObject.getId(), userName);
									file.setDir_id(mCurrentDirID);
									DBService.modifyFile(file);
								} else {
									String failed = "," + fileObject.getFileName();
									message.append(failed);
								}

							}

							if (message.length() > 0) {

								// Drops the leading comma, e.g. failures x and y give ",x,y",
								// which becomes "x,y" before the failure text is appended.
								message.deleteCharAt(0);

								message.append(" "
										+ FileUploadDirChooseActivity.this
												.getString(R.string.velravik_cloud_move_failed));

								ToastUtil.showToast(message.toString());
							}

							// 跳转到MainActivity 目标目录
							toMainActivity(mCurrentDirID);
						}

						@Override
						public void onOtherFailure(PlatformResult platformResult,
								HttpException httpException) {

							dismissProgDialog();
							ToastUtil
									.showToast(ParseErrorCodeUtil.getErrorCodeMap(
											FileUploadDirChooseActivity.this).get(
											404));
							// The retry runs doModifyDir again, so the extras are re-read and the
							// file list is rebuilt.
							setOnErrorButtonCallback(new OnErrorButtonCallback() {

								@Override
								public void onPress() {
									doModifyDir();
								}
							});
							mCurrType = DisplayType.Error;
							showByCurrentState(mCurrType);
						}

						@Override
						public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
							dismissProgDialog();
							String s = ParseErrorCodeUtil.getErrorCodeMap(
									FileUploadDirChooseActivity.this).get(errCode, "unknown error");
							ToastUtil.showToast(s);
							setOnErrorButtonCallback(new OnErrorButtonCallback() {

								@Override
								public void onPress() {
									doModifyDir();
								}
							});
							mCurrType = DisplayType.Error;
							showByCurrentState(mCurrType);
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		if (mData == null || mData.isEmpty()) {
			return;
		} else {
			mCurrType = DisplayType.Loading;
			showByCurrentState(mCurrType);
			String dir_id = mData.get(position).getReal_id();
			// getFolders leaves out the folders being moved, as refreshList does.
			List<DBCloudFileEntity> list = getFolders(mIntentType, dir_id);
			mData = list;
			mCurrentDirID = dir_id;

			if (list == null || list.isEmpty()) {
				mCurrType = DisplayType.Empty;
				showByCurrentState(mCurrType);

			} else {
				mCurrType = DisplayType.Normal;
				showByCurrentState(mCurrType);
				mListView.setAdapter(new MyListViewAdapter(mData, this));

			}
			// A fresh random id records which folder this request was for; e.g. tapping A (id 17)
			// and then B (id 42) means a late answer for 17 maps to A, not B, so it only updates
			// the DB.
			int i = new Random().nextInt();
			idMap.put(i, mCurrentDirID);
			VelravikCloud.getVelravikCloud().getObjectsList(i, dir_id, FileObjectReqType.ALL,
					FileObjectSortMethod.SORT_BY_SYS, "", 1,
					65535, this);

			changeTitleText();
		}

	}

	@Override
	public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
		String errorHint = ParseErrorCodeUtil.getErrorCodeMap(this).get(errCode, "unknown error");
		ToastUtil.showToast(errorHint);
		mCurrType = DisplayType.Error;
		showByCurrentState(mCurrType);
		setOnErrorButtonCallback(new OnErrorButtonCallback() {

			@Override
			public void onPress() {
				mCurrType = DisplayType.Loading;
				showByCurrentState(mCurrType);

				int i = new Random().nextInt();
				idMap.put(i, mCurrentDirID);
				VelravikCloud.getVelravikCloud().getObjectsList(i, mCurrentDirID, FileObjectReqType.ALL,
						FileObjectSortMethod.SORT_BY_SYS, "", 1,
						65535, FileUploadDirChooseActivity.this);

			}
		});
	}

	@Override
	public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
		String errorHint = ParseErrorCodeUtil.getErrorCodeMap(this).get(
				404);
		ToastUtil.showToast(errorHint);
		mCurrType = DisplayType.Error;
		setOnErrorButtonCallback(new OnErrorButtonCallback() {

			@Override
			public void onPress() {
				mCurrType = DisplayType.Loading;
				showByCurrentState(mCurrType);

				int i = new Random().nextInt();
				idMap.put(i, mCurrentDirID);
				VelravikCloud.getVelravikCloud().getObjectsList(i, mCurrentDirID, FileObjectReqType.ALL,
						FileObjectSortMethod.SORT_BY_SYS, "", 1,
						65535, FileUploadDirChooseActivity.this);

			}
		});
		showByCurrentState(mCurrType);
	}

	@Override
	public void onSuccess(PlatformResult platformResult) {
		GetObjectsListResult result = (GetObjectsListResult) platformResult;
		DBService.insertFileList(result.getFileObjectList(), VelravikCloud.getVelravikCloud()
				.getUserName());

		String s = idMap.get(result.getRequestId());
		if (mCurrentDirID.equals(s)) {
			refreshList(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());
		}

	}

	private interface OnErrorButtonCallback {
		void onPress();
	}

	/**
	 * Shows each folder with its name, its last modify time and a fixed folder icon; the list it
	 * is given must not be null, because getCount calls size on it.
	 */
	class MyListViewAdapter extends BaseAdapter {

		private List<DBCloudFileEntity> mData;
		private Context mContext;

		public MyListViewAdapter(List<DBCloudFileEntity> mData, Context mContext) {
			super();
			this.mData = mData;
			this.mContext = mContext;

		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Row views are inflated once and their child views kept in a ViewHolder tag; recycled
			// rows reuse the holder and only get new text.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.velravik_cloud_file_upload_choose_dir_listview_item, null);
				holder = new ViewHolder();
				// 各个文件名
				holder.mName = (TextView) convertView
						.findViewById(R.id.velravik_cloud_file_name_tv);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.velravik_cloud_file_expire_time_tv);
				holder.mImageView = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mName.setText(mData.get(position).getFile_name());
			holder.mTime.setText(DateTimeUtils.getDateTime(
					mData.get(position).getLast_modify_time(), "yyyy-MM-dd HH:mm:ss"));
			holder.mImageView.setImageResource(R.drawable.velravik_cloud_folder);
			return convertView;
		}

		class ViewHolder {
			// 文件夹图标

			ImageView mImageView;
			// 各个文件
			TextView mName;
			// 修改时间
			TextView mTime;
		}
	}

	/**
	 * The root gets the fixed chooser title; any other folder shows its name from the DB, and the
	 * title stays unchanged if the folder is not found.
	 */
	private void changeTitleText() {
		if (mCurrentDirID.equals("0")) {
			mTitleBar.setTitle(R.string.velravik_cloud_dir_choose);
		} else {
			DBCloudFileEntity file = DBService
					.getFileByID(mCurrentDirID, VelravikCloud.getVelravikCloud().getUserName());
			if (file != null) {
				mTitleBar.setTitle(file.getFile_name());
			}
		}
	}
}

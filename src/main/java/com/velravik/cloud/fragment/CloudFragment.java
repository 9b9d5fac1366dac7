/*
 * Shows one directory of the user's cloud storage as a list, with browsing, download, rename,
 * delete, move, new-folder and search actions. Each listing is read first from the local database
 * in an AsyncTask, and a server listing is usually started too; its reply is written into the
 * database and, when it is still the newest request, the list is rebuilt from the database. Shared
 * state (mCurDirId, mCurFileEntity, mFileObjects, mAdapter) is replaced on every load, and a fresh
 * adapter is built each time. Changes made on the server (rename, delete, new folder) are mirrored
 * into the database before the view reloads from it.
 */
package com.velravik.cloud.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.DevBindSerDetailActivity;
import com.velravik.cloud.activity.FileUploadActivity;
import com.velravik.cloud.activity.FileUploadDirChooseActivity;
import com.velravik.cloud.activity.ImageDetailActivity;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.activity.SearchFileActivity;
import com.velravik.cloud.adapter.CloudFileAdapter;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.dialog.VelravikAlertDialog;
import com.velravik.cloud.dialog.ReBuildAlertDialog;
import com.velravik.cloud.dialog.ReNameDialog;
import com.velravik.cloud.domain.CloudBindInfo;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.MorePopupWindow;
import com.velravik.cloud.ui.widget.RefreshListView;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.IntentUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OSSUtil;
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
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for clicks, list items, the select-all box, adapter row
 * actions, title bar taps, search and pull-to-refresh, and it is the result handler for every
 * server directory listing started by requestGetObjectsList.
 */
public class CloudFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        CloudFileAdapter.OnChildSelectedListener, VelravikCloudTitleBar.OnTitleViewClickListener, RefreshListView.OnClickSearchListener, RefreshListView.OnRefreshListener,
        PlatformResultHandler {
    /**
     * Request code for the search screen, 0x65 = 101, matched again in onActivityResult.
     */
    private static final int SEARCH_REQUEST_CODE = 0x65;
    /**
     * Same value as Activity.RESULT_OK (-1), so results from the search screen compare against it
     * directly.
     */
    private static final int RESULT_OK = -1;

    private View mEmptyPart;
    private View mMainPart;
    private View mLoadingPart;
    private View mExpirePart;

    private Button mEmptyBtn;
    private Button mBtnSell;
    private TextView mTvSell;

    private View mEditView;
    private CheckBox mCbSelecet;
    private TextView mTvSelect;
    private Button mBtnMove;
    private Button mBtnDel;

    private VelravikCloud mVelravikCloud;

    private VelravikCloudTitleBar mTitleBar;
    private RefreshListView mFileObjLv;
    /**
     * Rows of the current directory; replaced as a whole on each load, never edited in place, and
     * indexed by onItemClick.
     */
    private List<DBCloudFileEntity> mFileObjects = new ArrayList<>();
    /**
     * Database row of the directory being shown; null when getFileEntity finds no row for the
     * directory id, which the code treats as the top level (default title, back leaves the
     * fragment).
     */
    private DBCloudFileEntity mCurFileEntity = null;
    /**
     * Directory id in use; it starts at "0" and is overwritten by setCurrentDirId and
     * handlerFileList.
     */
    private String mCurDirId = "0";
    private CloudFileAdapter mAdapter;
    private MorePopupWindow mPopupWin;

    /**
     * Set to false just before the adapter's select-all callback updates the checkbox, so
     * onCheckedChanged skips pushing that state back into the adapter; onCheckedChanged resets it
     * to true each time.
     */
    private boolean isCanSelect = true;

    /**
     * Passed as isBackOpreat on the first load; false means the first load also asks the server.
     */
    private boolean isFist = false;//是否是第一次请求

  /**
   * Counter for directory-listing requests; each request pre-increments it, so only the reply
   * whose id equals the current value may rebuild the list.
   */
  private   int mReqObjectId =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up here, before onActivityCreated runs initData, so the
        // first load finds every view in place.
        View itemView = inflater.inflate(R.layout.velravik_cloud_fragment_cloud, null);
        initView(itemView);
        initListener();
        return itemView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment always leaves edit mode, clearing any half-made
        // multi-selection.
        if (mAdapter != null && mAdapter.isEditType()) {
            mAdapter.setEditType(false);
            showEditFileView(false);
        }

        // Queries the cloud-storage subscription on every resume with request id 1000 to decide
        // whether the expiry panel covers the file list.
        VelravikCloud.getVelravikCloud().getUserCloudInfo(1000, ServiceType.PERSONAL_CLOUD_STORAGE, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                if (result.getErrorCode() == 0) {
                    List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) result).getUserCloudInfoList();
                    if (userCloudInfoList.size() > 0) {
                        UserCloudInfo userCloudInfo = userCloudInfoList.get(0);
                        // Milliseconds since expiry; positive means the expiry time has passed.
                        // Example: now 5000 and expire time 4000 give 1000, which takes the
                        // expired branch; expire time 6000 gives -1000, which hides the panel.
                        long cutTime = System.currentTimeMillis() - userCloudInfo.getExpireTime();

                        //服务器返回时间0表示还未开通
                        if (userCloudInfo.getExpireTime() == 0) {
                            showExpireView(getString(R.string.velravik_cloud_cloud_undredge), true);
                        } else if (cutTime > 0) {
                            showExpireView(getString(R.string.velravik_cloud_cloud_expire), true);
                        } else {
                            showExpireView("", false);
                        }
                    }
                } else if (result.getErrorCode() == 7733) { //暂未开启服务
                    showExpireView(getString(R.string.velravik_cloud_cloud_undredge), true);
                }
            }

            // Shows or hides the expiry panel with its message; while it is shown, the title's
            // right icon and the activity's floating control are hidden, and both are shown again
            // when it hides.
            void showExpireView(String msg, boolean isShow) {
                mTvSell.setText(msg);
                mExpirePart.setVisibility(isShow ? View.VISIBLE : View.GONE);
                // controlMoreActionView sets this same icon after each load, so whichever of the
                // two runs last decides its visibility.
                mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, isShow ? View.GONE : View.VISIBLE);

                if (ct != null) {
                    ((MainActivity) ct).setFloatVisibility(isShow ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException error) {

            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Before the fragment is attached only the id is stored, and initData later loads that
     * directory; once attached, the directory is loaded immediately, including a server request.
     */
    public void setCurrentDirId(String dirId) {
        mCurDirId = dirId;
        if (isAdded()) {
            handlerFileList(mCurDirId, false);
        }
    }

    private void initView(View itemView) {
        mTitleBar = (VelravikCloudTitleBar) itemView.findViewById(R.id.velravik_cloud_titlebar);
        mEmptyPart = itemView.findViewById(R.id.velravik_cloud_cloud_file_empty_part);
        mEmptyBtn = (Button) itemView.findViewById(R.id.velravik_cloud_btn_go_upload);
        mMainPart = itemView.findViewById(R.id.velravik_cloud_cloud_file_main_part);
        mFileObjLv = (RefreshListView) itemView.findViewById(R.id.velravik_cloud_refresh_lv);
        // Turns off the list's load-more footer, since each listing asks the server for the whole
        // directory at once.
        mFileObjLv.setIncludeLoadMore(false);//去除刷新中加载更多控件显示

        mLoadingPart = itemView.findViewById(R.id.velravik_cloud_cloud_file_loading);
        mExpirePart = itemView.findViewById(R.id.velravik_cloud_cloud_expire_part);
        mBtnSell = (Button) itemView.findViewById(R.id.velravik_cloud_btn_go);
        mTvSell = (TextView) itemView.findViewById(R.id.velravik_cloud_tv_expire_msg);

        mEditView = itemView.findViewById(R.id.velravik_cloud_cloud_edit_view);
        mTvSelect = (TextView) itemView.findViewById(R.id.velravik_cloud_file_select_all_tv);
        mCbSelecet = (CheckBox) itemView.findViewById(R.id.velravik_cloud_file_select_all_cb);
        // Label starts at a selection count of 0; onSelect and onCheckedChanged rewrite it with
        // the current count.
        mTvSelect.setText("" + String.format("" + getResources().getText(R.string.velravik_cloud_select_all), 0));

        mBtnDel = (Button) itemView.findViewById(R.id.velravik_cloud_file_select_del_btn);
        mBtnMove = (Button) itemView.findViewById(R.id.velravik_cloud_file_select_move_btn);
    }


    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mEmptyBtn.setOnClickListener(this);
        mFileObjLv.setOnRefreshListener(this);
        mFileObjLv.setOnClickSearchListener(this);
        mFileObjLv.setOnItemClickListener(this);
        mCbSelecet.setOnCheckedChangeListener(this);
        mBtnDel.setOnClickListener(this);
        mBtnMove.setOnClickListener(this);
        mBtnSell.setOnClickListener(this);
    }

    /**
     * Hides the loading part and shows either the list or the empty panel. In an empty directory
     * whose own row has file_type 2 the upload button stays hidden, matching
     * controlMoreActionView, which hides the more menu there.
     */
    private void sortView(boolean isEmpty) {
        mLoadingPart.setVisibility(View.GONE);
        if (isEmpty) {//文件夹为空
            if (mCurFileEntity != null && mCurFileEntity.getFile_type() == 2) {
                mEmptyBtn.setVisibility(View.GONE);
            } else {
                mEmptyBtn.setVisibility(View.VISIBLE);
            }
            mEmptyPart.setVisibility(View.VISIBLE);
            mMainPart.setVisibility(View.GONE);
        } else {//文件夹不为空
            mEmptyPart.setVisibility(View.GONE);
            mMainPart.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        ((MainActivity) ct).showFloat(true, false);

        mVelravikCloud = VelravikCloud.getVelravikCloud();
        // mCurDirId may already hold a directory set by setCurrentDirId before attachment.
        handlerFileList(mCurDirId, isFist);
    }

    /**
     * 主要是异步去读取本地数据以及请求服务器文件列表，没有的话，更改提示内容
     *
     * @param dirId        文件夹id
     * @param isBackOpreat 是否是点击了返回操作
     */
    public void handlerFileList(String dirId, boolean isBackOpreat) {
        // Stored before the task starts, so refresh, upload and new-folder actions use the new
        // directory even while loading.
        mCurDirId = dirId;

        // Stops any pull-to-refresh animation left over from the previous directory.
        mFileObjLv.completeRefresh();

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                mLoadingPart.setVisibility(View.VISIBLE);
                mMainPart.setVisibility(View.GONE);
            }

            @Override
            protected Boolean doInBackground(Void[] objects) {

                // Both database reads and, unless this is a back move, the start of the server
                // listing run off the main thread; the server reply arrives later in onSuccess,
                // onOtherFailure or onCommandExecFailure.
                mFileObjects = getFileListFormDB(dirId);
                mCurFileEntity = getFileEntity(dirId);

                // Back moves, rename and new-folder reloads pass true and show only what the
                // database holds, without a server round trip.
                if (!isBackOpreat) {
                    requestGetObjectsList(dirId);
                }
                // True means the directory is empty locally; a null list from the database counts
                // as empty.
                return mFileObjects == null || mFileObjects.size() == 0;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The fragment may have been detached while the task ran; then no view is touched.
                if (isAdded()) {
                    // A non-empty local list or a database-only load changes the view here. When
                    // the database has nothing and a server listing was started, the loading part
                    // set in onPreExecute stays visible until that listing replies.
                    if (!result || isBackOpreat) {
                        sortView(result);
                        initLvData();
                    }

                    // Title and more-menu depend only on mCurFileEntity, so they update even while
                    // the server listing is still pending.
                    showTitleText();
                    controlMoreActionView();
                }
            }

        }.execute();
    }

    /**
     * 文件类型为2的目录中不显示更多按钮
     */
    private void controlMoreActionView() {
        // Directories with file_type 2 hide the more menu, so no upload, new folder or edit is
        // offered inside them; INVISIBLE keeps the title layout while hiding the icon.
        if (mCurFileEntity != null && mCurFileEntity.getFile_type() == 2) {
            mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.INVISIBLE);
        } else {
            mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.VISIBLE);
        }
    }

    /**
     * Looks up a single row by real id for the current user; a null result makes the fragment
     * treat the directory as the top level.
     */
    private DBCloudFileEntity getFileEntity(String realId) {
        return DBService.getFileByID(realId, mVelravikCloud.getUserName());
    }

    /**
     * Rows stored for the given parent directory and the current user.
     */
    private List<DBCloudFileEntity> getFileListFormDB(String dirId) {
        return DBService.getFileList(dirId, VelravikCloud.getVelravikCloud().getUserName());
    }

    /**
     * A new adapter replaces the old one on every reload, so any selection and edit mode held by
     * the old adapter are dropped.
     */
    private void initLvData() {
        if (mFileObjects != null) {
            mAdapter = new CloudFileAdapter(ct, mFileObjects, mFileObjLv);
            mAdapter.setOnChildSelectedListener(this);
            mAdapter.setOnSelectAllChanagedListener(new CloudFileAdapter.OnSelectAllChanagedListener() {

                @Override
                public void onSelectAll(boolean isSelect) {
                    // Only a real change is forwarded; otherwise setChecked would not fire
                    // onCheckedChanged and isCanSelect would stay false until the next change.
                    if (mCbSelecet.isChecked() != isSelect) {
                        isCanSelect = false;//保证点击全部列表时候全选框的状态正确但是不调用setIsSelectAll方法
                        mCbSelecet.setChecked(isSelect);
                    }
                }

                @Override
                public void onSelect(int num) {
                    // num is the count of selected rows, written into the select-all label's
                    // format string.
                    String selectAllInfo = String.format("" + getResources().getText(R.string.velravik_cloud_select_all), num);
                    mTvSelect.setText(selectAllInfo);
                }
            });
            mFileObjLv.setAdapter(mAdapter);
        }
    }

    private void showTitleText() {
        if (mCurFileEntity != null) {
            mTitleBar.setTitle(mCurFileEntity.getFile_name());
        } else {
            mTitleBar.setTitle(getString(R.string.velravik_cloud_cloud_storage));
        }
    }

    /**
     * Shows or hides the title's back icon.
     */
    private void showTitleBarBackBtn(boolean isShow) {
        mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW, isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示重新构建dialog
     */
    private void showReBuildDialog() {
        // New-folder flow: the entered name goes to requestGetUploadObjectInfo, which obtains
        // upload details and then creates the folder under mCurDirId.
        final ReBuildAlertDialog dialog = new ReBuildAlertDialog(ct, R.style.velravik_cloud_dialog);
        dialog.setOnRebuildListener(new ReBuildAlertDialog.OnRebuildListener() {
            @Override
            public void onConfirm(ReBuildAlertDialog dialog, final String dirName) {
                dialog.dismiss();
                // mCurDirId is read when the user confirms, so the folder is made in whatever
                // directory is shown at that moment.
                requestGetUploadObjectInfo(mCurDirId, dirName);
            }

            @Override
            public void onCancel(ReBuildAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 右上角popupwindow
     */
    private void showPopWindow() {
        // The popup is built once and reused; its callbacks read mCurDirId when tapped, so they
        // always act on the directory shown then.
        if (mPopupWin == null) {
            mPopupWin = new MorePopupWindow(ct);
            mPopupWin.setOnCmdClickListener(new MorePopupWindow.OnCmdClickListener() {

                @Override
                public void onUpLoad() {
                    mPopupWin.dismiss();
                    Intent intent = new Intent(getActivity(), FileUploadActivity.class);
                    // The upload screen receives the current directory id under "dir_id", the same
                    // key the empty-panel button uses.
                    intent.putExtra("dir_id", mCurDirId);
                    startActivity(intent);
                }

                @Override
                public void onReBuild() {
                    mPopupWin.dismiss();
                    showReBuildDialog();
                }

                @Override
                public void onEdit() {
                    mPopupWin.dismiss();
                    showEditFileView(true);
                }

                @Override
                public void onUpGrade() {
                    mPopupWin.dismiss();
                    // Upgrade fetches the personal storage subscription, and the reply opens the
                    // order page.
                    requestUserCloudInfo(ServiceType.PERSONAL_CLOUD_STORAGE);
                }
            });

            mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full opacity when the popup closes, whatever closed it.
                    setWindAlpha(1f);
                }
            });
        }
        // Dims the window behind the popup to 40% opacity; the dismiss listener undoes it.
        setWindAlpha(0.4f);
        mPopupWin.showPopupWindow(mTitleBar);
    }

    /**
     * 设置窗口背景透明度
     */
    public void setWindAlpha(float alpha) {
        WindowManager.LayoutParams lp = ct.getWindow()
                .getAttributes();
        // Window alpha runs from 0.0 (transparent) to 1.0 (opaque).
        lp.alpha = alpha; //0.0-1.0
        ct.getWindow().setAttributes(lp);
    }

    /**
     * 批量移动或者删除文件
     *
     * @param isdel true为删除，false为移动
     */
    private void doEditFile(boolean isdel) {
        if (mAdapter != null) {
            // The adapter's selected rows; the cast requires getDelFileEntity to return an
            // ArrayList, since doMoveFile takes one.
            ArrayList<DBCloudFileEntity> fileEntities = (ArrayList<DBCloudFileEntity>) mAdapter.getDelFileEntity();
            if (fileEntities != null && fileEntities.size() > 0) {
                // Delete needs only the real ids, while move builds its own id list from the rows.
                List<String> delFileIds = HandlerUtils.getFileEntityFileIds(fileEntities);
                if (isdel) {//删除文件
                    doDelFile(delFileIds);
                } else {//移动文件
                    doMoveFile(fileEntities);
                }
            } else {
                // No selection shows a prompt instead of opening a dialog; with no adapter yet,
                // nothing happens.
                ToastUtil.showToast(R.string.velravik_cloud_select_edit_file);
            }
        }
    }

    /**
     * 显示修改delete文件,移除文件文件view
     */
    private void showEditFileView(boolean isShow) {
        // Entering edit mode swaps the more icon for a cancel text and shows the delete/move bar;
        // leaving does the reverse.
        if (isShow) {
            mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.GONE);
            mTitleBar.setRightText(R.string.velravik_cloud_cancel);
            mEditView.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.setEditType(true);
            }
            // Unchecking fires onCheckedChanged, which (with isCanSelect true) tells the adapter
            // to deselect everything and resets the count label to 0.
            mCbSelecet.setChecked(false);
        } else {
            mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.VISIBLE);
            mTitleBar.setVisibility(VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW, View.GONE);
            mEditView.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.setEditType(false);
            }
            mCbSelecet.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user tap on the box selects or deselects every row; a change forced from onSelectAll
        // skips this because isCanSelect is false. Example: tapping the last unselected row makes
        // the adapter report select-all true, the box checks without calling setIsSelectAll, and
        // the flag returns to true below.
        if (mAdapter != null && isCanSelect) {
            mAdapter.setIsSelectAll(isChecked);
        }
        // Label always shows the adapter's current selected count, or 0 with no adapter.
        mTvSelect.setText("" + String.format("" + getResources().getText(R.string.velravik_cloud_select_all), mAdapter != null ? mAdapter.getDelFileEntity().size() : 0));
        isCanSelect = true;
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView ViewFlag) {
        if (VelravikCloudTitleBar.TitleBarView.RIGHT_IMAGE_VIEW.equals(ViewFlag)) {
            showPopWindow();
        } else if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(ViewFlag)) {
            // The left icon routes through the activity's back handling, which can reach doBack.
            ct.onBackPressed();
        } else if (VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(ViewFlag)) {
            showEditFileView(false);
        }
    }

    /**
     * Back goes, in order, out of edit mode, then up to the parent directory from the local
     * database only, and returns true only when neither applies, that is at the top level with no
     * edit mode.
     */
    public boolean doBack() {
        boolean temp = false;
        if (mAdapter != null && mAdapter.isEditType()) {
            mAdapter.setEditType(false);
            showEditFileView(false);
            mFileObjLv.hideHeader();
        } else if (mCurFileEntity != null) {
            // The parent id comes from the current directory's row; isBackOpreat true skips the
            // server listing.
            handlerFileList(mCurFileEntity.getDir_id(), true);
            mFileObjLv.hideHeader();
        } else {
            mFileObjLv.hideHeader();
            temp = true;
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnDel) {
            doEditFile(true);
        } else if (v == mEmptyBtn) {
            Intent intent = new Intent(getActivity(), FileUploadActivity.class);
            intent.putExtra("dir_id", mCurDirId);
            startActivity(intent);
        } else if (v == mBtnMove) {
            doEditFile(false);
        } else if (v == mBtnSell) {
            // Opens the purchase page for personal cloud storage from the expiry panel.
            OrderDetailWebViewActivity.startActivityForAddService(ct, ServiceType.PERSONAL_CLOUD_STORAGE, null, null);
        }
    }

    @Override
    public void onChildSelected(DBCloudFileEntity fileEntity, CloudFileAdapter.HandlerType handlertype) {
        // Download is refused for anything but file_type 0, then an existing transport row for the
        // same local id is checked before a new download starts.
        if (CloudFileAdapter.HandlerType.DOWNLOAD == handlertype) {
            //检查下载任务是否存在
            if (fileEntity.getFile_type() != 0) {
                ToastUtil.showToast(R.string.velravik_cloud_folder_not_support_download);
            } else {
                if (DBService.getTranportEntityByLocalID(fileEntity.getLocal_id()) != null) {
                    DBCloudTransportEntity transFileEntity = DBService
                            .getTranportEntityByLocalID(fileEntity.getLocal_id());
                    // With transport type 0 (upload) the file is treated as already on the device
                    // and handleConfict decides; other transport types fall through to a new
                    // download.
                    switch (transFileEntity.getTransport_type()) {
                        case 0://上传
                            if (transFileEntity.getTransport_state() == 4) {

                            }
                            if (handleConfict(transFileEntity)) {//存在则直接返回
                                return;
                            }
                            break;
                        case 1://下载
                            // Download states 0 to 2 block a new request; state 3 goes to
                            // handleConfict; any other state starts a new download.
                            switch (transFileEntity.getTransport_state()) {
                                case 0:
                                case 1:
                                case 2:
                                    //任务已经进行，不能下载
                                    ToastUtil.showToast(R.string.velravik_cloud_download_task_already_running);
                                    return;
                                case 3:
                                    if (handleConfict(transFileEntity)) {//存在则直接返回
                                        return;
                                    }
                                    break;
                            }
                            break;
                    }
                }
                // Reached when no transport row exists or the existing one allows a new download.
                sendDownServcie(fileEntity);
            }
        } else if (CloudFileAdapter.HandlerType.MOVE == handlertype) {//移动到
            // The file's parent directory is sent as "real_id", while the item's own real id goes
            // in the JSON list.
            String curDirId = fileEntity.getDir_id();
            String userName = fileEntity.getUser_name();

            Intent intent = new Intent(getActivity(), FileUploadDirChooseActivity.class);
            Gson gson = new Gson();
            List<String> realIds = new ArrayList<>();
            realIds.add(fileEntity.getReal_id());
            // The id list is JSON-encoded with a string-list type, as one element.
            String json = gson.toJson(realIds, new TypeToken<List<String>>() {
            }.getType());
            // The directory chooser receives the same extras for single and batch moves
            // (doMoveFile); only the source of "real_id" differs.
            intent.putExtra("intent_key", 110);
            intent.putExtra("json", json);
            intent.putExtra("user_name", userName);
            intent.putExtra("real_id", curDirId);
            startActivity(intent);
        } else if (CloudFileAdapter.HandlerType.DELETE == handlertype) {//删除文件
            // One real id goes through the same confirm-then-delete path as batch delete.
            List<String> fileIds = Arrays.asList(fileEntity.getReal_id());
            doDelFile(fileIds);
        } else if (CloudFileAdapter.HandlerType.SHARE == handlertype) {
            ToastUtil.showToast(R.string.velravik_cloud_unsupported);
        } else if (CloudFileAdapter.HandlerType.RENAME == handlertype) {
            doReName(fileEntity);
        }

    }

    /**
     * 开启开启下载服务
     *
     * @param fileEntity 需要下载文件
     */
    private void sendDownServcie(DBCloudFileEntity fileEntity) {
        // Starts DownService with a JSON list holding one DownEntity, under the key and action
        // string the service is started with here.
        Intent downService = new Intent(getActivity(), DownService.class);
        Gson gson = new Gson();
        DownEntity downEntity = new DownEntity();
        downEntity.setCloud_file_name(fileEntity.getCloud_file_name());//oss文件名
        downEntity.setFile_name(fileEntity.getFile_name());//文件显示名称
        downEntity.setFile_size(fileEntity.getFile_size());//文件大小
        // Display type is derived from the file name, separately from the row's file_type.
        downEntity.setFile_type(DownEntity.getFileType(fileEntity.getFile_name()));//文件类型
        // Only file_type 0 is a plain file; download is reached only for those, so this sets false
        // on that path.
        if (fileEntity.getFile_type() == 0) {
            downEntity.setFolder(false);
        } else {
            downEntity.setFolder(true);
        }
        downEntity.setLocal_id((int) fileEntity.getLocal_id());//本地文件id
        // Local target path is built from the user name and display name, so two downloads with
        // the same name share a path.
        downEntity.setLocal_path(FileUtils.getDownloadFilePath(VelravikCloud.getVelravikCloud().getUserName(), downEntity.getFile_name()));
        downEntity.setReal_id(fileEntity.getReal_id());
        downEntity.setSelected(false);
        // Thumbnail address is built from the stored cloud file name.
        downEntity.setThumbUrl(OSSUtil.getPhotoUrl(fileEntity.getCloud_file_name(), true));
        // New tasks start with zero bytes moved and zero speed.
        downEntity.setTransfer_size(0);
        downEntity.setSpeed(0);

        List<DownEntity> downEntities = new ArrayList<DownEntity>();
        downEntities.add(downEntity);
        downService.putExtra("JSON_LIST_OF_DONWENTITY_KEY", gson.toJson(downEntities, new TypeToken<List<DownEntity>>() {
        }.getType()));
        downService.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
        getActivity().startService(downService);
    }

    /**
     * 有任务且已经完成的文件下载路径冲突，并弹出窗口让用户选择处理方式
     *
     * @param transFileEntity 下载任务实体
     * @return 是否需要用户处理, true为会影响之后的流程; false为不用处理，可继续之后的流程
     */
    private boolean handleConfict(DBCloudTransportEntity transFileEntity) {
        // If the earlier task's file is gone, its transport row is deleted and false lets the
        // caller start a new download. If it still exists, a dialog offers open, re-download or
        // cancel, and true stops the caller; re-download then happens from inside the dialog.
        String localFilePath = transFileEntity.getLocal_path();
        LogUtil.i(localFilePath);
        File localfile = new File(localFilePath);
        if (!localfile.exists()) {
            //本地文件不存在，删除原任务
            DBService.deleteTransport(transFileEntity.getLocal_id());
            return false;
        } else {
            // The constructor shows the dialog; the user's choice is handled later in its onClick.
            MyDialog dialog = new MyDialog(ct, transFileEntity);
            boolean returnFlag = dialog.getReturnFlag();
            Log.i("handleConfict ", "" + returnFlag);
            return true;
        }

    }

    /**
     * 自定义的弹窗
     */
    class MyDialog extends Dialog implements View.OnClickListener {

        TextView mOpenLocalFileTV;
        TextView mReDownTV;
        TextView mCancelTV;
        private DBCloudTransportEntity mTransFileEntity;
        /**
         * Set by onClick: true for open or cancel, false for re-download.
         */
        private boolean mReturn;

        public MyDialog(Context context, DBCloudTransportEntity fileEntity) {
            super(context, R.style.velravik_cloud_dialog);
            setContentView(R.layout.velravik_cloud_dialog);
            mTransFileEntity = fileEntity;
            mOpenLocalFileTV = (TextView) findViewById(R.id.velravik_cloud_dialog_open_local_file);
            mReDownTV = (TextView) findViewById(R.id.velravik_cloud_dialog_redownload_file);
            mCancelTV = (TextView) findViewById(R.id.velravik_cloud_dialog_cancel);

            mOpenLocalFileTV.setOnClickListener(this);
            mReDownTV.setOnClickListener(this);
            mCancelTV.setOnClickListener(this);
            show();
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        public boolean getReturnFlag() {
            return mReturn;
        }

        @Override
        public void onClick(View v) {
            if (v == mOpenLocalFileTV) {
                String filePathString = mTransFileEntity.getLocal_path();
                File file = new File(filePathString);
                Uri uri = Uri.fromFile(file);
                // Opens the local file in an outside viewer, with the MIME type taken from the
                // file name.
                Intent openLocalFileIntent = new Intent("android.intent.action.VIEW");
                openLocalFileIntent.setDataAndType(uri, FileUtils.getMIMEType(file)); // 根据后缀名设置intent类型
                startActivity(openLocalFileIntent);
                mReturn = true;
                this.cancel();
            } else if (v == mReDownTV) {
                // The file row is fetched before the transport row is deleted, since both are
                // keyed by the same local id.
                DBCloudFileEntity fileEntity = DBService.getFileByLocalID(mTransFileEntity.getLocal_id());
                DBService.deleteTransport(mTransFileEntity.getLocal_id());
                mReturn = false;
                sendDownServcie(fileEntity);
                this.cancel();
            } else if (v == mCancelTV) {
                mReturn = true;
                this.cancel();
            }

        }
    }

    /**
     * 重命名dialog
     *
     * @param fileEntity 需要重命名的文件
     */
    private void doReName(final DBCloudFileEntity fileEntity) {
        // Rename sends a request only when the name actually changed; an unchanged name just
        // closes the dialog.
        ReNameDialog dialog = new ReNameDialog(ct, R.style.velravik_cloud_dialog);
        dialog.setDBCloudEntity(fileEntity);
        dialog.setOnReNameListener(new ReNameDialog.OnReNameListener() {
            @Override
            public void onConfirm(ReNameDialog dialog, String newName) {
                dialog.dismiss();
                if (!fileEntity.getFile_name().equals(newName)) {
                    // Builds the request list from the row with the new name, keeping its parent
                    // directory.
                    List<FileObject> fileObjList = HandlerUtils.parseFileEntity2FileObjects(fileEntity, newName, fileEntity.getDir_id());
                    requestObjectModify(fileObjList);
                }
            }

            @Override
            public void onCancel(ReNameDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches subscription details with serviceType's number as the request id; the reply's id
     * picks the page to open. Only personal storage is passed in this fragment.
     */
    private void requestUserCloudInfo(final ServiceType serviceType) {
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.getUserCloudInfo(serviceType.getNum(),
                    serviceType,
                    null,
                    null,
                    new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult result) {
                            PlatformCmd requestCommand = result.getRequestCommand();
                            // The command check makes sure the progress dialog is dismissed only
                            // for this reply type.
                            if (PlatformCmd.getUserCloudInfo == requestCommand) {
                                dismissProgDialog();
                                List<UserCloudInfo> userCloudInfoList = ((GetUserCloudInfoResult) result).getUserCloudInfoList();

                                if (userCloudInfoList != null && userCloudInfoList.size() > 0) {
                                    UserCloudInfo cloudInfo = userCloudInfoList.get(0);

                                    if (ServiceType.PUSH.getNum() == result.getRequestId()) {
                                        CloudBindInfo cloudBindInfo = new CloudBindInfo(null, cloudInfo);
                                        DevBindSerDetailActivity.startActivity(ct, cloudBindInfo);
                                    } else if (ServiceType.PERSONAL_CLOUD_STORAGE.getNum() == result.getRequestId()) {
                                        CloudBindInfo cloudBindInfo = new CloudBindInfo(null, cloudInfo);
                                        OrderDetailWebViewActivity.startActivityForUpdateService(ct, cloudBindInfo, null, null);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onOtherFailure(PlatformResult result, HttpException error) {
                            PlatformCmd requestCommand = result.getRequestCommand();
                            if (PlatformCmd.getUserCloudInfo == requestCommand) {
                                dismissProgDialog();
                                // The error map's entry under 404 is used for every transport
                                // failure; command failures below look up their own code with a
                                // fallback text.
                                ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(ct).get(404));
                            }
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult result, int errorCode) {
                            PlatformCmd requestCommand = result.getRequestCommand();
                            if (PlatformCmd.getUserCloudInfo == requestCommand) {
                                dismissProgDialog();
                                ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(ct).get(errorCode, "unknown error"));
                            }
                        }
                    });
        }

    }

    /**
     * 修改文件名
     *
     * @param fileObjList 文件列表
     */
    protected void requestObjectModify(final List<FileObject> fileObjList) {
        // The progress dialog is shown only when the network check passes; every callback
        // dismisses it.
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.objectModify(2, fileObjList, 1, Integer.MAX_VALUE, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    dismissProgDialog();
                    Map<String, ModifyState> modifyStateMap = ((ObjectModifyResult) result).getModifyStateMap();
                    // Only the first object's state is checked, which matches the single-object
                    // list built by doReName; the database changes only on success.
                    if (modifyStateMap.get(fileObjList.get(0).getId()) == ModifyState.MODIFY_SUCCESS) {//文件名修改成功才修改数据库
                        changeDB(fileObjList);
                    } else {
                        ToastUtil.showToast(fileObjList.get(0).getFileName() + " " + getString(R.string.velravik_cloud_rename_failed));
                    }
                    // Reloads from the database only, on success or failure, so a failed rename
                    // still redraws the list.
                    handlerFileList(mCurDirId, true);
                }

                private void changeDB(List<FileObject> fileObjList) {
                    DBService.updateObjectModify(fileObjList);
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException error) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
                }
            });
        }
    }

    /**
     * 删除文件dialog
     *
     * @param fileIds 需要删除的文件列表
     */
    private void doDelFile(final List<String> fileIds) {
        // Shared confirmation for single and batch delete; nothing is sent until the user
        // confirms.
        VelravikAlertDialog delfile = new VelravikAlertDialog(ct, R.style.velravik_cloud_dialog);
        delfile.setMsg(getString(R.string.velravik_cloud_delete_this_files));
        delfile.setPositionMsg(getString(R.string.velravik_cloud_confirm));
        delfile.setCancelMsg(getString(R.string.velravik_cloud_cancel));

        delfile.setOnHandListener(new VelravikAlertDialog.OnHandListener() {
            @Override
            public void onConfirm(VelravikAlertDialog dialog) {
                dialog.dismiss();
                requestDelFile(fileIds);
            }

            @Override
            public void onCancel(VelravikAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        delfile.show();
    }

    /**
     * 移动文件
     *
     * @param delFileEntity 需要移动的文件列表
     */
    private void doMoveFile(ArrayList<DBCloudFileEntity> delFileEntity) {
        // Batch move: real ids of all selected rows are encoded as JSON, and the current directory
        // is the source.
        Intent intent = new Intent(getActivity(), FileUploadDirChooseActivity.class);
        Gson gson = new Gson();
        Type strListType = new TypeToken<List<Long>>() {
        }.getType();
        List<String> realIds = new ArrayList<String>();
        for (DBCloudFileEntity fileEntity : delFileEntity) {
            realIds.add(fileEntity.getReal_id());
        }
        String json = gson.toJson(realIds, strListType);
        intent.putExtra("intent_key", 110);
        intent.putExtra("json", json);
        intent.putExtra("user_name", VelravikCloud.getVelravikCloud().getUserName());
        intent.putExtra("real_id", mCurDirId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps in edit mode are handled by the adapter's selection, not here.
        if (!mAdapter.isEditType()) {
            // List positions are offset by one from mFileObjects indexes, so position 1 is entry
            // 0.
            DBCloudFileEntity fileEntity = mFileObjects.get(position - 1);

            // file_type 1 or 2 opens the folder; it becomes mCurFileEntity at once so the title
            // and back path follow it.
            if (fileEntity.getFile_type() == 1 || fileEntity.getFile_type() == 2) {//文件夹
                mCurFileEntity = fileEntity;
                handlerFileList(mCurFileEntity.getReal_id(), false);
            } else if (StringUtils.isPhotoRes(fileEntity.getCloud_file_name())) {//照片图片
                // The image viewer gets every picture in the current directory plus the tapped
                // one.
                ArrayList<DBCloudFileEntity> picDBFileEntities = HandlerUtils.getPicTypeDbFile(mFileObjects);
                ImageDetailActivity.startActivity(ct, fileEntity, picDBFileEntities);
            } else if (StringUtils.isVideoRes(fileEntity.getCloud_file_name())) {//播放视频
                // A finished transport with an existing local file plays from the device;
                // otherwise the video streams from its cloud address.
                DBCloudTransportEntity tranportEntityByLocalID = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
                if (tranportEntityByLocalID != null && !TextUtils.isEmpty(tranportEntityByLocalID.getLocal_path())) {
                    String videoPath = tranportEntityByLocalID.getLocal_path();
                    File localfile = new File(videoPath);
                    if (localfile.exists()) {
                        IntentUtils.playLocalVideo(ct, videoPath);
                    } else {
                        String videoUrl = OSSUtil.getVideoUrl(fileEntity.getCloud_file_name());
                        IntentUtils.playNetVideo(ct, videoUrl);
                    }
                } else {
                    String videoUrl = OSSUtil.getVideoUrl(fileEntity.getCloud_file_name());
                    IntentUtils.playNetVideo(ct, videoUrl);
                }
            } else {
                ToastUtil.showToast(R.string.velravik_cloud_not_support_open_file);
            }

            // Collapses the list header after any non-edit tap.
            mFileObjLv.hideHeader();
        }
    }

    /**
     * 请求删除网络文件
     *
     * @param fileIds 需要删除的文件列表
     */
    private void requestDelFile(final List<String> fileIds) {
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.objectDel(1, fileIds, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    // The local rows are removed only after the server confirms, then a full
                    // reload including a server request follows.
                    DBService.deleteFileByRealId(fileIds);
                    dismissProgDialog();
                    handlerFileList(mCurDirId, false);
                    // Leaves edit mode after a batch delete; single deletes outside edit mode skip
                    // this.
                    if (mAdapter != null && mAdapter.isEditType())
                        showEditFileView(false);

                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException error) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
                }
            });
        }
    }

    /**
     * 获取上传对象的相关信息
     *
     * @param parentDir 父目录id
     * @param dirName   文件夹名
     */
    public void requestGetUploadObjectInfo(String parentDir, String dirName) {
        // First step of making a folder: a NORMAL_DIR object with size 0 and empty suffix is
        // described to the server, and its reply feeds requestObjectAdd. The progress dialog shown
        // here is dismissed by requestObjectAdd's callbacks on success.
        if (checkNetState()) {

            showProgDialog(getString(R.string.velravik_cloud_waiting));

            final FileObject obj = new FileObject();
            obj.setDirId(parentDir);
            obj.setFileName(dirName);
            obj.setFileSize(0);
            obj.setFileType(FileObjectType.NORMAL_DIR);
            obj.setCreateTime(System.currentTimeMillis());
            obj.setSuffix("");

            mVelravikCloud.getUploadObjectInfo(0, Arrays.asList(obj), 1, Integer.MAX_VALUE, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    // Only the first info entry is used, since one object was sent.
                    FileObjectInfo info = ((GetUploadObjectInfoResult) result).getFileObjectInfos().get(0);
                    requestObjectAdd(obj, info);
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException error) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
                }
            });
        }
    }

    /**
     * Second step: registers the folder with the cloud name, host and path from step one, stores
     * the server id in the object, inserts it into the database and reloads from the database
     * only.
     */
    private void requestObjectAdd(final FileObject obj, FileObjectInfo info) {
        if (checkNetState()) {

            mVelravikCloud.objectAdd(0, obj, info.getCloudFileName(), info.getHostName(), info.getSitePath(), new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    dismissProgDialog();
                    String objectId = ((ObjectAddResult) result).getId();
                    obj.setId(objectId);
                    savaFileObj2DB(obj);
                }

                private void savaFileObj2DB(FileObject obj) {
                    DBService.insertFile(obj, mVelravikCloud.getUserName());
                    handlerFileList(mCurDirId, true);
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException error) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
                }
            });
        }
    }

    /**
     * Re-requests the listing only when dirId is the directory on screen; other ids are ignored.
     */
    public void updateFileObjectList(String dirId) {
        if (mCurDirId.equals(dirId)) {
            requestGetObjectsList(mCurDirId);
        }
    }

    /**
     * Each call gets a new id; a later call makes every older pending reply stale. Example: a
     * refresh sends id 3, then opening a folder sends id 4; when reply 3 arrives its rows are
     * still stored, but the list is not rebuilt because 3 != 4.
     */
    private void requestGetObjectsList(final String dirId) {
        // Empty filter text, whole directory from page 1 with Integer.MAX_VALUE as the size, and
        // this fragment as the handler.
        mVelravikCloud.getObjectsList(++mReqObjectId, dirId, FileObjectReqType.ALL, FileObjectSortMethod.SORT_BY_SYS, "", 1, Integer.MAX_VALUE, this);

        LogUtil.d("cloudFragment","requestId = "+mReqObjectId);

    }

    @Override
    public void onSuccess(PlatformResult result) {
        if (PlatformCmd.getObjectsList == result.getRequestCommand()) {
            LogUtil.d("cloudFragment","resuleId = "+result.getRequestId()+" , requestId = "+mReqObjectId+",success");

            // Every listing reply is stored, stale or not, so the database keeps up even when the
            // screen does not.
            DBService.insertFileList(((GetObjectsListResult) result).getFileObjectList(), mVelravikCloud.getUserName());

           if(result.getRequestId()==mReqObjectId) {
               // The list is rebuilt from mCurDirId's rows in the database, not straight from the
               // reply.
               mFileObjects = getFileListFormDB(mCurDirId);
           sortView(mFileObjects == null || mFileObjects.size() == 0);
           initLvData();
           }

            // Refresh animation stops for every listing reply, matching or not.
            mFileObjLv.completeRefresh();
            }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException error) {
        if (PlatformCmd.getObjectsList == result.getRequestCommand()) {
            ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
            mFileObjLv.completeRefresh();
            // A failed current request still ends the loading state, showing whatever rows are
            // loaded or the empty panel; stale failures only toast and stop the refresh.
            if (result.getRequestId() == mReqObjectId) {
                sortView(mFileObjects == null || mFileObjects.size() == 0);
            }
            LogUtil.d("cloudFragment","resuleId = "+result.getRequestId()+" , requestId = "+mReqObjectId+", failure");
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        if (PlatformCmd.getObjectsList == result.getRequestCommand()) {
            ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(errorCode, "unknown error"));
            mFileObjLv.completeRefresh();
            if (result.getRequestId() == mReqObjectId) {
                sortView(mFileObjects == null || mFileObjects.size() == 0);
            }
            LogUtil.d("cloudFragment","resuleId = "+result.getRequestId()+" , requestId = "+mReqObjectId+",exefailure");
        }
    }

    @Override
    public void onPullRefresh() {
        // Pull-to-refresh only asks the server; the rows stay until the matching reply rebuilds
        // them.
        requestGetObjectsList(mCurDirId);
    }

    @Override
    public void onClickSearch() {
        Intent intent = new Intent(ct, SearchFileActivity.class);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
        // Collapses the header once the search screen opens.
        mFileObjLv.hideHeader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed search returns a directory id under "search_return", which is then opened
        // with a server listing; other results are ignored.
        if (RESULT_OK == resultCode && SEARCH_REQUEST_CODE == requestCode) {
            String dirId = data.getStringExtra("search_return");
            handlerFileList(dirId, false);
        }
    }
}

/*
 * Shows one kind of transfer, downloads or uploads as chosen by the constructor's type, as two
 * lists: entries still in progress and entries already completed. Each onResume starts
 * LoadDataThread, which reads both lists from DBService for the current VelravikCloud user and
 * posts them as message 109 to mHandler. On the main thread the handler stores them in mEntities
 * and mCompleteEntities, binds the two adapters in initData, and only then registers the broadcast
 * receiver for this type. Broadcasts with a state of start, progress, complete, fail or delete go
 * through handleUpload or handleDownload to the update methods, which patch visible rows in place
 * and move finished entries into the completed list. User actions travel the other way as intents
 * to UploadService or DownService, and both adapters share the fragment's entity objects,
 * mEditState and each entity's selected flag; many methods read the two lists without a null
 * check, so they need the first load to have finished.
 */
package com.velravik.cloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.ImageDetailActivity;
import com.velravik.cloud.constant.Constants;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.domain.TransportEntity;
import com.velravik.cloud.domain.UploadEntity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.ui.widget.progressButton.ProgressButton;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.DensityConverter;
import com.velravik.cloud.utils.DnavRecordFileUtil;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.IntentUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.cloud.view.MyScrollListView;
import com.velravik.cloud.view.Touch2FlingTextView;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment takes its transfer type through a constructor argument instead of a no-argument
 * constructor, which is what the suppressed lint check reports. It is its own listener for three
 * things: clicks on the pause-all text, the delete button and the header row; item clicks on the
 * completed list; and changes of the select-all checkbox.
 */
@SuppressLint("ValidFragment")
public class TransportListFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = TransportListFragment.class.getSimpleName();
    /**
     * Both views are children of mMainFrameLayout, and bringChildToFront decides which one shows:
     * mEmpty when both lists are empty, mContent otherwise.
     */
    private View mContent,mEmpty;
    private ImageView mEmptyIV;
    private TextView mEmptyTV;
    private FrameLayout mMainFrameLayout;

    /**
     * Passed to the constructor and compared against transport_type everywhere to pick the DB
     * query, the receiver action, the service class, the intent actions and the text resources.
     */
    public static final int  TRANSPORT_DOWNLOAD = 0;
    public static final int  TRANSPORT_UPLOAD   = 1;

    private static final int PROGRESS_ID  = 0x01;
    private CheckBox mSelectAllCb;
    private TextView mBottonSelectTv;
    private Button mDelBtn;
    /**
     * mListView holds in-progress entries through MyScrollAdapter, and mCompleteListView holds
     * finished ones through MyCompleteListAdapter.
     */
    private MyScrollListView mCompleteListView,mListView;
    /**
     * Header above the completed list: it shows the completed count, is passed to every expandeTo
     * call, and is linked to mListView in initData.
     */
    private Touch2FlingTextView mCompleteTextView;
    private View mBottomView;
    private TextView mMidPauseAll,mMidTv;
    private RelativeLayout mDownListTopRl;
    private LinearLayout mCenterLayout;

    /**
     * mMid1ArrowIv shows the arrow for the in-progress list; doExpandListView flips it between the
     * up and down drawables.
     */
    private ImageView mMid1ArrowIv,mMid2ArrowIv;
    // DATA
    private List<TransportEntity> mEntities = null,mCompleteEntities = null;
    /**
     * Read by both adapters' getView to decide whether each row is drawn shifted into edit
     * position; slide() and the delete paths write it.
     */
    private volatile boolean mEditState = false;
    /**
     * Last value chosen through the select-all checkbox itself; changes coming from
     * selectAllCallback are skipped by the tag guard and do not reach it.
     */
    private  boolean mSelectAll = false;
    /**
     * Set once by the constructor and never changed afterwards.
     */
    private int transport_type;
    /**
     * Holds a dp value until onCreateView replaces it with pixels; it is used to turn a row count
     * into a list height.
     */
    private int mListItemHeight  = 84;
    /**
     * Divider height, converted from dp to pixels in onCreateView the same way as the row height.
     */
    private float mListDividerHeight = 0.5f;

    /**
     * The receiver currently registered on mActivity, or the one registered last; cancelReciever
     * unregisters it.
     */
    private BroadcastReceiver mBroadcastReceiver;

    //true for doStopAll false for doStartAll
    private boolean canAllStop = true;

    /**
     * Captured in the first pre-draw pass after the data is bound and handed to mListView as its
     * starting position.
     */
    private Point mPrimaryListViewPos = null;
    /**
     * Center layout height minus two header heights, computed in the same pre-draw pass as
     * mPrimaryListViewPos.
     */
    private int mTargetListViewHeight = 0;
    /**
     * Stored in onAttach and used for resources, services and receiver registration, so none of
     * those calls work before attach.
     */
    private Activity mActivity;

    /**
     * initData calls this without a null check, so a caller must set it before the first load
     * finishes.
     */
    private DataLoadFinishCallback mDataLoadFinishCallback;

    public interface  DataLoadFinishCallback {
        /**
         * Receives the fragment's transport type once both lists have been bound to their
         * adapters.
         */
        void finishLoad(int transport_type);
    }

    public void setDataLoadFinishCallback(DataLoadFinishCallback dataLoadFinishCallback) {
        mDataLoadFinishCallback = dataLoadFinishCallback;
    }

    /**
     * Stores the type only; views and data are created later in onCreateView and onResume.
     */
    @SuppressLint("ValidFragment")
    public TransportListFragment(int type) {
        transport_type = type;

    }

    /**
     * Keeps the Activity for later use; this is the overload taking an Activity rather than a
     * Context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logs how long view creation takes for this type.
        logTime("onCreateView");
        View v = inflater.inflate(R.layout.velravik_cloud_download_list,null);
        initView(v);
        // The conversion needs a context, so it runs here rather than at field initialisation; the
        // pixel values overwrite the dp defaults.
        mListItemHeight = DensityConverter.dp2px(mActivity,mListItemHeight);
        mListDividerHeight = DensityConverter.dp2px(mActivity, mListDividerHeight);
        return v;
    }

    /**
     * Writes the type, the label and the current time in milliseconds, so creation and loading
     * steps of both fragments can be compared in the log.
     */
    private void logTime(String xx) {
        Log.i(TAG, transport_type + " type;  " + xx + "  ; time is : "  + System.currentTimeMillis());
    }

    private void setListViewHeight(ListView listView) {
    }

    /**
     * Only one receiver per fragment is live at a time: the old one is dropped first, then a new
     * receiver for this type's action is registered on the Activity.
     */
    private void registReciever() {
        // Without this, registering again on a second resume would leave the earlier receiver
        // registered as well, and each broadcast would be handled twice.
        cancelReciever();
        if (transport_type == TRANSPORT_UPLOAD) {
            mBroadcastReceiver = new TransportUploadBroadcastReciever();
            // Upload broadcasts arrive only with exactly this action string.
            IntentFilter intentFilter = new IntentFilter("com.velravik.cloud.fragment.TransportListFragment.TransportBroadcastReciever");
            mActivity.registerReceiver(mBroadcastReceiver,intentFilter);
        } else if(transport_type == TRANSPORT_DOWNLOAD) {
            mBroadcastReceiver = new TransportDownBroadcastReciever();
            // Download broadcasts use a separate action string, so each fragment hears only its
            // own kind.
            IntentFilter intentFilter = new IntentFilter("com.velravik.cloud.fragment.TransportListFragment.TransportDownBroadcastReciever");
            mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
        }

    }

    /**
     * Unregisters quietly: unregisterReceiver throws when the receiver was never registered, for
     * example when onPause runs before the first load has registered one, and that exception is
     * swallowed here.
     */
    private void cancelReciever() {
        if (transport_type == TRANSPORT_UPLOAD) {
            try{
                mActivity.unregisterReceiver(mBroadcastReceiver);
            } catch(Exception e) {}

        } else if(transport_type == TRANSPORT_DOWNLOAD) {
            try {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e){};
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Binds every view of the inflated layout, attaches this fragment as listener, writes the
     * select-all label with a count of zero, and chooses the empty-state image and text for the
     * type.
     */
    private void initView(View v) {
        mMid1ArrowIv = (ImageView) v.findViewById(R.id.velravik_cloud_downlist_tv1_arrow_iv);

        mCompleteListView = (MyScrollListView) v.findViewById(R.id.velravik_cloud_completelist_listview);
        mCompleteTextView = (Touch2FlingTextView) v.findViewById(R.id.velravik_cloud_completelist_mid_text);
        mCenterLayout     = (LinearLayout) v.findViewById(R.id.velravik_cloud_downlist_ll);

        mListView = (MyScrollListView) v.findViewById(R.id.velravik_cloud_downlist_listview);
        mMidTv    = (TextView) v.findViewById(R.id.velravik_cloud_downlist_mid_text1);
        mMidPauseAll = (TextView) v.findViewById(R.id.velravik_cloud_downlist_mid_text2);
        mDownListTopRl = (RelativeLayout) v.findViewById(R.id.velravik_cloud_downlist_top_text_rl);
        mDownListTopRl.setOnClickListener(this);
        mMidPauseAll.setOnClickListener(this);
        mCompleteListView.setOnItemClickListener(this);

        mBottomView = v.findViewById(R.id.velravik_cloud_downlist_bottom_rl);
        mSelectAllCb = (CheckBox) v.findViewById(R.id.velravik_cloud_downlist_bottom_select_all_cb);
        mBottonSelectTv = (TextView) v.findViewById(R.id.velravik_cloud_downlist_bottom_select_all_tv);
        mSelectAllCb.setOnCheckedChangeListener(this);
        // The select-all string resource carries a format argument for the number of selected
        // entries; nothing is selected yet, so it gets 0.
        mBottonSelectTv.setText(String.format("" + mActivity.getResources().getText(R.string.velravik_cloud_select_all), 0));

        mDelBtn = (Button) v.findViewById(R.id.velravik_cloud_downlist_bottom_del_btn);
        mDelBtn.setOnClickListener(this);

        mMainFrameLayout = (FrameLayout) v.findViewById(R.id.velravik_cloud_transport_list_fl);
        mContent = v.findViewById(R.id.velravik_cloud_transport_list_content);
        mEmpty = v.findViewById(R.id.velravik_cloud_transport_list_empty);
        mEmptyIV = (ImageView) v.findViewById(R.id.velravik_cloud_transport_main_empty_img);
        mEmptyTV = (TextView) v.findViewById(R.id.velravik_cloud_transport_main_empty_txt);
        // Any other type value leaves the empty-state image and text as the layout defines them.
        switch (transport_type) {
            case TRANSPORT_DOWNLOAD:
                mEmptyIV.setImageResource(R.drawable.velravik_cloud_nodownloadiing);
                mEmptyTV.setText(mActivity.getResources().getText(R.string.velravik_cloud_no_download_record));
                break;
            case TRANSPORT_UPLOAD:
                mEmptyIV.setImageResource(R.drawable.velravik_cloud_nouploading);
                mEmptyTV.setText(mActivity.getResources().getText(R.string.velravik_cloud_no_upload_record));
                break;
        }
    }

    /**
     * Runs on the main thread from mHandler after both lists are set, and binds adapters that keep
     * references to these same list objects, so later in-place changes show up after
     * notifyDataSetChanged.
     */
    private void initData() {
        if (mEntities.isEmpty() && mCompleteEntities.isEmpty()) {
            mMainFrameLayout.bringChildToFront(mEmpty);
        } else {
            mMainFrameLayout.bringChildToFront(mContent);
        }
        mListView.setAdapter(new MyScrollAdapter(mEntities,mActivity,selectAllCallback));
        mCompleteListView.setAdapter(new MyCompleteListAdapter(mCompleteEntities,mActivity,selectAllCallback));
        // Sizing waits for the first pre-draw, because view heights are zero until layout; the
        // listener removes itself so the sizing runs once, and returning false cancels that one
        // draw pass.
        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                mPrimaryListViewPos = new Point(mListView.getLeft(),mListView.getTop());

                // For example, a center layout 800px tall with a 48px header gives 800 - 96 =
                // 704px.
                mTargetListViewHeight = mCenterLayout.getHeight() - 2 * mCompleteTextView.getHeight();

                mListView.setPrimaryPositon(mPrimaryListViewPos);
                mListView.setTargetHeight(mTargetListViewHeight);
                // Unlike expandByData, there is no cap here: every in-progress row is counted.
                int count = mEntities.size();
                float itemHeights = mListItemHeight * count;
                // Example: 3 rows of 168px with 1px dividers give 504 + 2 = 506px. With an empty
                // list, count - 1 is -1, so the result is minus one divider height.
                float dividerHeights = (count - 1) * mListDividerHeight;

                int expandHeight = (int) (itemHeights + dividerHeights);
                mListView.expandeTo(expandHeight,mCompleteTextView);
                return false;
            }
        });
        // Gives the header a reference to the in-progress list.
        mCompleteTextView.setListView(mListView);
        setLoadingText();
        setLoadedText();
        LogUtil.e("transport fragment finish load data " + transport_type);
        // Reported last, after the adapters and both count texts are in place.
        mDataLoadFinishCallback.finishLoad(transport_type);
    }

    /**
     * Uses the size of mEntities, capped at five rows: 7 entries of 168px with 1px dividers give 5
     * * 168 + 4 = 844px.
     */
    private void expandByData(MyScrollListView listView, List<TransportEntity> entities) {
        int dataItemSize = mEntities.size() >= 5? 5:mEntities.size();
        float itemHeights = mListItemHeight * dataItemSize;
        float dividerHeights = mListDividerHeight * (dataItemSize - 1);
        int expandHeight = (int) (itemHeights + dividerHeights);
        LogUtil.i("expandByData" + expandHeight);
        listView.expandeTo(expandHeight,mCompleteTextView);
    }

    /**
     * Fills the completed count into the type's text resource; if the type matches neither
     * constant, the empty string is formatted instead.
     */
    private void setLoadedText() {
        String text = "";
        if (transport_type == TRANSPORT_DOWNLOAD) {
            text = mActivity.getResources().getString(R.string.velravik_cloud_transport_download_complete);
        } else if (transport_type == TRANSPORT_UPLOAD) {
            text = mActivity.getResources().getString(R.string.velravik_cloud_transport_upload_complete);
        }
        mCompleteTextView.setText(String.format(text, mCompleteEntities.size()));
    }

    /**
     * Same as setLoadedText, but for the in-progress count shown in mMidTv.
     */
    private void setLoadingText() {
        String text = "";
        if (transport_type == TRANSPORT_DOWNLOAD) {
            text = mActivity.getResources().getString(R.string.velravik_cloud_transport_downloading);
        } else if (transport_type == TRANSPORT_UPLOAD) {
            text = mActivity.getResources().getString(R.string.velravik_cloud_transport_uploading);
        }
        mMidTv.setText(String.format(text,mEntities.size()));
    }
    /**
     * Runs on LoadDataThread. Download rows come from one query and are converted by castEntity.
     * Upload rows are built from the file row plus its transport row, using the transport row's
     * local path as both the URL and the thumbnail. The result is sorted newest first.
     */
    private List<TransportEntity>  getCompleteData(int type) {
        List<TransportEntity> mCompleteList = new ArrayList<TransportEntity>();
        if (type == TRANSPORT_DOWNLOAD) {

            // Both queries take the current user name; the second argument is 1 for the download
            // queries and 0 for the upload queries.
            List<DBCloudFileEntity> entities = DBService.getDownloadedTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),1);
            for (DBCloudFileEntity entity : entities) {
                mCompleteList.add(castEntity(entity));
            }
        } else if (type == TRANSPORT_UPLOAD) {
            List<DBCloudFileEntity> entities = DBService.getUploadedTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),0);
            for (DBCloudFileEntity e : entities) {
                DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(e.getLocal_id());
                // A missing transport row stops the whole load: the exception is not caught on the
                // loading thread, so no data message is posted.
                if (transportEntity == null) {
                    throw new IllegalStateException("DBService.getTranportEntityByLocalID return null");
                }
                // The file type is judged from the file name: 1 for image, 2 for video, 0 for
                // anything else.
                int fileType = FileUtils.fileIsImageByName(e.getFile_name()) ? 1 :
                        FileUtils.fileIsVideoByName(e.getFile_name())?2:0;

                TransportEntity i = new TransportEntity(e.getLocal_id(), e.getReal_id(), e.getUser_name(), transportEntity.getLocal_path(), e.getSuffix(),
                        e.getFile_name(), e.getFile_size(), getPrecentProgress((int) transportEntity.getTransfer_size(),(int)e.getFile_size()),
                        10, transportEntity.getTransport_type(), transportEntity.getTransport_state(), fileType,
                        false, transportEntity.getTransfer_size(),transportEntity.getTransport_time());
                i.setThumbNailUrl(transportEntity.getLocal_path());
                mCompleteList.add(i);
            }
        }
        mCompleteList = sortListByTime(mCompleteList);
        return mCompleteList;
    }

    /**
     * Sorts the given list in place and returns that same object, so callers that assign the
     * result keep the reference the adapter already holds.
     */
    private List<TransportEntity> sortListByTime(List<TransportEntity> mCompleteList) {
        Collections.sort(mCompleteList, new Comparator<TransportEntity>() {
            @Override
            public int compare(TransportEntity lhs, TransportEntity rhs) {
                // Negating the difference puts the larger transport_time first: times 200 and 100
                // give -(200 - 100) = -100, so the 200 entry sorts ahead.
                return -(int) (lhs.getTransport_time() - rhs.getTransport_time());
            }
        });
        return mCompleteList;
    }

    /**
     * Like getCompleteData but for entries still in progress, and without sorting, so the rows
     * keep the order the DB queries return.
     */
    private List<TransportEntity> getLoadingData(int type) {
        List<TransportEntity> mList = new ArrayList<TransportEntity>();
        if (type == TRANSPORT_DOWNLOAD) {

           List<DBCloudFileEntity> entities = DBService.getDownloadingTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),1);
            for (DBCloudFileEntity entity : entities) {
                mList.add(castEntity(entity));
            }
        } else if (type == TRANSPORT_UPLOAD) {
            List<DBCloudFileEntity> entities = DBService.getUploadingTransportFileList(VelravikCloud.getVelravikCloud().getUserName(),0);
            for (DBCloudFileEntity e : entities) {
                DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(e.getLocal_id());
                if (transportEntity == null) {
                    throw new IllegalStateException("DBService.getTranportEntityByLocalID return null");
                }
                int fileType = FileUtils.fileIsImageByName(e.getFile_name()) ? 1 :
                        FileUtils.fileIsVideoByName(e.getFile_name())?2:0;
                TransportEntity i = new TransportEntity(e.getLocal_id(), e.getReal_id(), e.getUser_name(), transportEntity.getLocal_path(), e.getSuffix(),
                        e.getFile_name(), e.getFile_size(), getPrecentProgress((int) transportEntity.getTransfer_size(),(int)e.getFile_size()),
                        10, transportEntity.getTransport_type(), transportEntity.getTransport_state(), fileType,
                        false, transportEntity.getTransfer_size(),transportEntity.getTransport_time());
                i.setThumbNailUrl(transportEntity.getLocal_path());
                mList.add(i);
            }
        }
        return mList;
    }

    /**
     * Turns a downloaded or downloading file row into a list entity: the local path is built from
     * the user name and file name, progress comes from the matching transport row, and the
     * thumbnail is the photo URL for the cloud file name.
     */
    private TransportEntity castEntity(DBCloudFileEntity entity) {
        DBCloudTransportEntity t = DBService.getTranportEntityByFile(entity);
        TransportEntity e = new TransportEntity(entity.getLocal_id(),entity.getReal_id(),entity.getUser_name(),FileUtils.getDownloadFilePath(entity.getUser_name(),entity.getFile_name()),
                entity.getSuffix(),entity.getFile_name(),entity.getFile_size(),getPrecentProgress((int) t.getTransfer_size(),(int)entity.getFile_size()), 0,
                t.getTransport_type(),t.getTransport_state(),DownEntity.getFileType(entity.getFile_name()), false,t.getTransfer_size(),t.getTransport_time());
        e.setThumbNailUrl(OSSUtil.getPhotoUrl(entity.getCloud_file_name(),true));
        return e;
    }

    /**
     * Reloads both lists from the DB on every resume; the receiver is registered by mHandler once
     * that load is done, not here.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Thread(new LoadDataThread()).start();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while the fragment is paused are missed; the reload on the next resume
        // brings the lists back in line with the DB.
        cancelReciever();
    }

    /**
     * Rebuilds the service's download request from the in-memory entity plus its transport and
     * file rows; the last flag is true whenever the file row's file_type is non-zero.
     */
    private DownEntity getDownEntity(TransportEntity entity) {
        DBCloudTransportEntity e = DBService.getTranportEntityByLocalID(entity.getLocal_id());
        DBCloudFileEntity entity1 = DBService.getFileByLocalID(entity.getLocal_id());
        return new DownEntity((int) entity.getLocal_id(),entity.getReal_id(),
                e.getSite_url(),e.getSite_path(),entity.getUrl(),e.getCloud_file_name(),
                entity.getFile_name(),entity.getFile_size(),
                e.getTransfer_size(),0.0,
                DownEntity.getFileType(entity.getFile_name()),entity.getThumbNailUrl(),
                entity.isSelected(),
                entity1.getFile_type() == 0? false:true,null);

    }

    /**
     * Rebuilds an upload request from the DB. It returns null when either the file row or its
     * transport row is missing, and stamps last_modify_time with the current time in seconds.
     */
    private UploadEntity getUploadEntity(int local_id) {
        DBCloudFileEntity entity = DBService.getFileByLocalID(local_id);
        if (entity != null) {
            UploadEntity uploadEntity = new UploadEntity();
            uploadEntity.setFile_name(entity.getFile_name());
            uploadEntity.setFile_size((int) entity.getFile_size());
            uploadEntity.setFile_type(UploadEntity.getUploadFileType(entity.getFile_name()));
            uploadEntity.setLast_modify_time(System.currentTimeMillis() / 1000);
            uploadEntity.setSelect(false);
            uploadEntity.setSuffix(entity.getSuffix());
            uploadEntity.setTarget_dir_id(entity.getDir_id());
            uploadEntity.setUser_name(entity.getUser_name());
            uploadEntity.setLocal_id(local_id);
            DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(local_id);
            if (transportEntity != null) {
                uploadEntity.setUrl(transportEntity.getLocal_path());
                return uploadEntity;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Routes by view identity: pause-all toggles every task, the delete button removes the
     * selected entries, and the header row expands or collapses the in-progress list.
     */
    @Override
    public void onClick(View v) {
        if (v == mMidPauseAll) {
            stopAllOrStartAll();
        } else if(v == mDelBtn) {
            doDeleteBtn();
        } else if(v == mDownListTopRl || v == mCompleteTextView) {
            doExpandListView();
        }
    }

    /**
     * Toggles the in-progress list between its minimum and maximum expansion, with the arrow
     * pointing up while expanded.
     */
    private void doExpandListView() {
        if (mListView.getExpandState() == MyScrollListView.EXPAND_MINIMUM) {
            mListView.expandMax();
            mMid1ArrowIv.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_up);
        } else {
            mListView.expandMin();
            mMid1ArrowIv.setImageResource(R.drawable.velravik_cloud_ic_title_arrow_down);
        }
    }
    /**
     * Fired after a delete leaves both lists empty; mEditState is cleared just before the call.
     */
    public interface OnDeleteCallback {
        public void delete();
    }

    private OnDeleteCallback onDeleteCallback = null;

    public void setOnDeleteCallback(OnDeleteCallback onDeleteCallback) {
        this.onDeleteCallback = onDeleteCallback;
    }

    /**
     * Selected in-progress entries are only sent to the service as a JSON id list; they leave
     * mEntities when a delete broadcast for each id reaches handleUpload or handleDownload.
     * Selected completed entries are removed right away, both from the list and from the DB.
     */
    private void doDeleteBtn() {
        if (transport_type == TRANSPORT_DOWNLOAD) {
            List<Long> ids = new ArrayList<Long>();
            for (TransportEntity entity : mEntities) {
                if (entity.isSelected()) {
                    ids.add(entity.getLocal_id());
                }
            }
            // Gson writes the ids as a JSON array, for example [3,7]; the service reads it from
            // the "ids" extra.
            String json = new Gson().toJson(ids, new TypeToken<List<Long>>() {
            }.getType());
            Intent i = new Intent(mActivity, DownService.class);
            i.setAction("TRANSPORTATION_DOWNLOAD_DELETE_LIST_ACTION");
            i.putExtra("ids", json);
            mActivity.startService(i);
            LogUtil.d(TAG, json.toString());
        } else if (transport_type == TRANSPORT_UPLOAD) {
            List<Long> ids = new ArrayList<Long>();
            for (TransportEntity entity : mEntities) {
                if (entity.isSelected()) {
                    ids.add(entity.getLocal_id());
                }
            }
            String json = new Gson().toJson(ids, new TypeToken<List<Long>>() {
            }.getType());
            Intent i = new Intent(mActivity, UploadService.class);
            i.setAction("TRANSPORTATION_UPLOAD_DELETE_LIST_ACTION");
            i.putExtra("ids", json);
            mActivity.startService(i);
        }
        // Selected entries are collected first, because removing from mCompleteEntities while
        // iterating over it would throw ConcurrentModificationException.
        List<TransportEntity> deleteList = new ArrayList<TransportEntity>();
        for (TransportEntity entity: mCompleteEntities) {
            if (entity.isSelected()) {
                deleteList.add(entity);
            }
        }
        // Uses the same monitor as the synchronized broadcast handlers, so these removals and a
        // broadcast update do not change the lists at the same moment.
        synchronized (this) {
            for (TransportEntity entity :deleteList) {
                mCompleteEntities.remove(entity);
                DBService.deleteTransport(entity.getLocal_id());
            }
        }
        ((MyCompleteListAdapter) mCompleteListView.getAdapter()).notifyDataSetChanged();
        setListViewHeight(mCompleteListView);
        // When nothing remains, the empty view comes forward, selection UI resets, the bottom bar
        // hides, and the owner is told through onDeleteCallback.
        if (mEntities.isEmpty() && mCompleteEntities.isEmpty()) {
            mMainFrameLayout.bringChildToFront(mEmpty);
            mSelectAllCb.setChecked(false);
            mBottonSelectTv.setText(String.format( mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
            mBottomView.setVisibility(View.GONE);
            if (onDeleteCallback != null) {
                mEditState = false;
                onDeleteCallback.delete();
            }
        }
        setLoadedText();
        setLoadingText();
    }

    /**
     * With canAllStop set, one cancel-all intent goes to the service. Otherwise every entry in
     * state 0 or 2 is sent again as a batch and marked 1 at once. canAllStop itself is not changed
     * here; refreshAllStopOrStartState updates it on the next state broadcast.
     */
    private void stopAllOrStartAll() {
        if (canAllStop) {
            if (transport_type == TRANSPORT_UPLOAD) {
                Intent i = new Intent(Constants.ACTION_UPLOAD_CANCEL_ALL_TASK);
                i.setClass(mActivity,UploadService.class);
                mActivity.startService(i);
            } else if(transport_type == TRANSPORT_DOWNLOAD) {
                Intent i = new Intent(Constants.ACTION_DOWNLOAD_CANCEL_ALL_TASK);
                i.setClass(mActivity,DownService.class);
                mActivity.startService(i);
            }

        } else {
            if (transport_type == TRANSPORT_UPLOAD) {
                List<UploadEntity> dataList = new ArrayList<UploadEntity>();
                if (mEntities != null) {
                    for (TransportEntity entity: mEntities) {
                        // In this class, state 1 is set on start, progress and resend, 2 on
                        // failure or cancel, and 3 on completion, so 0 and 2 are the entries that
                        // can be restarted.
                        if (entity.getState() == 2
                                || entity.getState() == 0) {

                            UploadEntity uploadEntity = getUploadEntity((int) entity.getLocal_id());
                            dataList.add(uploadEntity);
                            // Marked running before the service reports back, so the redraw below
                            // already shows these rows as in progress.
                            entity.setState(1);
                        }
                    }
                }

                Gson gson = new Gson();
                Type type = new TypeToken<List<UploadEntity>>(){}.getType();
                Intent i = new Intent(mActivity,UploadService.class);
                String json = gson.toJson(dataList,type);
                i.setAction(Constants.ACTION_UPLOAD_LIST);
                i.putExtra("JSON_LIST_OF_UPLOADENTITY_KEY",json);
                mActivity.startService(i);
                ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
            } else if(transport_type == TRANSPORT_DOWNLOAD) {
                List<DownEntity> dataList = new ArrayList<DownEntity>();
                if (mEntities != null) {
                    for (TransportEntity entity: mEntities) {
                        if (entity.getState() == 2
                                || entity.getState() == 0) {
                            DownEntity downEntity = getDownEntity(entity);
                            dataList.add(downEntity);
                            entity.setState(1);
                        }
                    }
                }

                Gson gson = new Gson();
                Intent i = new Intent(mActivity, DownService.class);
                String json = gson.toJson(dataList,new TypeToken<List<DownEntity>>(){}.getType());
                i.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
                i.putExtra("JSON_LIST_OF_DONWENTITY_KEY",json);
                mActivity.startService(i);
                ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }

        }
    }

    /**
     * True as soon as any in-progress entry is in state 1; a null or empty list gives false.
     */
    private boolean checkHasTaskRunning() {
        if (mEntities != null) {
            for (TransportEntity entity: mEntities) {
                if (entity.getState() == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Lets the owner read the edit flag that slide() and the delete paths set.
     */
    public synchronized  boolean ismEditState() {
        return mEditState;
    }

    /**
     * If either list is slid LEFT, both slide right and edit mode turns on; otherwise both slide
     * left and edit mode turns off. Only the in-progress adapter is redrawn; completed rows pick
     * up the new offset the next time getView binds them.
     */
    public void slide() {
        if(mListView.getSlideState() == MyScrollListView.LEFT || mCompleteListView.getSlideState() == MyScrollListView.LEFT) {
            mListView.slideRight();
            mCompleteListView.slideRight();
            mEditState = true;
            ((MyScrollAdapter)mListView.getAdapter()).notifyDataSetChanged();
        }else {
            mListView.slideLeft();
            mCompleteListView.slideLeft();
            mEditState = false;
            ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Clears the private mChildFragmentManager field of the support Fragment by reflection after
     * detach. If the field is missing or inaccessible, the checked exception is rethrown as
     * RuntimeException, so detach fails loudly.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw  new RuntimeException(e);
        }
    }

    /**
     * Only the completed list has this listener, so position indexes mCompleteEntities.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Videos open only outside edit mode. The local file plays if it still exists; otherwise
        // the cloud URL for the file's cloud name is streamed.
        if (StringUtils.isVideoRes(mCompleteEntities.get(position).getFile_name()) && !mEditState) {
            DBCloudTransportEntity entity =  DBService.getTranportEntityByLocalID(mCompleteEntities.get(position).getLocal_id());
            if (entity != null && !TextUtils.isEmpty(entity.getLocal_path())) {
                String path = entity.getLocal_path();
                File file = new File(path);

                if (file.exists()) {
                    IntentUtils.playLocalVideo(ct,path);
                } else {
                    String vedioUrl = OSSUtil.getVideoUrl(entity.getCloud_file_name());
                    IntentUtils.playNetVideo(ct,vedioUrl);
                }
            } else if (entity != null) {
                String vedioUrl = OSSUtil.getVideoUrl(entity.getCloud_file_name());
                IntentUtils.playNetVideo(ct,vedioUrl);
            }

        } else if(StringUtils.isPhotoRes(mCompleteEntities.get(position).getFile_name())) {
            // Builds the gallery from every completed entry whose DB file row is a photo, and
            // remembers the row matching the tapped entry so the viewer can start there.
            if (!mEditState && mCompleteEntities!=null) {
                DBCloudFileEntity beginEntity = null;
                long beginID = mCompleteEntities.get(position).getLocal_id();
                List<DBCloudFileEntity> imageList = new ArrayList<DBCloudFileEntity>();
                for (TransportEntity transportEntity : mCompleteEntities) {
                    // One DB lookup for each completed entry, done on the main thread.
                    DBCloudFileEntity cloudFile = DBService.getFileByLocalID(transportEntity.getLocal_id());
                    if (beginID == cloudFile.getLocal_id()) {
                        beginEntity = cloudFile;
                    }

                    if (StringUtils.isPhotoRes(cloudFile.getFile_name())) {
                        imageList.add(cloudFile);
                    }
                }
                ImageDetailActivity.startActivity(mActivity,beginEntity,(ArrayList) imageList);
            }
        } else {
            ToastUtil.showToast(R.string.velravik_cloud_not_support_open_file);
        }

    }

    /**
     * Skips changes flagged by selectAllCallback through the tag, so syncing the checkbox to row
     * selections does not in turn select or clear every row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mSelectAllCb.getTag() != null) {
            mSelectAllCb.setTag(null);
            return;
        }
        // Applies the new value to every entry in both lists, then redraws both adapters so each
        // row's checkbox matches.
        mSelectAll = isChecked;
        for (TransportEntity entity : mEntities) {
            entity.setSelected(mSelectAll);
        }
        ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
        for (TransportEntity entity: mCompleteEntities) {
            entity.setSelected(mSelectAll);
        }
        ((MyCompleteListAdapter)mCompleteListView.getAdapter()).notifyDataSetChanged();
        mBottonSelectTv.setText(String.format( mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
    }

    /**
     * Counts selected entries across both lists; this is the number shown in the select-all label
     * and compared against the total in selectAllCallback.
     */
    private int getDeletedCount() {
        int count = 0;
        for (TransportEntity entity : mEntities) {
            if (entity.isSelected()) {
                count++;
            }
        }
        for (TransportEntity entity :mCompleteEntities) {
            if (entity.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean isSelectAll() {
        return mSelectAll;
    }

    /**
     * Always clears every selection first. Showing the bar shrinks the in-progress list and its
     * target by the bar height; hiding it sets the target from the bar's bottom edge and grows the
     * list back.
     */
    public void showBottomView(boolean view) {
        if (mEntities != null) {
            for (TransportEntity entity : mEntities) {
                entity.setSelected(false);
            }
        }
        if (mCompleteEntities != null) {
            for (TransportEntity entity : mCompleteEntities) {
                entity.setSelected(false);
            }
        }
        if (view) {
            mBottomView.setVisibility(View.VISIBLE);
            bottomViewHeight = mBottomView.getHeight();
            bottomViewTop    = mBottomView.getTop();

            // A height or top of 0 means the bar has not been laid out since it became visible, so
            // the resize waits for the next pre-draw, when real values exist.
            if (bottomViewHeight == 0 || bottomViewTop == 0)    {
                // not laid out yet: adjust once the bottom view has been measured
                mBottomView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mBottomView.getViewTreeObserver().removeOnPreDrawListener(this);
                        bottomViewTop = mBottomView.getTop();
                        bottomViewHeight = mBottomView.getHeight();
                        int target = mListView.mTargetHeight - bottomViewHeight;
                        mListView.expandeTo(mListView.getHeight() - bottomViewHeight,mCompleteTextView);
                        mListView.setTargetHeight(target);
                        return false;
                    }
                });
            } else {
                int target = mListView.mTargetHeight - bottomViewHeight;
                mListView.expandeTo(mListView.getHeight() - bottomViewHeight,mCompleteTextView);
                mListView.setTargetHeight(target);
            }
        } else {
            bottomViewHeight = mBottomView.getHeight();
            bottomViewTop     = mBottomView.getTop();
            // Example: a bar with top 1000 and height 120 and a 48px header give 1000 + 120 - 96 =
            // 1024px.
            int target = bottomViewTop + bottomViewHeight - mCompleteTextView.getHeight() * 2;
            mListView.setTargetHeight(target);
            mListView.expandeTo(mListView.getHeight() + bottomViewHeight,mCompleteTextView);
            mBottomView.setVisibility(View.GONE);
        }
    }
    /**
     * Bar size and position cached by showBottomView, refreshed each time it runs.
     */
    private int bottomViewHeight,bottomViewTop;

    /**
     * Receivers registered without a handler run on the main thread; synchronized on the fragment,
     * it shares a monitor with doDeleteBtn and handleDownload. The state extra picks one step, and
     * an unknown or missing state does nothing.
     */
    private synchronized void handleUpload(Context context,Intent intent) {
        String state = intent.getStringExtra("state");
        if ("start".equals(state)) {
            doStart(intent);
        }
        if ("progress".equals(state)) {
            doProgress(intent);
        }
        if ("complete".equals(state)) {
            doComplete(intent);
        }
        if ("fail".equals(state)) {
            doFail(intent);
        }
        if ("delete".equals(state)) {
            // An id with no matching entry leaves toDeleteEntity null: the DB row is still
            // deleted, and removing null from the list changes nothing.
            long local_id = intent.getLongExtra("local_id",-1);
            TransportEntity toDeleteEntity = null;
            for (TransportEntity entity : mEntities) {
                if (entity.getLocal_id() == local_id) {
                    toDeleteEntity = entity;
                    break;
                }
            }
            DBService.deleteTransport(local_id);
            mEntities.remove(toDeleteEntity);
            ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
            // Resizes the list to the remaining rows, at most five.
            expandByData(mListView,mEntities);
            setLoadingText();
            // Same empty-state handling as doDeleteBtn, so removal broadcasts can also end edit
            // mode.
            if (mEntities.isEmpty() && mCompleteEntities.isEmpty()) {
                mMainFrameLayout.bringChildToFront(mEmpty);
                mSelectAllCb.setChecked(false);
                mBottonSelectTv.setText(String.format( mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
                mBottomView.setVisibility(View.GONE);
                if (onDeleteCallback != null) {
                    mEditState = false;
                    onDeleteCallback.delete();
                }
            }
        }
    }

    private void doFail(Intent intent) {
        // Default -100 when the extra is missing; no entity matches it, so nothing changes.
        long localID = intent.getLongExtra("local_id",-100);
        updateFailedByLocalId(localID);
    }

    private void doComplete(Intent intent) {
        long localID = intent.getLongExtra("local_id",-100);
        LogUtil.e(TAG, "doComplete");
        updateCompleteByLocalId(localID);
    }

    /**
     * Missing size extras default to -100. The rate defaults to 0, so the upload speed text is
     * always written, unlike the download path, whose default of -1 skips it.
     */
    private void doProgress(Intent intent) {
        long localID = intent.getLongExtra("local_id",-100);
        int needTransfer = intent.getIntExtra("progress",-100);
        int total = intent.getIntExtra("total_size",-100);
        int speed = intent.getIntExtra("rate",0);

        LogUtil.e(TAG, "doProgress: progress = " + needTransfer + " ; total = " + total);

        updateProgressByLocalId(localID,speed,needTransfer,total);
    }

    /**
     * An id of -1 matches no entity, so only the pause-all label and the two counts refresh.
     */
    private void doStart(Intent intent) {
        long localID = intent.getLongExtra("local_id",-1);
        updateStartByLocalId(localID);

        LogUtil.e(TAG, "doStart");
    }

    private boolean checkMemoryEntity(int id) {
        for (TransportEntity entity : mEntities) {
        }
        return false;
    }

    /**
     * Unlike the upload path, a missing or empty state throws here, and so do missing ids in
     * start, progress and complete.
     */
    private void handleDownload(Context context, Intent intent) {
        synchronized (this) {
            String state = intent.getStringExtra("state");
            if ("".equals(state) || state == null) {
                throw new IllegalStateException("download intent get state error");

            }
            if ("start".equals(state)) {
                doDownStart(intent);
            }
            if ("progress".equals(state)) {
                doDownProgress(intent);
            }
            if ("complete".equals(state)) {
                doDownComplete(intent);
            }
            if ("fail".equals(state)) {
                long local_id = intent.getLongExtra("local_id",-1);
                updateFailedByLocalId(local_id);
            }
            if ("delete".equals(state)) {

                LogUtil.d("delete","delete");
                // Re-entering the monitor already held by the outer block succeeds, because Java
                // locks are reentrant.
                synchronized (this) {
                    long local_id = intent.getLongExtra("local_id", -1);
                    TransportEntity toDeleteEntity = null;
                    for (TransportEntity e : mEntities) {
                        if (e.getLocal_id() == local_id) {
                            toDeleteEntity = e;
                            break;
                        }
                    }
                    DBService.deleteTransport(local_id);
                    mEntities.remove(toDeleteEntity);
                    LogUtil.d(TAG, "delete entity : " + local_id);
                    ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    expandByData(mListView,mEntities);
                    setLoadingText();
                    // Unlike the upload path, an emptied list does not switch to the empty view
                    // here; only the rows, the height and the labels refresh.
                    mBottonSelectTv.setText(String.format( mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
                }
            }
        }
    }

    /**
     * -1 is the missing-extra default; such an intent is logged and rejected with an exception.
     */
    private void doDownComplete(Intent intent) {
        long local_id = intent.getLongExtra("local_id",-1);
        if (local_id != -1) {
            updateCompleteByLocalId(local_id);
        } else {
            LogUtil.e(TAG, "intent error get wrong local_id");
            throw new IllegalStateException("intent error get wrong local_id");
        }
    }

    /**
     * Missing sizes default to 0; the rate defaults to -1, which updateProgressByLocalId reads as
     * "leave the speed text alone".
     */
    private void doDownProgress(Intent intent) {
        long local_id = intent.getLongExtra("local_id",-1);
        if (local_id != -1) {
            int transfered = intent.getIntExtra("progress", 0);
            int total = intent.getIntExtra("total_size", 0);
            int speed = intent.getIntExtra("rate", -1);
            updateProgressByLocalId(local_id, speed, transfered, total);
        } else {
            LogUtil.e(TAG, "intent error get wrong local_id");
            throw new IllegalStateException("intent error get wrong local_id");
        }
    }

    /**
     * Rejects an intent without a local_id, as the other download steps do.
     */
    private void doDownStart(Intent intent) {
        long localID = intent.getLongExtra("local_id",-1);
        if (localID != -1) {
            updateStartByLocalId(localID);
        } else {
            LogUtil.e(TAG, "intent error get wrong local_id");
            throw new IllegalStateException("intent error get wrong local_id");
        }
    }

    /**
     * Finds the entity by id; if several share it, the last one wins. Only a row that is on screen
     * is touched: its view sits at index minus the first visible position, for example index 5
     * with first visible 3 gives child 2. An off-screen entity keeps its state, so getView later
     * draws it from that state.
     */
    private void updateStartByLocalId(long localID) {

        TransportEntity updateEntity = null;
        int index = -1;
        for (TransportEntity e : mEntities) {
            if (e.getLocal_id() == localID) {
                index = mEntities.indexOf(e);
                updateEntity = e;
            }
        }
        // An id that matches nothing leaves index at -1, which fails this check because the first
        // visible position is never negative.
        if ((index >= mListView.getFirstVisiblePosition()) && (index <= mListView.getLastVisiblePosition())){
            View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
            if (view != null) {
                MyScrollAdapter.ViewHolder holder = (MyScrollAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    holder.progressBtn.preparing();
                    updateEntity.setState(1);
                }
            }
        }
        refreshAllStopOrStartState();
        setLoadedText();
        setLoadingText();

    }

    /**
     * Same lookup and on-screen check as updateStartByLocalId. A visible row gets its percentage,
     * its "transferred/total" size text and, unless speed is -1, a speed such as "128 Kb/s"; the
     * entity's progress, transferred size and state 1 are written only for that visible row.
     */
    private void updateProgressByLocalId(long localID, int speed, int needTransfer, int total) {
        TransportEntity updateEntity = null;
        int index = -1;
        for (TransportEntity e : mEntities) {
            if (e.getLocal_id() == localID) {
                index = mEntities.indexOf(e);
                updateEntity = e;
            }
        }
        if ((index >= mListView.getFirstVisiblePosition()) && (index <= mListView.getLastVisiblePosition())){
            View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
            if (view != null) {
                MyScrollAdapter.ViewHolder holder = (MyScrollAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    int precent = getPrecentProgress(needTransfer, total);
                    // A button already at 100 is not moved back by a late progress broadcast.
                    if (!(holder.progressBtn.getProgress() == 100)) {
                        holder.progressBtn.setProgress(precent);
                    }
                    holder.progress.setText(StringUtils.formatFileSize(needTransfer, true) + "/" + StringUtils.formatFileSize(total, true));
                    if (speed != -1) {
                        holder.speed.setText(speed + " Kb/s");
                    }
                    updateEntity.setProgress_size(precent);
                    updateEntity.setTransferSize(needTransfer);
                    updateEntity.setState(1);
                }
            }
        }
        refreshAllStopOrStartState();
    }

    /**
     * A visible row is marked 100% and state 3. The entity, found by id whether on screen or not,
     * is then moved to the completed list and that list is re-sorted newest first. Both adapters
     * still point at the same list objects, because sortListByTime returns the list it was given.
     */
    private void updateCompleteByLocalId(long localID) {

        TransportEntity updateEntity = null;
        int index = -1;
        for (TransportEntity e : mEntities) {
            if (e.getLocal_id() == localID) {
                index = mEntities.indexOf(e);
                updateEntity = e;
            }
        }
        if ((index >= mListView.getFirstVisiblePosition()) && (index <= mListView.getLastVisiblePosition())){
            View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
            if (view != null) {
                MyScrollAdapter.ViewHolder holder = (MyScrollAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    updateEntity.setProgress_size(100.0);
                    updateEntity.setState(3);
                    holder.speed.setText("");
                }
            }
        }
        // Runs while the entity is still in mEntities, so an off-screen entity still in state 1
        // counts as running for this check.
        refreshAllStopOrStartState();
        if (updateEntity != null) {
            mEntities.remove(updateEntity);
            mCompleteEntities.add(updateEntity);
            ((MyScrollAdapter) mListView.getAdapter()).notifyDataSetChanged();
            mCompleteEntities = sortListByTime(mCompleteEntities);
            ((MyCompleteListAdapter)mCompleteListView.getAdapter()).notifyDataSetChanged();
        }
        expandByData(mListView,mEntities);
        setLoadingText();
        setLoadedText();
    }

    /**
     * A visible row returns to idle with an empty speed text, and its entity gets state 2, which
     * pause-all and the row button treat as restartable.
     */
    private void updateFailedByLocalId(long localID) {

        TransportEntity updateEntity = null;
        int index = -1;
        for (TransportEntity e : mEntities) {
            if (e.getLocal_id() == localID) {
                index = mEntities.indexOf(e);
                updateEntity = e;
            }
        }
        if ((index >= mListView.getFirstVisiblePosition()) && (index <= mListView.getLastVisiblePosition())){
            View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
            if (view != null) {
                MyScrollAdapter.ViewHolder holder = (MyScrollAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                    updateEntity.setState(2);
                }
            }
        }
        refreshAllStopOrStartState();
    }

    /**
     * The ratio is rounded through a US-locale string with at most two decimals, then scaled and
     * truncated: 512 of 2048 gives "0.25", so 25, and 1 of 3 gives "0.33", so 33.
     */
    private int getPrecentProgress(int needTransfer,int total) {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        double percent = Double.valueOf(format.format(1.0f * (float) needTransfer / total)) * 100;
        return  (int) percent;
    }

    private void doResumeUpload(TransportEntity updateEntity) {

    }

    /**
     * Changes the label and canAllStop only on a transition: to stop-all once any entry runs, to
     * start-all once none does. Otherwise both stay as they are.
     */
    private void refreshAllStopOrStartState() {

        if (checkHasTaskRunning() && !canAllStop) {
            mMidPauseAll.setText(R.string.velravik_cloud_stop_all);
            canAllStop = true;
        } else if(!checkHasTaskRunning() && canAllStop) {
            mMidPauseAll.setText(R.string.velravik_cloud_statr_all);
            canAllStop = false;
        }
    }

    /**
     * Inner, non-static class, so onReceive can call the fragment's synchronized upload handler
     * directly.
     */
    public class TransportUploadBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            handleUpload(context,intent);
        }
    }

    /**
     * Counterpart for download broadcasts, passing them on to handleDownload.
     */
    public class TransportDownBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownload(context,intent);
        }
    }

    /**
     * Binds in-progress entries to rows and is itself the listener for each row's checkbox and
     * progress button; both listeners find their entity through the position stored in the view's
     * tag.
     */
    class MyScrollAdapter extends BaseAdapter implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

        private List<TransportEntity> mData = null;
        private Context context = null;

        private OnSelectAllCallback callback;

        public MyScrollAdapter(List<TransportEntity> data, Context context, OnSelectAllCallback callback) {
            mData = data;
            this.context = context;
            this.callback = callback;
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
            // Item ids are just positions, so an id is not stable when rows are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated once and its child views cached in a
            // ViewHolder kept as the row's tag; a recycled row reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_downlist_listview_item,null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_name_tv);
                holder.progress = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_progress_tv);
                holder.select  = (CheckBox) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_cb);
                holder.speed   = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_speed_tv);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_content_iv);
                holder.fileMaskIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_mask_iv);
                holder.progressBtn = (ProgressButton) convertView.findViewById(R.id.velravik_cloud_downlist_listview_progress_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset on every bind, because a recycled row may still show the mask from a video it
            // displayed before.
            holder.fileMaskIv.setVisibility(View.INVISIBLE);

            // Scrolling a view to a negative x moves its content right, here by 48dp while
            // editing; outside edit mode the content goes back to 0.
            if (!mEditState) {
                convertView.scrollTo(0,0);
            } else {
                convertView.scrollTo(-DensityConverter.dp2px(context, 48.0F),0);
            }
            TransportEntity entity = mData.get(position);
            holder.name.setText(entity.getFile_name());
            holder.progress.setText(StringUtils.formatFileSize((long) entity.getTransferSize(),true)+ "/" + StringUtils.formatFileSize((long) entity.getFile_size(),true));
            // Placeholder speed; progress broadcasts overwrite it for visible rows.
            holder.speed.setText("0Kb/S");
            if (StringUtils.isVideoRes(entity.getFile_name())) {
                // Video thumbnails are looked up beside the local file, except for names
                // containing "dnav", whose thumbnail path comes from DnavRecordFileUtil.
                String localUrl =  "file:///" + entity.getUrl();
                if (entity.getFile_name().contains("dnav")) {
                    String thumbPath = DnavRecordFileUtil.getRecordFileThumbPath(VelravikCloud.getVelravikCloud().getUserName(),entity.getUrl());
                    localUrl = "file:///" + thumbPath;
                }
                loadVedioThumPic(holder, localUrl);
            }else if(StringUtils.isPhotoRes(entity.getFile_name())) {
                // With no thumbnail URL, a fixed URI is loaded with the failure drawable as both
                // placeholder and error image, so that drawable is what the row ends up showing.
                if(TextUtils.isEmpty(entity.getThumbNailUrl())) {
                    Glide.with(context)
                            .load("file://PHOTO")
                            .error(R.drawable.velravik_cloud_load_pic_fail)
                            .placeholder(R.drawable.velravik_cloud_load_pic_fail)
                            .into(holder.thumbnail);
                } else {
                    String photoUrl = entity.getThumbNailUrl();
                    if (entity.getThumbNailUrl().startsWith("/")) {
                        photoUrl = "file://" + photoUrl;
                    }

                    // skip loading while the list is being moved
                    if (!(mListView.isMoving()||mCompleteTextView.isMoving())) {
                        Glide.with(context).load(photoUrl).error(R.drawable.velravik_cloud_load_pic_fail).placeholder(R.drawable.velravik_cloud_load_pic_fail).into(holder.thumbnail);
                    }
                }


            } else  if (entity.getFile_type() == 2 || entity.getFile_type() == 1) {
                Glide.with(context).load("file://FOLDER").error(R.drawable.velravik_cloud_folder).placeholder(R.drawable.velravik_cloud_folder).into(holder.thumbnail);
            } else{
                Glide.with(context).load("file://CUSTOMFILE").error(R.drawable.velravik_cloud_96).placeholder(R.drawable.velravik_cloud_96).into(holder.thumbnail);
            }

            // Detaching the listener before setChecked keeps the bind of a recycled row from
            // firing onCheckedChanged and writing a selection into another position's entity.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(entity.isSelected());
            holder.select.setOnCheckedChangeListener(this);
            // Set on every bind, so the checkbox always carries the position it currently shows.
            holder.select.setTag(position);
            // States 0 and 2 show an idle button with no speed, 1 shows the stored percentage, and
            // 3 or 4 show complete; complete() is called only if the button is not already in that
            // state.
            if (transport_type == TRANSPORT_UPLOAD) {
                if (entity.getState() == 0) {
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                } else if (entity.getState() == 1) {
                    holder.progressBtn.setProgress((int) entity.getProgress_size());
                } else if (entity.getState() == 2) {
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                } else if (entity.getState() == 3
                        || entity.getState() == 4) {
                    if (holder.progressBtn.getState() != ProgressButton.ProgressState.COMPLETE) {
                        holder.progressBtn.complete();
                    }
                    holder.speed.setText("");
                }
                // The button's tag is the row position, which onClick uses to find the entity.
                holder.progressBtn.setTag(position);
                holder.progressBtn.setOnClickListener(TransportListFragment.MyScrollAdapter.this);
            } else {
                if (entity.getState() == 0) {
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                } else if (entity.getState() == 1) {
                    holder.progressBtn.setProgress((int) entity.getProgress_size());
                } else if (entity.getState() == 2) {
                    holder.progressBtn.idle();
                    holder.speed.setText("");
                } else if (entity.getState() == 3
                        || entity.getState() == 4) {
                    if (holder.progressBtn.getState() != ProgressButton.ProgressState.COMPLETE) {
                        holder.progressBtn.complete();
                    }
                    holder.speed.setText("");
                }
                holder.progressBtn.setTag(position);
                holder.progressBtn.setOnClickListener(TransportListFragment.MyScrollAdapter.this);
            }
            return convertView;
        }

        /**
         * Appends ".png" and a file scheme to the given string, with the video drawable as
         * placeholder and error image, and shows the mask over the thumbnail.
         */
        private void loadVedioThumPic(ViewHolder holder, String url) {
            String localUrl = "file://" + url + ".png";
            Glide.with(context)
                    .load(localUrl)
                    .error(R.drawable.velravik_cloud_pic_video)
                    .placeholder(R.drawable.velravik_cloud_pic_video)
                    .into(holder.thumbnail);
            holder.fileMaskIv.setVisibility(View.VISIBLE);
        }

        /**
         * Stores the selection on the entity, logs the whole in-progress selection, lets
         * selectAllCallback sync the select-all box, and refreshes the selected count.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            mData.get(position).setSelected(isChecked);

            StringBuilder debugB = new StringBuilder();
            int i = 0;
            for (TransportEntity entity: mEntities) {
                debugB.append("position = " + (i++) + "; select  = " +entity.isSelected() +" ; name = " + entity.getFile_name());
            }
            LogUtil.d(TAG, debugB.toString());
            // Example: 3 in-progress plus 2 completed entries give a total of 5; with all 5
            // selected the select-all box becomes checked.
            callback.select(mEntities.size() + mCompleteEntities.size(), getDeletedCount());

            mBottonSelectTv.setText(String.format( mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
        }

        /**
         * The state decides the action: 0 or 2 resend this single entry and mark it 1; 1 marks it
         * 2 and asks the service to cancel it; 3 shows a completed toast; any other state does
         * nothing.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.velravik_cloud_downlist_listview_progress_btn) {
                TransportEntity item = mData.get((Integer) v.getTag());
                switch (item.getState()) {
                    case 0:
                    case 2:
                        if (transport_type == TRANSPORT_UPLOAD) {
                            List<UploadEntity> dataList = new ArrayList<UploadEntity>();
                            dataList.add(getUploadEntity((int) item.getLocal_id()));
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<UploadEntity>>(){}.getType();
                            Intent i = new Intent(mActivity,UploadService.class);
                            String json = gson.toJson(dataList,type);
                            i.setAction(Constants.ACTION_UPLOAD_LIST);
                            i.putExtra("JSON_LIST_OF_UPLOADENTITY_KEY",json);
                            mActivity.startService(i);
                            ((ProgressButton) v).setProgress((int) item.getProgress_size());
                            item.setState(1);
                        } else if (transport_type == TRANSPORT_DOWNLOAD) {
                            DownEntity downEntity = getDownEntity(item);
                            List<DownEntity> dataList = new ArrayList<DownEntity>();
                            dataList.add(downEntity);
                            Gson gson = new Gson();
                            Intent i = new Intent(mActivity, DownService.class);
                            String json = gson.toJson(dataList, new TypeToken<List<DownEntity>>() {
                            }.getType());
                            i.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
                            i.putExtra("JSON_LIST_OF_DONWENTITY_KEY", json);
                            mActivity.startService(i);
                            ((ProgressButton) v).setProgress((int) item.getProgress_size());
                            item.setState(1);
                        }
                        break;
                    case 1:
                        if (transport_type == TRANSPORT_UPLOAD) {
                            // Marked stopped before the service confirms; a later fail broadcast
                            // for a visible row sets the same state.
                            item.setState(2);
                            Intent i1 = new Intent(mActivity, UploadService.class);
                            i1.setAction(Constants.ACTION_UPLOAD_CANCEL_TASK);
                            i1.putExtra(Constants.EXTRA_UPLOAD_LOCAL_ID, item.getLocal_id());
                            mActivity.startService(i1);
                        } else if (transport_type == TRANSPORT_DOWNLOAD) {
                            item.setState(2);
                            Intent i = new Intent(mActivity, DownService.class);
                            i.setAction("TRANSPORTATION_DOWNLOAD_CANCEL_ACTION");
                            i.putExtra("local_id",item.getLocal_id());
                            mActivity.startService(i);
                        }
                        break;

                    case 3:
                        ToastUtil.showToast(R.string.velravik_cloud_upload_completed);
                        break;

                    default:
                        break;
                }
            }

        }

        /**
         * Cached child views of one in-progress row, stored as the row's tag.
         */
        class ViewHolder{
            TextView name;
            TextView progress;
            CheckBox select;
            TextView speed;
            ProgressButton progressBtn;
            ImageView thumbnail;
            ImageView fileMaskIv;
        }
    }

    /**
     * Binds completed entries using the same row layout as the in-progress list. The progress
     * button is hidden, the size field shows the transfer time, and the speed field shows the file
     * size.
     */
    class MyCompleteListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

        private List<TransportEntity> mCompleteList = null;
        private OnSelectAllCallback callback;
        private Context context;

        public MyCompleteListAdapter(List<TransportEntity> list, Context context,OnSelectAllCallback callback) {
            mCompleteList = list;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            return mCompleteList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCompleteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_downlist_listview_item,null);
                holder = new ViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_content_iv);
                holder.fileMaskIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_mask_iv);
                holder.nameView = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_name_tv);
                holder.sizeView = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_progress_tv);
                holder.selectBox = (CheckBox) convertView.findViewById(R.id.velravik_cloud_downlist_listview_item_cb);
                holder.speedView = (TextView) convertView.findViewById(R.id.velravik_cloud_downlist_listview_speed_tv);
                holder.progressButton = (ProgressButton) convertView.findViewById(R.id.velravik_cloud_downlist_listview_progress_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset on every bind, like in MyScrollAdapter, because a recycled row may still show
            // the mask from an earlier video.
            holder.fileMaskIv.setVisibility(View.INVISIBLE);
            if (!mEditState) {
                convertView.scrollTo(0, 0);
            } else {
                convertView.scrollTo(-DensityConverter.dp2px(context, 48.0F),0);
            }

            holder.progressButton.setVisibility(View.GONE);

            TransportEntity entity = mCompleteList.get(position);
            if (entity == null) {
                LogUtil.d(TAG,"NULL POINT = " + position);
            }
            LogUtil.d(TAG,"position = " + position);
            // transport_time is multiplied by 1000 for a millisecond value, and the 1000L literal
            // keeps that product in long arithmetic.
            holder.sizeView.setText(DateTimeUtils.getDateTime(entity.getTransport_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
            holder.nameView.setText(entity.getFile_name());
            holder.speedView.setText(StringUtils.formatFileSize((long) entity.getFile_size()));
            // Videos use the same thumbnail path rules as in-progress rows, but this
            // loadVedioThumPic uses the string as given, without adding ".png".
            if (StringUtils.isVideoRes(entity.getFile_name())) {

                String localUrl =  "file:///" + entity.getUrl();
                if (entity.getFile_name().contains("dnav")) {
                    String thumbPath = DnavRecordFileUtil.getRecordFileThumbPath(VelravikCloud.getVelravikCloud().getUserName(),entity.getUrl());
                    localUrl = "file:///" + thumbPath;
                }
                loadVedioThumPic(holder, localUrl);
            }else if(StringUtils.isPhotoRes(entity.getFile_name())) {
                if(entity.getThumbNailUrl() == null || entity.getThumbNailUrl().equals("")) {
                    Glide.with(context)
                            .load("file://PHOTO")
                            .error(R.drawable.velravik_cloud_load_pic_fail)
                            .placeholder(R.drawable.velravik_cloud_load_pic_fail)
                            .into(holder.thumbView);
                } else {
                    String photoUrl = entity.getThumbNailUrl();
                    if (entity.getThumbNailUrl().startsWith("/")) {
                        photoUrl = "file://" + photoUrl;
                    }
                    if (!(mListView.isMoving()||mCompleteTextView.isMoving())) {
                        Glide.with(context).load(photoUrl).error(R.drawable.velravik_cloud_load_pic_fail).placeholder(R.drawable.velravik_cloud_load_pic_fail).into(holder.thumbView);
                    }

                }

            } else  {
                // Anything that is neither a video nor a photo shows the generic file drawable,
                // used as both placeholder and error image.
                Glide.with(context).load("file://COUSTOMFILE").error(R.drawable.velravik_cloud_96).placeholder(R.drawable.velravik_cloud_96).into(holder.thumbView);
            }

            // The listener is attached only after the checked state and the tag are set, so
            // binding never fires a selection change.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(entity.isSelected());
            holder.selectBox.setTag(position);
            holder.selectBox.setOnCheckedChangeListener(this);
            return convertView;
        }

        /**
         * Loads the string unchanged, with the video drawable as placeholder and error image, and
         * shows the mask.
         */
        private void loadVedioThumPic(ViewHolder holder, String url) {
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.velravik_cloud_pic_video)
                    .placeholder(R.drawable.velravik_cloud_pic_video)
                    .into(holder.thumbView);
            holder.fileMaskIv.setVisibility(View.VISIBLE);
        }

        /**
         * Cached child views of one completed row; progressButton is kept only so it can be
         * hidden.
         */
        class ViewHolder{
            TextView nameView,sizeView,speedView;
            ImageView thumbView,fileMaskIv;
            CheckBox selectBox;
            ProgressButton progressButton;
        }

        /**
         * Same flow as the in-progress row checkbox: store the selection, sync the select-all box,
         * and refresh the count.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            mCompleteList.get(position).setSelected(isChecked);
            callback.select(mEntities.size() + mCompleteEntities.size(), getDeletedCount());

            mBottonSelectTv.setText(String.format( mActivity.getResources().getText(R.string.velravik_cloud_select_all) + "", getDeletedCount()));
        }
    }

    /**
     * Runs both DB reads off the main thread and hands the two lists to mHandler in a map under
     * the keys "loading_data" and "complete_data", with message code 109.
     */
    class LoadDataThread implements Runnable {

        @Override
        public void run() {
            List<TransportEntity> loadData = getLoadingData(transport_type);
            List<TransportEntity> completeData = getCompleteData(transport_type);
            Map<String,List<TransportEntity>> dataMap = new HashMap<String,List<TransportEntity>>();
            dataMap.put("loading_data",loadData);
            dataMap.put("complete_data", completeData);
            Message msg = mHandler.obtainMessage();
            msg.what = 109;
            msg.obj = dataMap;
            msg.sendToTarget();
        }
    }

    /**
     * Bound to the main looper, so message 109 updates the lists and views on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 109) {
                Map<String,List<TransportEntity>> data = (Map<String, List<TransportEntity>>) msg.obj;

                // The old list objects are replaced rather than cleared; initData then builds new
                // adapters around the new lists.
                mEntities = data.get("loading_data");
                mCompleteEntities = data.get("complete_data");
                initData();
                // If the fragment was paused while the load ran, no receiver is registered; the
                // next onResume loads again and registers one then.
                if (isResumed()) {
                    registReciever();
                }
                // Sets the pause-all label to match the freshly loaded states.
                refreshAllStopOrStartState();
            }
        }
    };

    /**
     * Callback for reporting edit-state changes, stored through the setter below.
     */
    public  interface  OnEditStateCallback {
        public void state(boolean state);
    }

    private OnEditStateCallback onEditStateCallback;

    public void setOnEditStateCallback(OnEditStateCallback onEditStateCallback) {
        this.onEditStateCallback = onEditStateCallback;
    }

    /**
     * Checks the select-all box only when every entry in both lists is selected. The tag is set
     * around setChecked so the fragment's onCheckedChanged sees it and does not apply the value to
     * every row.
     */
    private OnSelectAllCallback selectAllCallback = new OnSelectAllCallback() {
        @Override
        public void select(int total, int selectNumber) {
            if (total == selectNumber) {
                mSelectAllCb.setTag(1);
                mSelectAllCb.setChecked(true);
                mSelectAllCb.setTag(null);
            } else {
                mSelectAllCb.setTag(1);
                mSelectAllCb.setChecked(false);
                mSelectAllCb.setTag(null);
            }
        }
    };

    /**
     * Called by both adapters after each row checkbox change, with the total entry count and the
     * selected count.
     */
    public interface OnSelectAllCallback {
        public void select(int total ,int selectNumber);
    }

}

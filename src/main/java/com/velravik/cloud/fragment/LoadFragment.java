/*
 * Shows the transfer list screen: a title bar, two tab headers and a ViewPager holding a download
 * TransportListFragment (type 0) and an upload one (type 1). Both child fragments report to the
 * single finishLoadCallback. Only after both have reported is the content layer raised above the
 * loading layer in the shared FrameLayout. Tab taps, page swipes and the title bar's right text
 * all act through mCurrentTransportFragment, which follows the visible page and decides the edit
 * label and the bottom view. initView must run before onResume, because onResume reads
 * mCurrentTransportFragment and initView is where it is first set.
 */
package com.velravik.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.LogUtil;

import java.util.List;

/**
 * 传输列表界面
 */
public class LoadFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TransportListFragment.OnDeleteCallback, VelravikCloudTitleBar.OnTitleViewClickListener {

    /**
     * Uses the fully qualified class name, so logTime entries from this screen can be filtered by
     * that tag.
     */
    private static final String TAG = LoadFragment.class.getName();

    /**
     * 界面容器 利用{@link android.view.ViewGroup#bringChildToFront(View)}改变Z轴显示
     */
    private FrameLayout mRootLayout;
    /**
     * loading层
     */
    private View mLoadingView;
    /**
     * 内容层
     */
    private View mContentView;
    /**
     * 标题栏
     */
    private VelravikCloudTitleBar mTitleBar;

    /**
     * 标题title1的文本
     */
    private TextView mMidTxt1;
    /**
     * 标题title1的下划线
     */
    private View mMidTxt1Line;
    /**
     * 标题title1的图标
     */
    private ImageView mMidTxt1Img;
    /**
     * 标题title2的文本
     */
    private TextView mMidTxt2;
    /**
     * 标题title2的下划线
     */
    private View mMidTxt2Line;
    /**
     * 标题title2的图标
     */
    private ImageView mMidTxt2Img;

    /**
     * 标题title1的父布局
     */
    private RelativeLayout mTransportTitle1Rl;
    /**
     * 标题title2的父布局
     */
    private RelativeLayout mTransportTitle2Rl;
    /**
     * 页面的显示工具
     */
    private ViewPager mViewPager;
    /**
     * viewpage下载的fragment
     */
    private TransportListFragment mDownloadListFragment;
    /**
     * viewpage上传的fragment
     */
    private TransportListFragment mUploadListFragment;
    /**
     * fragment适配器
     */
    private FragmentPagerAdapter mPagerAdapter;

    /**
     * 当前显示的fragment （上传或下载）
     */
    private TransportListFragment mCurrentTransportFragment;

    private List<DBCloudFileEntity> downloadList = null;
    private List<DBCloudFileEntity> uploadList = null;

    /**
     * Fragment是否可见？
     */
    private boolean mIsVisibleToUser = false;
    //数据加载的状态
    boolean downLoadFinish = false;
    /**
     * Set to true by finishLoadCallback when type 1 reports; together with downLoadFinish it
     * decides when the loading layer is hidden.
     */
    boolean upLoadFinish = false;

    /**
     * Clears both load flags, so any later raise of the content layer again waits until both list
     * fragments have called finishLoad.
     */
    @Override
    public void onPause() {
        super.onPause();
        downLoadFinish = false;
        upLoadFinish = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	mIsVisibleToUser = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
    }

    /*PageChangeListener*/
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 通过时间判断View初始化的时间
     * @param mType
     */
    private void logTime(String mType) {
        // Writes wall-clock milliseconds, so the gap between a start entry and its end entry gives
        // the time spent; for example, start at 1000 and end at 1040 means 40 ms.
        Log.i(TAG, " type;  " + mType + "  ; time is : "
                + System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        logTime("onCreateView start");
        // With a null root, the layout's own root layout_ attributes are not resolved against the
        // container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.velravik_cloud_activity_transport_main, null);
        initView(view);
        logTime("onCreateView end");
        return view;
    }

    /**
     * 初始化资源IDView和事件监听
     * @param view
     */
    private void initView(View view) {
        mRootLayout = (FrameLayout) view.findViewById(R.id.velravik_cloud_transport_main_fl);
        mContentView = view.findViewById(R.id.velravik_cloud_transport_main_content_layout);
        mLoadingView = view.findViewById(R.id.velravik_cloud_transport_main_loading_layout);

        mTitleBar = (VelravikCloudTitleBar) view.findViewById(R.id.velravik_cloud_transport_main_titlebar);
        // Title bar taps come back through onTitleBarClick, which checks which part of the bar was
        // pressed.
        mTitleBar.setOnTitleViewClickListener(this);

        mMidTxt1 = (TextView) view.findViewById(R.id.velravik_cloud_transport_title_1);
        mMidTxt2 = (TextView) view.findViewById(R.id.velravik_cloud_transport_title_2);
        mMidTxt1Line = view.findViewById(R.id.velravik_cloud_transport_title_1_line);
        mMidTxt2Line = view.findViewById(R.id.velravik_cloud_transport_title_2_line);
        mMidTxt1Img = (ImageView) view.findViewById(R.id.velravik_cloud_transport_title_1_image);
        mMidTxt2Img = (ImageView) view.findViewById(R.id.velravik_cloud_transport_title_2_image);

        mTransportTitle1Rl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_transport_title_1_rl);
        // Both header layouts share onClick, which tells them apart by reference.
        mTransportTitle1Rl.setOnClickListener(this);
        mTransportTitle2Rl = (RelativeLayout) view.findViewById(R.id.velravik_cloud_transport_title_2_rl);
        mTransportTitle2Rl.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.velravik_cloud_transport_main_viewpager);

        // Must come before setAdapter because it creates mPagerAdapter and both list fragments; it
        // also makes mDownloadListFragment non-null for the assignment below.
        initPagerAdapter();

        mViewPager.setAdapter(mPagerAdapter);
        // Page changes arrive in onPageSelected, which keeps mCurrentTransportFragment, the tab
        // headers and the right text in step with the visible page.
        mViewPager.setOnPageChangeListener(this);

        // The pager starts at item 0, which getItem maps to the download fragment, so that
        // fragment stays current until onPageSelected changes it.
        mCurrentTransportFragment = mDownloadListFragment;

    }

    @Override
    public void onResume() {
        logTime("onResume start");
        super.onResume();

        // If the current list reports edit state on resume, doEdit calls slide() and then sets the
        // right text and the bottom view from whatever state slide() leaves.
        if (mCurrentTransportFragment.ismEditState()) {
            doEdit();
        }
        logTime("onResume end");

    }

    @Override
    public void onAttach(Activity activity) {
        logTime("onAttach start");
        super.onAttach(activity);
        logTime("onAttach end");

    }

    /**
     * One instance is shared by both list fragments. fragmentType 0 marks download done and 1
     * marks upload done; any other value changes neither flag. Once both flags are true, each
     * further call raises the content view again and hides the loading view if it is still
     * visible.
     */
    private TransportListFragment.DataLoadFinishCallback finishLoadCallback = new TransportListFragment.DataLoadFinishCallback() {

        @Override
        public void finishLoad(int fragmentType) {
            if (fragmentType == 0) {
                LogUtil.e(" load fragment callback TRANSPORT_DOWNLOAD");
                downLoadFinish = true;
            }

            if (fragmentType == 1) {
                LogUtil.e(" load fragment callback TRANSPORT_UPLOAD");
                upLoadFinish = true;
            }

            if (downLoadFinish && upLoadFinish) {
                LogUtil.e(" load fragment callback bringChildToFront");
                // Moves the content view to the top of the FrameLayout's Z order so it covers the
                // loading view; the loading view is then set to GONE so it no longer draws
                // underneath.
                mRootLayout.bringChildToFront(mContentView);
                if (mLoadingView.getVisibility() == View.VISIBLE)
                    mLoadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 初始化PageAdapter
     */
    private void initPagerAdapter() {
        // The child fragment manager makes the pages owned by this fragment, so they follow its
        // lifecycle rather than the activity's.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Both fragments are built and given the load callback before the adapter exists, so a
        // finishLoad from either one can set its flag.
        mDownloadListFragment = new TransportListFragment(0);
        mDownloadListFragment.setDataLoadFinishCallback(finishLoadCallback);
        mUploadListFragment= new TransportListFragment(1);
        mUploadListFragment.setDataLoadFinishCallback(finishLoadCallback);

        mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                // Fixed at two pages: position 0 is download and position 1 is upload.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager holds no
                // fragment for that position. The null checks rebuild a missing fragment with the
                // same type and the same load callback. Any position other than 0 or 1 returns
                // null.
                TransportListFragment fragment = null;
                switch (position) {
                    case 0:
                        if (mDownloadListFragment == null) {
                            mDownloadListFragment = new TransportListFragment(0);
                            mDownloadListFragment.setDataLoadFinishCallback(finishLoadCallback);
                        }
                        fragment = mDownloadListFragment;
                        break;
                    case 1:

                        if (mUploadListFragment == null) {
                            mUploadListFragment= new TransportListFragment(1);
                            mUploadListFragment.setDataLoadFinishCallback(finishLoadCallback);
                        }
                        fragment = mUploadListFragment;
                        break;

                }
                // The delete callback is attached on each getItem, so either list can reset the
                // right text through delete().
                if (fragment != null)
                    fragment.setOnDeleteCallback(LoadFragment.this);
                return fragment;
            }
        };
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView clickType) {
        if (clickType == VelravikCloudTitleBar.TitleBarView.BACK_BUTTON) {
        }
        if (clickType == VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW) {
            doEdit();
        }
        // For this branch, ct must be a MainActivity; checkCloudFra is called on it.
        if (clickType == VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
            ((MainActivity)ct).checkCloudFra();
        }
    }

    /**
     * 编辑界面
     */
    private void doEdit() {
        // slide() runs before the state check so that the label and the bottom view match the
        // state after the slide: edit state shows the cancel text and the bottom view, otherwise
        // the edit text is shown and the bottom view is hidden.
        mCurrentTransportFragment.slide();
        if (mCurrentTransportFragment.ismEditState()) {
            mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit_cancel);
            mCurrentTransportFragment.showBottomView(true);

        } else {
            mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit);
            mCurrentTransportFragment.showBottomView(false);
        }
    }

    /**
     * 退出当前页面
     */
    private void doBack() {
        getActivity().finish();
    }

    /**
     * 选择当前标题
     * @param position
     */
    private void selectTitle(int position) {
        // Position 0 gives the download header blue text, a visible underline and a blue icon, and
        // greys the upload header; INVISIBLE keeps the hidden underline's space so the headers do
        // not shift. Any other position mirrors this.
        if (position == 0) {
            mMidTxt1.setTextColor(getResources().getColor(R.color.velravik_cloud_new_main_blue_txt));
            mMidTxt1Line.setVisibility(View.VISIBLE);
            mMidTxt1Img.setImageResource(R.drawable.velravik_cloud_downlist_blue_one);
            mMidTxt2.setTextColor(getResources().getColor(R.color.velravik_cloud_text_grey_999999));
            mMidTxt2Line.setVisibility(View.INVISIBLE);
            mMidTxt2Img.setImageResource(R.drawable.velravik_cloud_uploadlist_hui);
        } else {
            mMidTxt2.setTextColor(getResources().getColor(R.color.velravik_cloud_new_main_blue_txt));
            mMidTxt2Line.setVisibility(View.VISIBLE);
            mMidTxt2Img.setImageResource(R.drawable.velravik_cloud_uploadlist_blue_one);
            mMidTxt1.setTextColor(getResources().getColor(R.color.velravik_cloud_text_grey_999999));
            mMidTxt1Line.setVisibility(View.INVISIBLE);
            mMidTxt1Img.setImageResource(R.drawable.velravik_cloud_downlist_hui);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 maps to the upload list, which matches the adapter's count of
        // two pages.
        if (position == 0)
            mCurrentTransportFragment = mDownloadListFragment;
        else
            mCurrentTransportFragment = mUploadListFragment;
        selectTitle(position);
        // Only the right text is updated here, so the newly shown list keeps its bottom view as it
        // already has it.
        if (mCurrentTransportFragment.ismEditState()) {
            mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit_cancel);
        } else {
        	mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit);
        }
    }

    @Override
    public void onClick(View v) {
        // Switches page with a smooth scroll; the resulting onPageSelected then updates the
        // headers and the current fragment.
        if (v == mTransportTitle1Rl)
            mViewPager.setCurrentItem(0, true);
        else if (v == mTransportTitle2Rl)
            mViewPager.setCurrentItem(1, true);
    }

    @Override
    public void delete() {
        // After a list deletes items, only the right text goes back to the edit label; the bottom
        // view is left as it is.
        mTitleBar.setRightText(R.string.velravik_cloud_transport_list_main_edit);
    }

}

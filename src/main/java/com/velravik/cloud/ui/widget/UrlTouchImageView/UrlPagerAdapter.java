/*
 * Feeds a ViewPager with one full-size UrlTouchImageView per cloud file. Each view is created when
 * the pager asks for it. The view receives the file and the listener so it can report its download
 * handle for cancelling. Pages are not reused: destroyItem only removes the view. The view itself
 * is the key object the pager matches against.
 */
package com.velravik.cloud.ui.widget.UrlTouchImageView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.oss.OssHttpClient;

import java.util.List;

/**
 * 云端图片的翻页适配器, 每页一个 UrlTouchImageView
 */
public class UrlPagerAdapter extends PagerAdapter {

    /**
     * 图片下载开始后交出任务句柄, 以便取消
     */
    public interface OnTaskHandlerSelectedListener {
        void onTaskHandler(OssHttpClient.Handler handler);
    }

    private Context mContext;
    /**
     * Kept as passed in, not copied. getCount treats null as empty, and the pager must be notified
     * whenever the caller changes this list.
     */
    private List<DBCloudFileEntity> mFiles;
    private OnTaskHandlerSelectedListener mListener;

    public UrlPagerAdapter(Context context, List<DBCloudFileEntity> files, OnTaskHandlerSelectedListener listener) {
        mContext = context;
        mFiles = files;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mFiles == null ? 0 : mFiles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView view = new UrlTouchImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setUrl(mFiles.get(position), mListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Pages through a list of cloud image entities passed in through the intent. It also collects the
 * download handlers that the pager adapter reports and cancels them all when the screen is
 * destroyed.
 */
package com.velravik.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.ui.widget.UrlTouchImageView.UrlPagerAdapter;
import com.velravik.oss.OssHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端图片的浏览界面, 从选中的图片开始左右翻页
 */
public class ImageDetailActivity extends BaseActivity implements UrlPagerAdapter.OnTaskHandlerSelectedListener {

    private static final String EXTRA_FILE = "file";
    private static final String EXTRA_FILE_LIST = "file_list";

    private List<OssHttpClient.Handler> mTaskHandlers = new ArrayList<>();

    /**
     * Both extras must be Parcelable, and the list goes in as an ArrayList because
     * putParcelableArrayListExtra requires one.
     */
    public static void startActivity(Context context, DBCloudFileEntity fileEntity, ArrayList<DBCloudFileEntity> picFiles) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra(EXTRA_FILE, fileEntity);
        intent.putParcelableArrayListExtra(EXTRA_FILE_LIST, picFiles);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_image_detail);
        DBCloudFileEntity file = getIntent().getParcelableExtra(EXTRA_FILE);
        ArrayList<DBCloudFileEntity> files = getIntent().getParcelableArrayListExtra(EXTRA_FILE_LIST);
        ViewPager pager = (ViewPager) findViewById(R.id.velravik_cloud_image_detail_vp);
        // The adapter receives this activity as its listener, which is how onTaskHandler gets each
        // handler.
        pager.setAdapter(new UrlPagerAdapter(this, files, this));
        // Without either extra, the pager stays on its first page.
        if (file != null && files != null) {
            for (int i = 0; i < files.size(); i++) {
                // The first entity with the same local id becomes the current page, so duplicate
                // ids open at the earliest one.
                if (files.get(i).getLocal_id() == file.getLocal_id()) {
                    pager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onTaskHandler(OssHttpClient.Handler handler) {
        // Null handlers are ignored. The list only grows and holds every handler until destroy.
        if (handler != null) {
            mTaskHandlers.add(handler);
        }
    }

    @Override
    protected void onDestroy() {
        // 离开时取消还在下载的图片
        for (OssHttpClient.Handler handler : mTaskHandlers) {
            handler.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Builds a date-grouped gallery of local images and videos. initData scans five directories: three
 * tied to the cloud user name and two local ones. findSnapShot turns each file with a known image
 * or video extension into a GridItemEntity, filed under a ListItemEntity keyed by its
 * last-modified day. The groups are sorted newest day first and shown by MyListAdapter as rows,
 * each with a NoScrollGridView driven by MyGridAdapter. Tapping a cell toggles its select flag,
 * adds or removes it in mSelectedDatas, and reports the new count through
 * OnItemNumberChangeCallback.
 */
package com.velravik.cloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.DnavRecordFileUtil;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.view.NoScrollGridView;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地文件列表界面
 */
public class LocalFileFragment extends Fragment {

    /**
     * A selection shared across all date groups. It holds the same GridItemEntity objects the
     * grids display; it is added to on select and removed from by reference on deselect, since
     * GridItemEntity does not override equals. getSelectedDatas hands out this live list itself.
     */
    private List<GridItemEntity> mSelectedDatas = new ArrayList<GridItemEntity>();

    /**
     * Getter
     */
    public List<GridItemEntity> getSelectedDatas() {
        return mSelectedDatas;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout's root is cast to ListView, so it must be one. Data loads synchronously here,
        // so each new view rescans the directories.
        ListView view = (ListView) inflater.inflate(R.layout.velravik_cloud_fragment_local_file, null);
        initData(view);
        return view;
    }

    /**
     * 初始化数据 加载本地的jpg等文件列表
     * @param lv
     */
    private void initData(ListView lv) {
        List<ListItemEntity> listData = new ArrayList<ListItemEntity>();
        // These three directories come from the current user name; the two local ones do not. Any
        // of them may be null or missing, and findSnapShot then adds nothing for it.
        File fileCloud = FileUtils.getSnapshotDir(VelravikCloud.getVelravikCloud().getUserName());
        File recordCloud = FileUtils.getRecordDir(VelravikCloud.getVelravikCloud().getUserName());
        File headCloud = FileUtils.getPersonPortrait(VelravikCloud.getVelravikCloud().getUserName());
        File fileLocal = FileUtils.getLocalDirSnapshot();
        File recordLocal = FileUtils.getLocalDirVideo();

        // All five scans feed one list, so files with the same day from different directories
        // merge into a single group.
        findSnapShot(listData, fileCloud);
        findSnapShot(listData, recordCloud);
        findSnapShot(listData, headCloud);
        findSnapShot(listData, fileLocal);
        findSnapShot(listData, recordLocal);

        // Groups are appended in scan order, so sorting once after all scans puts the whole result
        // newest first.
        sortList(listData);

        MyListAdapter mAdapter = new MyListAdapter(listData, getActivity());
        lv.setAdapter(mAdapter);

    }

    /**
     * 将数据排序，按照时间倒排
     * @param list
     */
    private void sortList(List<ListItemEntity> list) {
        Collections.sort(list, new SortCompare());
    }

    /**
     * Orders by the yyyy-MM-dd day string. Its fixed-width, zero-padded fields make string order
     * match date order, and comparing object2 to object1 reverses it so later days come first.
     */
    private class SortCompare implements Comparator<ListItemEntity> {
        @Override
        public int compare(ListItemEntity object1, ListItemEntity object2) {
            // 由高到低
            return object2.getTime().compareToIgnoreCase(object1.getTime());
        }
    }

    /**
     * 寻找目录下的文件，先根据日期分类
     * @param listData
     * @param fileDir
     */
    private void findSnapShot(List<ListItemEntity> listData, File fileDir) {

        // A null list, a null directory, or a null result from listFiles() (the path is not a
        // readable directory) only logs and adds nothing.
        if (listData == null) {
            LogUtil.i("mListData null");

        } else if (fileDir == null) {
            LogUtil.i("snapshotDir null");
        } else if (fileDir.listFiles() == null) {
            LogUtil.i("snapshotDir listFiles null");
        } else {

            // Only the directory's direct entries are examined; subfolders are not scanned into.
            for (File f : fileDir.listFiles()) {
                LogUtil.i(f.getAbsolutePath());
                LogUtil.i(FileUtils.getFileSuffix(f.getName()));

                // The extension decides the type: the image list is checked first, then the video
                // list. Anything else is skipped by continue, so FILE_UNKNOWN is never assigned
                // here.
                int type = -1;
                if ((FileUtils.judgeFileType(f.getName(), new String[] { "jpg", "png", "bmp", "gif" }))) {
                    type = GridItemEntity.FILE_IMAGE;
                } else if ((FileUtils.judgeFileType(f.getName(), new String[] { "mp4", "avi", "rmvb", "dnav" }))) {
                    type = GridItemEntity.FILE_VIDEO;
                } else {
                    continue;
                }

                // The group key is the last-modified day, so files changed at any time on the same
                // day share one row.
                String time = DateTimeUtils.getDateTime(f.lastModified(), "yyyy-MM-dd");
                // New items start unselected, with their size taken from FileUtils.getFileSize.
                GridItemEntity item = new GridItemEntity(f.getAbsolutePath(), f.getName(), FileUtils.getFileSuffix(f.getName()), type,
                        GridItemEntity.ITEM_UNSELECTED, FileUtils.getFileSize(f));
                // findListData returns the index of the group with this exact day string, or -1.
                // On -1 a new group with a one-item list is appended. Each file triggers a linear
                // search, so the cost grows with files times groups.
                int position = findListData(listData, time);
                if (position != -1) {
                    listData.get(position).getContents().add(item);
                } else {
                    List<GridItemEntity> mGridData = new ArrayList<GridItemEntity>();
                    mGridData.add(item);
                    ListItemEntity newItem = new ListItemEntity(time, mGridData);
                    listData.add(newItem);
                }
            }
        }
    }

    /**
     * 在列表中寻找时间
     * @param listData
     * @param time
     * @return
     */
    private int findListData(List<ListItemEntity> listData, String time) {
        // Uses an exact equals match and returns the first hit. Groups are created only when no
        // match exists, so each day string appears at most once.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getTime().equals(time)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 条目被点击后的监听器
     */
    public interface OnItemNumberChangeCallback {
        /**
         * itemNumber is the size of mSelectedDatas after the change; for example, selecting a
         * third cell reports 3, and then deselecting one reports 2.
         */
        void numberChanged(int itemNumber);
    }

    /**
     * Must be set through setOnItemChangeCallback before any cell is tapped, because onItemClick
     * calls it directly.
     */
    private OnItemNumberChangeCallback mItemNumberChangeCallback;

    /**
     * 条目的监听回调器
     * @param mItemNumberChangeCallback
     */
    public void setOnItemChangeCallback(OnItemNumberChangeCallback mItemNumberChangeCallback) {
        this.mItemNumberChangeCallback = mItemNumberChangeCallback;
    }

    /**
     * 条目的实体类
     */
    class ListItemEntity {
        /**
         * 专辑的时间
         */
        private String time;
        /**
         * Gridview里面的条目
         */
        private List<GridItemEntity> contents;

        /**
         * contents is the list that findSnapShot later appends to, and the same list object is
         * shared with the grid adapter and its click listener.
         */
        public ListItemEntity(String time, List<GridItemEntity> contents) {
            this.time = time;
            this.contents = contents;
        }

        /**
         * Getter
         */
        public String getTime() {
            return time;
        }

        /**
         * Setter
         */
        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Getter
         */
        public List<GridItemEntity> getContents() {
            return contents;
        }

        /**
         * Setter
         */
        public void setContents(List<GridItemEntity> contents) {
            this.contents = contents;
        }

    }

    /**
     * Gridview的实体类
     */
    public static class GridItemEntity {
        /**
         * 文件的地址
         */
        private String url;
        /**
         * 文件的名字
         */
        private String file_name;
        /**
         * 文件的后缀名
         */
        private String suffix;
        /**
         * 文件的类型
         */
        private int file_type;
        /**
         * 文件的大小
         */
        private int file_size;

        /** 文件类型：图片 */
        public static final int FILE_IMAGE = 0;
        /** 文件类型：视频 */
        public static final int FILE_VIDEO = 1;
        /** 文件类型：未知 */
        public static final int FILE_UNKNOWN = 2;

        /** 是否被选 */
        private boolean select;

        /**
         * Getter
         */
        public int getFile_size() {
            return file_size;
        }

        /**
         * Setter
         */
        public void setFile_size(int file_size) {
            this.file_size = file_size;
        }

        /** 未选中 */
        public static final boolean ITEM_UNSELECTED = false;
        /** 已经选中 */
        public static final boolean ITEM_SELECTED = true;

        /**
         * Leaves url, name and suffix null, the size 0 and the item unselected; file_type defaults
         * to 0, which equals FILE_IMAGE.
         */
        public GridItemEntity() {
            super();
        }

        public GridItemEntity(String url, String name, String suffix,
                int type, boolean selected, int file_size) {
            super();
            this.url = url;
            this.file_name = name;
            this.suffix = suffix;
            this.file_type = type;
            this.select = selected;
            this.file_size = file_size;
        }

        /**
         * Getter
         */
        public String getUrl() {
            return url;
        }

        /**
         * Setter
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Getter
         */
        public String getFile_name() {
            return file_name;
        }

        /**
         * Setter
         */
        public void setFile_name(String name) {
            this.file_name = name;
        }

        /**
         * Getter
         */
        public String getSuffix() {
            return suffix;
        }

        /**
         * Setter
         */
        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        /**
         * Getter
         */
        public int getFile_type() {
            return file_type;
        }

        /**
         * Setter
         */
        public void setFile_type(int type) {
            this.file_type = type;
        }

        /**
         * Getter
         */
        public boolean isSelect() {
            return select;
        }

        /**
         * Setter
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * ListView的适配器
     */
    class MyListAdapter extends BaseAdapter {
        /**
         * 设备的数据集合
         */
        private List<ListItemEntity> mListData;
        private Context context;

        /**
         * Keeps the given list reference; the context is used to inflate rows and to build each
         * row's grid adapter.
         */
        public MyListAdapter(List<ListItemEntity> listData, Context context) {
            super();
            this.mListData = listData;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            /**
             * 显示时间的控件
             */
            private TextView mTime;
            /**
             * Gridview的控件
             */
            private NoScrollGridView mGridView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate the layout and tag a ViewHolder; recycled rows fetch the holder
            // from the tag, so findViewById runs once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.velravik_cloud_localfile_list_item, null);
                holder = new ViewHolder();

                holder.mTime = (TextView) convertView
                        .findViewById(R.id.velravik_cloud_fileupload_listview_item_text_time);
                holder.mGridView = (NoScrollGridView) convertView
                        .findViewById(R.id.velravik_cloud_fileupload_listview_item_gridview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置条目的内容，就是显示的内容
            holder.mTime.setText(mListData.get(position).getTime());

            // A fresh MyGridAdapter on every bind makes a recycled row show this position's day
            // rather than the one it showed before.
            MyGridAdapter adapter = new MyGridAdapter(mListData.get(position).getContents(), context);
            holder.mGridView.setAdapter(adapter);
            // The listener receives the same contents list as the adapter, so the select flags it
            // toggles are the ones MyGridAdapter reads when cells are redrawn.
            holder.mGridView.setOnItemClickListener(new MyGridItemListener(mListData.get(position).getContents()));

            return convertView;
        }

        /**
         * Gridview的点击接口实现
         */
        class MyGridItemListener implements AdapterView.OnItemClickListener {
            private List<GridItemEntity> data = null;

            public MyGridItemListener(List<GridItemEntity> data) {
                super();
                this.data = data;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Flips the model flag first, then updates the tapped cell's check icon directly,
                // because the adapter is not notified of the change.
                boolean select = !data.get(position).isSelect();

                ImageView mSelect = (ImageView) view.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_select);
                data.get(position).setSelect(select);
                if (select) {
                    mSelect.setVisibility(View.VISIBLE);
                    // The count is reported after the list changes; the deselect branch below
                    // removes the same object by reference before reporting.
                    mSelectedDatas.add(data.get(position));
                    mItemNumberChangeCallback.numberChanged(mSelectedDatas.size());
                } else {
                    mSelect.setVisibility(View.INVISIBLE);
                    mSelectedDatas.remove(data.get(position));
                    mItemNumberChangeCallback.numberChanged(mSelectedDatas.size());
                }
            }
        }
    }

    /**
     * GridView的适配器
     */
    class MyGridAdapter extends BaseAdapter {

        /**
         * Kept as a field rather than a local, so it always points to the holder of the cell most
         * recently bound in getView; the handler below uses it.
         */
        ViewHolder holder = null;
        private List<GridItemEntity> mGridData;
        private Context context;
        /**
         * A fifth of the screen width in pixels; for example, a 1080-pixel-wide screen gives 216.
         */
        int imageHeight;

        public MyGridAdapter(List<GridItemEntity> mGridData, Context context) {
            super();
            this.mGridData = mGridData;
            this.context = context;

            // Measured in the constructor, so it is recomputed each time a row binds and creates
            // its grid adapter.
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            imageHeight = dm.widthPixels / 5;
        }

        @Override
        public int getCount() {
            return mGridData.size();
        }

        @Override
        public Object getItem(int position) {
            return mGridData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView mImage;
            ImageView mPlayer;
            ImageView mSelect;
        }

        /**
         * 加载本地视频的缩略图
         * @param holder
         * @param url
         */
        private void loadVedioThumPic(ViewHolder holder, String url) {
            String newUrl = "file://" + url + ".png";// 加上后缀名
            Glide.with(context).load(newUrl).error(R.drawable.velravik_cloud_pic_video)
                    .placeholder(R.drawable.velravik_cloud_pic_video).into(holder.mImage);
            holder.mPlayer.setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Same holder reuse as the list rows: the tag stores the holder, so recycled cells
            // skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_file_upload_list_gridview_item, null);
                holder = new ViewHolder();

                holder.mImage = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_image);
                holder.mPlayer = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_player);
                holder.mSelect = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_select);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LogUtil.i(mGridData.get(position).getUrl());
            if (holder.mImage == null) {
                LogUtil.e("holder.mImage==null");
            } else {
                LogUtil.i("holder.mImage not null" + holder.mImage);
            }

            // 设置所有图片的高度都一样
            ViewGroup.LayoutParams layoutParams = holder.mImage.getLayoutParams();
            // Every cell's image gets the same height, whatever the picture's own proportions, so
            // the grid rows line up.
            layoutParams.height = imageHeight;
            holder.mImage.setLayoutParams(layoutParams);

            if (mGridData.get(position).getFile_type() == GridItemEntity.FILE_VIDEO) {// 视频
                String newUrl = null;
                // Names containing ".dnav" get their thumbnail base path from DnavRecordFileUtil
                // for the current user; other videos use their own path, and loadVedioThumPic then
                // adds ".png" to either.
                if (mGridData.get(position).getFile_name().contains(".dnav"))
                    newUrl = DnavRecordFileUtil.getRecordFileThumbPath(
                            VelravikCloud.getVelravikCloud().getUserName(),
                            mGridData.get(position).getUrl());
                else
                    newUrl = mGridData.get(position).getUrl();

                loadVedioThumPic(holder, newUrl);

            } else {// 图片
                String newUrl = "file://" + mGridData.get(position).getUrl();
                Glide.with(context).load(newUrl)
                        .error(R.drawable.velravik_cloud_loading_image).placeholder(R.drawable.velravik_cloud_loading_image
                                ).into(holder.mImage);

            }

            // The select icon is set from the model flag on every bind, so a recycled cell shows
            // the flag of the item it now holds.
            if (mGridData.get(position).isSelect()) {// 被选中
                holder.mSelect.setVisibility(View.VISIBLE);
            } else {
                holder.mSelect.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Bound to the Looper of the thread that builds the adapter. A message whose what is 6
         * sets the loading drawable on the cell in the holder field; every other code is ignored.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 6:
                    holder.mImage.setImageResource(R.drawable.velravik_cloud_loading_image);
                    break;
                }
            }
        };

    }

}

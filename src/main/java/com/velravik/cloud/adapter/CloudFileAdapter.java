/*
 * Binds a list of cloud file records to rows that show an icon, the name, the size and the
 * modified time. Each row also has an action panel that expands under a tapped arrow, and a
 * checkbox that is used in edit mode. In edit mode the working list keeps only entries whose file
 * type is not 2; otherwise it is the full list. Panel taps go to OnChildSelectedListener with a
 * HandlerType, and checkbox changes build the selection reported to OnSelectAllChanagedListener.
 * Scroll callbacks record the visible range and the idle state, which decide whether getView
 * animates a panel.
 */
package com.velravik.cloud.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.cloud.ui.widget.RefreshListView;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudFileAdapter extends BaseAdapter implements RefreshListView.OnAdapterScrollStateChangedListener {
    /**
     * Small fixed view ids that getView assigns to the five action panels; OnInnerClickListener
     * switches on them to pick the HandlerType, so each value must stay distinct.
     */
    private static final int DOWN_LOAD_RL_ID = 1;
    private static final int SHARE_RL_ID = 2;
    private static final int MOVE_RL_ID = 3;
    private static final int DEL_RL_ID = 4;
    private static final int RENAME_RL_ID = 5;

    private Context ct;
    private RefreshListView fileObjLv;
    /**
     * Expanded height in pixels of a row's action panel, read from a dimension resource; a
     * collapsed panel has height 0.
     */
    private int mChildViewHeigh;

    private boolean isEditType = false;
    private boolean isSelectAll = false;
    /**
     * Guard for OnInnerCheckedChangeListener, false while getView is binding a row.
     */
    private boolean isCan = true;
    /**
     * Number of entries that can be checked, meaning those not of type 2; a check that brings the
     * selection to this size reports select-all.
     */
    private int canSelectItemCount = 0;
    //选中的被删除的文件列表
    private List<DBCloudFileEntity> delFileEntitys = new ArrayList<>();
    //除去系统文件的正常云文件
    private List<DBCloudFileEntity> norFileEntitys = new ArrayList<>();
    /**
     * Full list from the constructor or setData; fileEntitys refers either to this list or, in
     * edit mode, to norFileEntitys.
     */
    private List<DBCloudFileEntity> allFileEntitys = new ArrayList<>();
    private List<DBCloudFileEntity> fileEntitys;
    private OnChildSelectedListener listener;
    private OnSelectAllChanagedListener selectListener;
    private SiteUrlInfo siteUrlInfo;

    /**
     * Keeps the caller's list itself for both lists, so later changes to that list show through
     * the adapter, and registers for the list view's scroll callbacks that feed the animation
     * range.
     */
    public CloudFileAdapter(Context ct, List<DBCloudFileEntity> fileEntitys, RefreshListView fileObjLv) {
        this.ct = ct;
        this.allFileEntitys = fileEntitys;
        this.fileEntitys = allFileEntitys;
        this.fileObjLv = fileObjLv;
        this.siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
        sortCount();
        mChildViewHeigh = (int) ct.getResources().getDimension(R.dimen.velravik_cloud_dp84);

        fileObjLv.setOnAdapterScrollStateChangedListener(this);
    }

    /**
     * 统计可选择的条目数,系统文件不可选择
     */
    private void sortCount() {
        // Starts from the full size and subtracts one for each type-2 entry: 6 entries with 2 of
        // type 2 give 4.
        canSelectItemCount = fileEntitys.size();
        for (DBCloudFileEntity tempEntity : fileEntitys) {
            if (tempEntity.getFile_type() == 2) {
                canSelectItemCount--;
            }
        }
    }

    @Override
    public int getCount() {
        return fileEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return fileEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Visible range set and adjusted in onScroll; both start at 0, so before any scroll event only
     * position 0 passes the range check in getView.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;
    /**
     * Updated by onScrollStateChanged; stays true until the first scroll state change.
     */
    boolean isCanAnim = true;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        isCan = false;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.velravik_cloud_group_item, null);
            holder = new ViewHolder();

            holder.mRbSelect = (CheckBox) convertView.findViewById(R.id.velravik_cloud_file_select_cb);
            holder.mFileIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_iv);
            holder.mFileMaskIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_mask_iv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.velravik_cloud_file_name_tv);
            holder.mSizeTv = (TextView) convertView.findViewById(R.id.velravik_cloud_file_expire_size_tv);
            holder.mExprieTv = (TextView) convertView.findViewById(R.id.velravik_cloud_file_expire_time_tv);
            holder.mArrowIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_arrow_iv);
            holder.mChildView = convertView.findViewById(R.id.velravik_cloud_child_item_view);
            holder.mDownLoadRl = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_download_rl);
            holder.mShareRl = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_share_rl);
            holder.mMoveRl = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_share_move_rl);
            holder.mDelRl = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_del_rl);
            holder.mRenameRl = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_rename_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DBCloudFileEntity cloudFile = fileEntitys.get(position);
        holder.mNameTv.setText(cloudFile.getFile_name());
        // Only loadVedioThumPic shows the mask, so it is hidden here first for recycled rows.
        holder.mFileMaskIv.setVisibility(View.INVISIBLE);

        // The size is shown only for type 0 and hidden for types 1 and 2; any other type keeps
        // whatever visibility the recycled view had.
        if (cloudFile.getFile_type() == 0) {
            holder.mSizeTv.setVisibility(View.VISIBLE);
            holder.mSizeTv.setText("" + StringUtils.formatFileSize((long) cloudFile.getFile_size()));

        }

        if (cloudFile.getFile_type() == 2 || cloudFile.getFile_type() == 1) {
            holder.mSizeTv.setVisibility(View.INVISIBLE);
        }

        // The modified time is formatted to the second, and that text goes into the expire-time
        // view.
        String expireTime = DateTimeUtils.getDateTime(cloudFile.getLast_modify_time(), "yyyy-MM-dd HH:mm:ss");
        holder.mExprieTv.setText(expireTime);

        // Type-2 rows get no action panel, checkbox or arrow, and the icon depends on the name:
        // two known names each get their own folder drawable, and any other name gets the
        // system-file drawable.
        if (cloudFile.getFile_type() == 2) {
            holder.mChildView.setVisibility(View.GONE);
            holder.mRbSelect.setVisibility(View.GONE);
            holder.mArrowIv.setVisibility(View.GONE);
            if ("BellVideo".equals(cloudFile.getFile_name())) {
                // The same drawable is given as placeholder and error image, so Glide shows that
                // folder drawable whatever the fixed string resolves to; it also replaces any
                // earlier request on the recycled ImageView.
                Glide.with(ct).load("file://BellVideo").
                        error(R.drawable.velravik_cloud_doorbell_folder)
                        .placeholder(R.drawable.velravik_cloud_doorbell_folder).into(holder.mFileIv);
            } else if ("CloudVideo".equals(cloudFile.getFile_name())) {
                Glide.with(ct).load("file://CloudVideo").
                        error(R.drawable.velravik_cloud_video_folder)
                        .placeholder(R.drawable.velravik_cloud_video_folder).into(holder.mFileIv);

            } else {
                Glide.with(ct).load("file://CloudSystemFile").
                        error(R.drawable.velravik_cloud_syetem_file)
                        .placeholder(R.drawable.velravik_cloud_syetem_file).into(holder.mFileIv);

            }
        } else {
            if (cloudFile.getFile_type() == 0) {
                String name = cloudFile.getFile_name();
                // Photos load a URL that OSSUtil builds from the stored cloud file name, videos
                // use a local thumbnail, and any other file gets the generic file drawable.
                if (StringUtils.isPhotoRes(name)) {
                    //图片
                    String photoUrl = OSSUtil.getPhotoUrl(cloudFile.getCloud_file_name(), true);


                    Glide.with(ct).load(photoUrl).
                            error(R.drawable.velravik_cloud_load_pic_fail)
                            .placeholder(R.drawable.velravik_cloud_loading_image).into(holder.mFileIv);
                } else if (StringUtils.isVideoRes(name)) {
                    //视频
                    loadVedioThumPic(holder, cloudFile);
                } else {
                    Glide.with(ct).load("file://CustomFile").
                            error(R.drawable.velravik_cloud_96)
                            .placeholder(R.drawable.velravik_cloud_96).into(holder.mFileIv);
                }
            } else if (cloudFile.getFile_type() == 1) {
                //自定义文件夹
                //自定义正常文件:file_type=0,自定义文件夹:file_type=1,系统文件:file_type=2
                Glide.with(ct).load("file://CustomFolder").
                        error(R.drawable.velravik_cloud_folder)
                        .placeholder(R.drawable.velravik_cloud_folder).into(holder.mFileIv);
            }
            // Types 0 and 1 both get the arrow and the action panel, unlike type 2.
            holder.mArrowIv.setVisibility(View.VISIBLE);

            // The ids are reassigned on every bind and replace the layout ids; the holder already
            // holds the panel references, so only the click listeners rely on these values.
            holder.mDownLoadRl.setId(DOWN_LOAD_RL_ID);
            holder.mShareRl.setId(SHARE_RL_ID);
            holder.mMoveRl.setId(MOVE_RL_ID);
            holder.mDelRl.setId(DEL_RL_ID);
            holder.mRenameRl.setId(RENAME_RL_ID);

            // Fresh listeners capture this row's entity, so a recycled view acts on the entity it
            // now shows.
            holder.mDownLoadRl.setOnClickListener(new OnInnerClickListener(cloudFile));
            holder.mShareRl.setOnClickListener(new OnInnerClickListener(cloudFile));
            holder.mMoveRl.setOnClickListener(new OnInnerClickListener(cloudFile));
            holder.mDelRl.setOnClickListener(new OnInnerClickListener(cloudFile));
            holder.mRenameRl.setOnClickListener(new OnInnerClickListener(cloudFile));
            holder.mChildView.setVisibility(View.VISIBLE);
            // Rows inside the recorded visible range animate from the panel's current height to
            // the target while the list is idle; others jump straight to it, so off-screen
            // recycled rows never animate. A row already at the target animates from that height
            // to the same height and shows no change.
            if (cloudFile.isChildOpen == true) {
                ViewGroup.LayoutParams layoutParams = holder.mChildView.getLayoutParams();
                if (position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim) {
                    animChildView(holder, layoutParams.height, mChildViewHeigh, position);
                } else {
                    layoutParams.height = mChildViewHeigh;
                    holder.mChildView.setLayoutParams(layoutParams);
                }
                holder.mArrowIv.setImageResource(R.drawable.velravik_cloud_turn_down);
            } else {
                ViewGroup.LayoutParams layoutParams = holder.mChildView.getLayoutParams();
                if (position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim) {
                    animChildView(holder, layoutParams.height, 0, position);
                } else {
                    layoutParams.height = 0;
                    holder.mChildView.setLayoutParams(layoutParams);
                }

                holder.mArrowIv.setImageResource(R.drawable.velravik_cloud_turn_right);
            }
            // An arrow tap toggles isChildOpen and redraws, which brings the row back here to open
            // or close its panel.
            holder.mArrowIv.setOnClickListener(new OnInnerIvClickListener(cloudFile, holder));
        }

        // In edit mode, selectable rows swap the arrow for a checkbox that shows isSelected.
        // Type-2 rows keep the controls hidden above. Outside edit mode, normal rows show the
        // arrow and hide the checkbox.
        if (isEditType == true && cloudFile.getFile_type() != 2) {
            holder.mArrowIv.setVisibility(View.GONE);
            holder.mRbSelect.setVisibility(View.VISIBLE);
            // setChecked runs while isCan is false and before the new listener is attached, so a
            // listener left from a recycled row cannot change delFileEntitys for the wrong entity.
            holder.mRbSelect.setChecked(cloudFile.isSelected);
            holder.mRbSelect.setOnCheckedChangeListener(new OnInnerCheckedChangeListener(cloudFile));

        } else if (isEditType == true && cloudFile.getFile_type() == 2) {

        } else if (isEditType == false && cloudFile.getFile_type() == 2) {

        } else {
            holder.mArrowIv.setVisibility(View.VISIBLE);
            holder.mRbSelect.setVisibility(View.GONE);
        }
        // Re-enables checkbox handling, so only changes made after binding reach
        // OnInnerCheckedChangeListener.
        isCan = true;
        return convertView;
    }

    /**
     * 加载视频缩略图
     */
    private void loadVedioThumPic(ViewHolder holder, DBCloudFileEntity fileEntity) {
        //如果是视频,展示视频缩略图
        String photoUrl = null;
        DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
        if (transportEntity != null && !TextUtils.isEmpty(transportEntity.getLocal_path())) {
            photoUrl = "file://" + transportEntity.getLocal_path() + ".png";
        }

        //这个地方用glide加载缩略图,有了再显示
        Glide.with(ct).load(photoUrl).
                error(R.drawable.velravik_cloud_pic_video)
                .placeholder(R.drawable.velravik_cloud_pic_video).into(holder.mFileIv);

        // Shows the overlay on video rows; getView hides it again before binding any row.
        holder.mFileMaskIv.setVisibility(View.VISIBLE);
    }

    private void animChildView(final ViewHolder holder, int startHeight, int endHeight, int position) {
        // Animates the panel over 300 ms by rewriting its layout height on each frame; the start
        // value is the height the recycled view currently has.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeigh = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = holder.mChildView.getLayoutParams();
                layoutParams.height = currentHeigh;
                holder.mChildView.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private void hanlderSelectAll(boolean isSelect) {
        // Rebuilds the selection from scratch. Selecting adds every entry not of type 2 and marks
        // it, while deselecting clears the flags and leaves the list empty. No listener is called
        // here; the checkbox events fired by the later redraw are ignored through isCan.
        delFileEntitys.clear();
        for (DBCloudFileEntity tempEntity : fileEntitys) {
            if (isSelect) {
                if (tempEntity.getFile_type() != 2) {
                    tempEntity.isSelected = true;
                    delFileEntitys.add(tempEntity);
                }
            } else {
                if (tempEntity.getFile_type() != 2) {
                    tempEntity.isSelected = false;
                }
            }
        }
    }

    class ViewHolder {
        public ImageView mFileIv;
        public ImageView mFileMaskIv;
        public TextView mNameTv;
        public TextView mSizeTv;
        public TextView mExprieTv;
        public ImageView mArrowIv;
        public View mChildView;
        public RelativeLayout mDownLoadRl;
        public RelativeLayout mShareRl;
        public RelativeLayout mMoveRl;
        public RelativeLayout mDelRl;
        public RelativeLayout mRenameRl;
        public CheckBox mRbSelect;
    }

    /**
     * Action passed to OnChildSelectedListener, one for each panel id.
     */
    public enum HandlerType {
        DOWNLOAD, SHARE, MOVE, DELETE, RENAME
    }

    /**
     * Maps the clicked panel's id to a HandlerType and passes the captured entity on; with no
     * listener set, the click does nothing.
     */
    private class OnInnerClickListener implements View.OnClickListener {
        private DBCloudFileEntity fileEntity;

        public OnInnerClickListener(DBCloudFileEntity fileEntity) {
            this.fileEntity = fileEntity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case DOWN_LOAD_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, HandlerType.DOWNLOAD);
                    }
                    break;
                case SHARE_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, HandlerType.SHARE);
                    }
                    break;
                case MOVE_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, HandlerType.MOVE);
                    }
                    break;
                case DEL_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, HandlerType.DELETE);
                    }
                    break;
                case RENAME_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, HandlerType.RENAME);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps isSelected and delFileEntitys in step with user checks. With 5 entries of which 1 is
     * type 2, canSelectItemCount is 4, so the fourth check reports onSelectAll(true). Any uncheck
     * reports onSelectAll(false), and every change then reports the new count.
     */
    private class OnInnerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private DBCloudFileEntity fileEntity;

        public OnInnerCheckedChangeListener(DBCloudFileEntity fileEntity) {
            this.fileEntity = fileEntity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isCan) {
                if (isChecked) {
                    fileEntity.isSelected = isChecked;
                    delFileEntitys.add(fileEntity);
                    //如果全选,则全选回显
                    if (delFileEntitys.size() == canSelectItemCount && selectListener != null) {
                        selectListener.onSelectAll(true);
                    }
                    if (selectListener != null) {
                        selectListener.onSelect(delFileEntitys.size());
                    }
                } else {
                    fileEntity.isSelected = isChecked;
                    delFileEntitys.remove(fileEntity);
                    if (selectListener != null) {
                        selectListener.onSelectAll(false);
                    }
                    if (selectListener != null) {
                        selectListener.onSelect(delFileEntitys.size());
                    }
                }
            }
        }
    }

    private class OnInnerIvClickListener implements View.OnClickListener {
        private DBCloudFileEntity entity;
        private ViewHolder holder;

        public OnInnerIvClickListener(DBCloudFileEntity entity, ViewHolder holder) {
            this.entity = entity;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Opening a panel closes the panel of every other entry, so this path leaves at most
            // one panel open; closing touches only this entry. The redraw lets getView animate
            // both changes.
            if (entity.isChildOpen == true) {
                entity.isChildOpen = false;
            } else {
                entity.isChildOpen = true;
                for (DBCloudFileEntity tempEntity : fileEntitys) {
                    if (!tempEntity.equals(entity)) {
                        tempEntity.isChildOpen = false;
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Gets the selected count after each check change, and whether all selectable entries are now
     * checked.
     */
    public interface OnSelectAllChanagedListener {
        void onSelect(int nub);

        void onSelectAll(boolean isSelectAll);
    }

    public void setOnSelectAllChanagedListener(OnSelectAllChanagedListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnChildSelectedListener {
        void onChildSelected(DBCloudFileEntity fileEntity, HandlerType handlerType);
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The old filtered list is cleared, then fileEntitys is filtered again for the current mode
     * and canSelectItemCount is recounted here.
     */
    public void setData(List<DBCloudFileEntity> newFileEntity) {
        // Both lists point at the new list before filtering, so sortEntity picks from the complete
        // data; this method does not call notifyDataSetChanged, so the caller must request the
        // redraw.
        fileEntitys = newFileEntity;
        allFileEntitys = newFileEntity;
        norFileEntitys.clear();
        sortEntity(isEditType);
        sortCount();
    }

    public void setEditType(boolean isEditType) {
        // Entering edit mode hides the header and turns off push refresh, and leaving it turns
        // push refresh back on. The filter, the selection flags, the selection list and the
        // select-all flag are then reset before the redraw.
        if (isEditType) {
            fileObjLv.hideHeader();
            fileObjLv.setIncludePushRefresh(false);
        } else {
            fileObjLv.setIncludePushRefresh(true);
        }
        this.isEditType = isEditType;
        isSelectAll = false;
        sortEntity(isEditType);
        initEntity();
        delFileEntitys.clear();
        notifyDataSetChanged();
    }

    /**
     * 初始化所有文件为未选中状态
     */
    private void initEntity() {
        for (DBCloudFileEntity tempEntity : fileEntitys) {
            if (tempEntity.getFile_type() != 2) {
                tempEntity.isSelected = false;
            }
        }

    }

    /**
     * 编辑状态根据类型,重新分类文件列表
     */
    private void sortEntity(boolean isEditType) {
        // Edit mode keeps only entries not of type 2 and collapses their panels, while normal mode
        // points back at the full list.
        if (isEditType) {
            norFileEntitys.clear();
            for (DBCloudFileEntity tempEntity : fileEntitys) {
                if (tempEntity.getFile_type() != 2) {
                    norFileEntitys.add(tempEntity);
                    tempEntity.isChildOpen = false;
                }
            }
            fileEntitys = norFileEntitys;
        } else {
            fileEntitys = allFileEntitys;
        }
    }


    /**
     * Applies select-all to every selectable entry and redraws, so the checkboxes follow the
     * flags.
     */
    public void setIsSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        hanlderSelectAll(isSelectAll);
        notifyDataSetChanged();
    }

    public boolean isEditType() {
        return isEditType;
    }

    /**
     * Returns the adapter's own selection list rather than a copy, so changes made by the caller
     * change the selection.
     */
    public List<DBCloudFileEntity> getDelFileEntity() {
        return delFileEntitys;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Panels animate only while the list is idle; during a touch scroll or fling, rows jump to
        // their panel height.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //当停止抚摸或者惯性滑动时,恢复动画效果
            isCanAnim = true;
        } else {
            isCanAnim = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the range getView checks and shifts it. First 3 and last 8 of 20 items give 2
        // and 7, and first 0 with last 5 gives 0 and 4. A last position of 19, the final item,
        // drops to 18 and then to 17.
        firstVisiblePosition = view.getFirstVisiblePosition();
        lastVisiblePosition = view.getLastVisiblePosition();

        if (lastVisiblePosition == totalItemCount - 1) {
            lastVisiblePosition--;
        }

        if (firstVisiblePosition == 0) {
            lastVisiblePosition -= 1;
        } else {
            firstVisiblePosition -= 1;
            lastVisiblePosition -= 1;
        }
    }
}

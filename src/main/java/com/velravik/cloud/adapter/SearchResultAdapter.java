/*
 * Binds cloud file entities to expandable rows that show a name, a formatted modify time, an icon
 * chosen by file type and an arrow that opens a panel of download, move, delete and rename
 * buttons. Tapping an arrow flips the entity's isChildOpen flag, closes every other entry when
 * opening, and calls notifyDataSetChanged. getView then moves each row's panel height towards 0 or
 * the dimen height. It animates only when the row is inside the visible range and the list is
 * idle. Both of those come from the scroll callbacks this adapter registers on the ListView it is
 * given. A panel button's click is passed to the listener set with setOnChildSelectedListener,
 * tagged with a HandlerType.
 */
package com.velravik.cloud.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.StringUtils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * These ids are written onto the four panel buttons on every bind, so OnChildItemClickListener
     * can tell them apart with a switch on getId.
     */
    private static final int DOWN_LOAD_RL_ID = 1;
    private static final int MOVE_RL_ID = 3;
    private static final int DEL_RL_ID = 4;
    private static final int RENAME_RL_ID = 5;
    private List<DBCloudFileEntity> entityList;
    private Context context;
    private CloudFileAdapter.OnChildSelectedListener listener;
    /**
     * Pixel height of an opened panel, read from a dimen resource in the constructor; a closed
     * panel has height 0.
     */
    private int mChildViewHeigh;
    private ListView listView;

    //记录屏幕上ListView中可见项目
    int firstVisiblePosition, lastVisiblePosition;
    //标识是否可以执行动画开启收起工作
    boolean isCanAnim = true;

    /**
     * Registers this adapter as the ListView's scroll listener, so the visible range and the
     * isCanAnim flag stay current without the caller doing anything.
     */
    public SearchResultAdapter(Context context, List<DBCloudFileEntity> entityList, ListView listView) {
        this.entityList = entityList;
        this.context = context;
        this.listView = listView;
        mChildViewHeigh = (int) context.getResources().getDimension(R.dimen.velravik_cloud_dp84);
        //给listview设置滚动监听
        listView.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.velravik_cloud_search_result_listview_item, null);
            viewHolder = new SearchResultViewHolder();
            viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.velravik_cloud_search_result_item_img);
            viewHolder.itemMaskImg = ((ImageView) convertView.findViewById(R.id.velravik_cloud_search_result_item_mask_img));
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.velravik_cloud_search_result_item_name);
            viewHolder.lastModifyTime = (TextView) convertView.findViewById(R.id.velravik_cloud_search_result_item_time);
            viewHolder.arrowImg = (ImageView) convertView.findViewById(R.id.velravik_cloud_search_result_item_arrow);
            viewHolder.childView = convertView.findViewById(R.id.velravik_cloud_search_result_child_item_view);
            viewHolder.download = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_download_rl);
            viewHolder.move = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_share_move_rl);
            viewHolder.delete = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_del_rl);
            viewHolder.rename = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_rename_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchResultViewHolder) convertView.getTag();
        }
        // A recycled row may still show the video mask; only loadVedioThumPic turns it back on.
        viewHolder.itemMaskImg.setVisibility(View.INVISIBLE);
        final DBCloudFileEntity cloudFileEntity = entityList.get(position);
        String fileName = cloudFileEntity.getFile_name();
        //设置文件名称
        viewHolder.fileName.setText(fileName);
        //设置文件时间
        long last_modify_time = cloudFileEntity.getLast_modify_time();
        viewHolder.lastModifyTime.setText(DateTimeUtils.getDateTime(last_modify_time, "yyyy-MM-dd HH:mm:ss"));

        // The panel height is decided on every bind. For example, with rows 3 to 10 on screen and
        // the list idle, opening row 5 animates its panel from its current height (0) to
        // mChildViewHeigh over 300 ms. A row bound while scrolling, or outside that range, jumps
        // straight to the target height. Rows already at their target animate from that height to
        // itself, so nothing visibly moves.
        if (cloudFileEntity.isChildOpen) {
            //展开的情况
            viewHolder.arrowImg.setImageResource(R.drawable.velravik_cloud_turn_down);
            ViewGroup.LayoutParams layoutParams = viewHolder.childView.getLayoutParams();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim) {
                //在可视区
                animChildView(viewHolder, layoutParams.height, mChildViewHeigh, position);
            } else {
                //在可视区外
                layoutParams.height = mChildViewHeigh;
                viewHolder.childView.setLayoutParams(layoutParams);
            }
        } else {
            //收起的情况
            viewHolder.arrowImg.setImageResource(R.drawable.velravik_cloud_turn_right);
            ViewGroup.LayoutParams layoutParams = viewHolder.childView.getLayoutParams();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim) {
                //在可视区
                animChildView(viewHolder, layoutParams.height, 0, position);
            } else {
                //在可视区外
                layoutParams.height = 0;
                viewHolder.childView.setLayoutParams(layoutParams);
            }
        }
        // A new listener is bound each time, because a recycled row must act on the entity and
        // holder of its current position.
        viewHolder.arrowImg.setOnClickListener(new OnArrowClickListener(cloudFileEntity, viewHolder));
        //设置文件图标
        if (cloudFileEntity.getFile_type() == 2) {
			//系统文件
            if ("BellVideo".equals(fileName)) {
                //门铃来电夹
                Glide.with(context).load("file://BellVideo").error(R.drawable.velravik_cloud_doorbell_folder).placeholder(R
                        .drawable.velravik_cloud_doorbell_folder).into(viewHolder.itemImg);
            } else if ("CloudVideo".equals(fileName)) {
                //云录像文件夹
                Glide.with(context).load("file://CloudVideo").error(R.drawable.velravik_cloud_video_folder).placeholder(
                        R.drawable.velravik_cloud_video_folder).into(viewHolder.itemImg);
            } else {
                //系统文件
                Glide.with(context).load("file://CloudSystemFile").error(R.drawable.velravik_cloud_syetem_file).placeholder
                        (R.drawable.velravik_cloud_syetem_file).into(viewHolder.itemImg);
            }
            viewHolder.arrowImg.setVisibility(View.GONE);
        } else if (cloudFileEntity.getFile_type() == 0) {
            // Type 0 rows pick a thumbnail by StringUtils checks on the file name: photos load
            // from the URL built by OSSUtil, and videos use the locally downloaded thumbnail.
            if (StringUtils.isPhotoRes(fileName)) {
                String picUrl = OSSUtil.getPhotoUrl(cloudFileEntity.getCloud_file_name(), true);
                Glide.with(context).load(picUrl).error(R.drawable.velravik_cloud_load_pic_fail).placeholder(R.drawable.velravik_cloud_loading_image)
                        .into(viewHolder.itemImg);
            } else if (StringUtils.isVideoRes(fileName)) {
                loadVedioThumPic(viewHolder, cloudFileEntity);
            } else {
                //自定义文件
                Glide.with(context).load("file://CustomFile").error(R.drawable.velravik_cloud_96).placeholder(R
                        .drawable.velravik_cloud_96).into(viewHolder.itemImg);
            }
            // File and folder rows set the arrow visible, since a recycled row may have hidden it.
            viewHolder.arrowImg.setVisibility(View.VISIBLE);
        } else if (cloudFileEntity.getFile_type() == 1) {
            //自定义文件夹
            Glide.with(context).load("file://CustomFolder").error(R.drawable.velravik_cloud_folder).placeholder(R
                    .drawable.velravik_cloud_folder).into(viewHolder.itemImg);
            viewHolder.arrowImg.setVisibility(View.VISIBLE);
        }
        // Setting ids on every bind keeps the switch in OnChildItemClickListener working for
        // recycled rows.
        viewHolder.download.setId(DOWN_LOAD_RL_ID);
        viewHolder.move.setId(MOVE_RL_ID);
        viewHolder.delete.setId(DEL_RL_ID);
        viewHolder.rename.setId(RENAME_RL_ID);
        viewHolder.download.setOnClickListener(new OnChildItemClickListener(cloudFileEntity));
        viewHolder.move.setOnClickListener(new OnChildItemClickListener(cloudFileEntity));
        viewHolder.delete.setOnClickListener(new OnChildItemClickListener(cloudFileEntity));
        viewHolder.rename.setOnClickListener(new OnChildItemClickListener(cloudFileEntity));
        return convertView;
    }

    /**
     * Each animation update writes the animated value into the panel's layout params, so the row
     * grows or shrinks frame by frame between start and end.
     */
    private void animChildView(final SearchResultViewHolder holder, int start, int end, int position) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = holder.childView.getLayoutParams();
                layoutParams.height = y;
                holder.childView.setLayoutParams(layoutParams);
            }
        });
        //为animator设置时长
        animator.setDuration(300);
        //启动动画
        animator.start();
    }

    /**
     * Looks up the transport record by the entity's local id. When it has a non-empty local path,
     * the thumbnail is that path plus ".png". Otherwise the model stays null, and Glide shows the
     * video error drawable.
     */
    private void loadVedioThumPic(final SearchResultViewHolder holder, final DBCloudFileEntity searchEntity) {
		/*文件已经下载到本地才加载缩略图*/
        DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(searchEntity.getLocal_id());
        //该文件已经下载到本地
        String localPath = null;
        if (transportEntity != null && !TextUtils.isEmpty(transportEntity.getLocal_path())) {
            localPath = "file://" + transportEntity.getLocal_path() + ".png";
        }
        Glide.with(context).load(localPath).error(R.drawable.velravik_cloud_pic_video).placeholder(R.drawable.velravik_cloud_pic_video).into(holder.itemImg);
        // The mask is shown for every video row, whether or not a thumbnail was found.
        holder.itemMaskImg.setVisibility(View.VISIBLE);
    }

    public void setOnChildSelectedListener(CloudFileAdapter.OnChildSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * While the list is being scrolled or flung, rows bound by getView skip the animation and take
     * their final height at once.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //根据滑动情况，改变标识，控制开和关的动画
        isCanAnim = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The range is read from the view itself, and getView compares positions against it to
        // decide whether a row is on screen.
        firstVisiblePosition = view.getFirstVisiblePosition();
        lastVisiblePosition = view.getLastVisiblePosition();
    }

    class SearchResultViewHolder {
        ImageView itemImg;
        ImageView itemMaskImg;
        TextView fileName;
        TextView lastModifyTime;
        ImageView arrowImg;
        View childView;
        RelativeLayout download, move, delete, rename;
    }

    /**
     * Reports a panel button tap to the registered listener, tagged by the button's id. If no
     * listener has been set, the tap does nothing.
     */
    class OnChildItemClickListener implements View.OnClickListener {
        private DBCloudFileEntity fileEntity;

        public OnChildItemClickListener(DBCloudFileEntity fileEntity) {
            this.fileEntity = fileEntity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case DOWN_LOAD_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.DOWNLOAD);
                    }
                    break;
                case MOVE_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.MOVE);
                    }
                    break;
                case DEL_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.DELETE);
                    }
                    break;
                case RENAME_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.RENAME);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Toggles one row's panel. Opening a panel closes every other entry in the list that is not
     * equal to this one, so at most one panel is open afterwards.
     */
    private class OnArrowClickListener implements View.OnClickListener {
        private DBCloudFileEntity entity;
        private SearchResultViewHolder holder;

        public OnArrowClickListener(DBCloudFileEntity entity, SearchResultViewHolder holder) {
            this.entity = entity;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (entity.isChildOpen) {
                entity.isChildOpen = false;
            } else {
                entity.isChildOpen = true;
                //其他的全部关闭
                for (DBCloudFileEntity cloudFileEntity : entityList) {
                    if (!cloudFileEntity.equals(entity)) {
                        cloudFileEntity.isChildOpen = false;
                    }
                }
            }
            // Rebinding all rows lets getView animate the opened panel out and any closed ones
            // back to 0.
            notifyDataSetChanged();
        }
    }

}

/*
 * Shows a mixed list in a RecyclerView. AppServiceLanguage elements become group headers with a
 * theme-coloured marker, and every other element becomes a service row with a downloaded icon.
 * getItemViewType picks the type from the element's class, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. The constructor looks up the language setting
 * once, and every item row uses it to build its icon URL. Row clicks go to the listener from
 * setOnServiceClickListener, which has to be set before rows are bound, because binding attaches a
 * click handler only when a listener exists.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

class ServiceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both view types are final ints with constant initializers, which lets them serve as case
     * labels in the switch statements below.
     */
    private final int typeGroup = 0;
    private final int typeItem = 1;

    private OnServiceClickListener listener;
    /**
     * Each element is an AppServiceLanguage header or an AppService row. The caller's list is held
     * by reference, not copied.
     */
    private List<Object> items;
    private Context context;
    /**
     * Supplies the base source URL for item-row icons; it is read only in onBindViewHolder.
     */
    private AppSettingLanguage languageSetting;

    public ServiceGroupAdapter(Context context, List<Object> list) {
        this.items = list;
        this.context = context;

        //获取图片源路径
        AppSettingLanguageDao settingLanguageDao = new AppSettingLanguageDao();
        // Looks up the setting for this app in the device language first, then retries with the
        // default language if nothing is found.
        languageSetting = settingLanguageDao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getLanguage(context));
        if (languageSetting == null) {
            languageSetting = settingLanguageDao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getDefaultLanguage());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not an AppServiceLanguage is treated as an item row, including
        // AppService.
        return items.get(position) instanceof AppServiceLanguage ? typeGroup : typeItem;
    }

    /**
     * Uses its own numbering, 2 for headers and 1 for rows, which differs from the 0/1 in
     * getItemViewType; the adapter does not call it.
     */
    public int getServiceViewType(int position) {
        return items.get(position) instanceof AppServiceLanguage ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only ever produces 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case typeGroup:
                viewHolder = new ServiceGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_group, parent, false));
                break;
            case typeItem:
                viewHolder = new ServiceItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_group_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case typeGroup:
                ServiceGroupViewHolder groupHolder = (ServiceGroupViewHolder) holder;
                if (items.get(position) instanceof AppServiceLanguage) {
                    AppServiceLanguage service = (AppServiceLanguage) items.get(position);
                    groupHolder.groupNameTextView.setText(service.getName());
                    //设置主题色
                    int topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
                    groupHolder.groupIconImageView.setBackgroundColor(topicColor);
                }
                break;
            case typeItem:
                ServiceItemViewHolder itemHolder = (ServiceItemViewHolder) holder;
                if (items.get(position) instanceof AppService) {
                    AppService service = (AppService) items.get(position);
                    itemHolder.nameTextView.setText(service.getName());
                    // 图片下载地址
                    String imgUrl = languageSetting.getSourceUrl() + AppConfig.appName + "/my/" + service.getIconUrl();
                    ImageLoader.getInstance().displayImage(imgUrl.toLowerCase(), itemHolder.iconImageView);

                    //============ 列表点击事件 =============
                    if (listener != null) {
                        // A recycled row gets a new handler on every bind, replacing the old one.
                        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read when the click happens, not captured at
                                // bind time, so it reflects any moves since binding.
                                int pos = itemHolder.getLayoutPosition();
                                // The position indexes the mixed list, so headers are counted in
                                // it.
                                listener.onItemClick(itemHolder.itemLayout, pos);
                            }
                        }
                        );
                    }
                }
                break;
        }
    }

    public void setOnServiceClickListener(OnServiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the header's name text and the left marker that is tinted with the theme color.
     */
    class ServiceGroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameTextView;
        ImageView groupIconImageView;

        public ServiceGroupViewHolder(View itemView) {
            super(itemView);
            groupNameTextView = (TextView) itemView.findViewById(R.id.tv_group_name);
            groupIconImageView = (ImageView) itemView.findViewById(R.id.iv_left);
        }
    }

    /**
     * Holds the clickable row container, the service name and the icon that ImageLoader fills.
     */
    class ServiceItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView nameTextView;
        ImageView iconImageView;

        public ServiceItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_group_item);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_group_item_name);
            iconImageView = (ImageView) itemView.findViewById(R.id.iv_group_item);
        }
    }

    /*************************
     * 列表点击事件接口
     *************************/
    public interface OnServiceClickListener {
        /**
         * The view is the row container, and the position is the row's index in the mixed list,
         * headers included.
         */
        void onItemClick(View view, int position);
    }
}

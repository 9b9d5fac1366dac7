/*
 * Adapter for the list of product types shown when adding a device. The constructor precomputes,
 * for each type, a lowercase icon URL keyed by productTypeId and a display name keyed by the type
 * object itself. getView binds the icon, name and an optional tip for each row. Icons load through
 * ImageLoader, and successful loads are cached in iconDrawables so later binds of the same type
 * skip loading. The product type list is kept by reference, and none of the three maps is cleared.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.SimpleImageLoadListener;
import com.zenlavex.homemate.util.DeviceAddRouter;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加设备列表适配器
 */
public class DeviceAddAdapter extends BaseAdapter {
    private List<AppProductType> productTypes;
    /**
     * Holds entries only for types whose localized name was found and non-empty; a type without an
     * entry shows no name text.
     */
    private Map<AppProductType, String> productNames = new HashMap<>(); // 产品别名
    private Map<String, String> productIconUrls = new HashMap<>(); // 产品图片地址
    /**
     * Filled only by image-load success callbacks, one entry per productTypeId, and never removed.
     */
    private Map<String, Drawable> iconDrawables = new HashMap<>(); // 产品图标

    public DeviceAddAdapter(Context context, List<AppProductType> productTypes) {
        this.productTypes = productTypes;
        // 获取图标下载地址
        if (!CollectionUtil.isEmpty(productTypes)) {
            AppProductTypeLanguageDao appProductTypeLanguageDao = new AppProductTypeLanguageDao();
            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            // Looks up the settings for the current language first, then falls back to the default
            // language when that returns null.
            AppSettingLanguage appSettingLanguage = appSettingLanguageDao.getSettingLanguage(AppConfig.appName, LanguageUtil.getLanguage(context));
            if (appSettingLanguage == null) {
                appSettingLanguage = appSettingLanguageDao.getSettingLanguage(AppConfig.appName, LanguageUtil.getDefaultLanguage());
            }
            for (AppProductType appProductType : productTypes) {
                String sourceUrl = appSettingLanguage.getSourceUrl();
                // For example, appName "X", level 2 and small icon "a.png" give sourceUrl +
                // "X/list/2/a.png".
                String path = AppConfig.appName + "/list/" + appProductType.getLevel() + "/" + appProductType.getSmallIconUrl();
                String iconUrl = sourceUrl + path;
                // The whole URL, source part included, is lowercased. A repeated productTypeId
                // overwrites the earlier URL.
                productIconUrls.put(appProductType.getProductTypeId(), iconUrl.toLowerCase());
                // 获取产品别名
                AppProductTypeLanguage appProductTypeLanguage = appProductTypeLanguageDao
                        .getProductTypeLanguage(appProductType.getProductNameId(), LanguageUtil.getLanguage(context));
                if (appProductTypeLanguage == null) {
                    // 当前语言为null 则使用默认语言
                    appProductTypeLanguage = appProductTypeLanguageDao
                            .getProductTypeLanguage(appProductType.getProductNameId(), LanguageUtil.getDefaultLanguage());
                }
                // 存放别名
                if (appProductTypeLanguage != null && !TextUtils.isEmpty(appProductTypeLanguage.getProductName())) {
                    // A non-empty custom name wins over the localized name. This check is reached
                    // only when a localized name exists, so a type with a custom name but no
                    // localized name gets no entry at all.
                    if (!StringUtil2.isEmpty(appProductType.getCustomName())) {
                        productNames.put(appProductType, appProductType.getCustomName());
                    } else {
                        productNames.put(appProductType, appProductTypeLanguage.getProductName());
                    }
                }
            }
        }
    }

    /**
     * 根据产品类型获取别名
     */
    public String getProductName(AppProductType appProductType) {
        // Null for a type without a stored name, and also when no names were stored.
        return !CollectionUtil.isEmpty(productNames) ? productNames.get(appProductType) : null;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return !CollectionUtil.isEmpty(productTypes) ? productTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getProductType(position);
    }

    public AppProductType getProductType(int position) {
        // Null only for an empty or null list; an out-of-range position is left to the list's own
        // get.
        return !CollectionUtil.isEmpty(productTypes) ? productTypes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored in the row view's tag so that recycled rows reuse these lookups instead of calling
     * findViewById again.
     */
    static class ItemHolder {
        public ImageView imageView;
        public TextView brandTextView;
        public TextView infoTextView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = View.inflate(parent.getContext(), R.layout.device_add_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.deviceImageView);
            holder.brandTextView = (TextView) convertView.findViewById(R.id.deviceBrandTextView);
            holder.infoTextView = (TextView) convertView.findViewById(R.id.deviceInfoTextView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final AppProductType productType = getProductType(position);
        final String productTypeUrl = productType.getViewUrl();
        // Derived from the type's view URL and compared below to decide whether the socket tip row
        // is shown.
        final String deviceType = DeviceAddRouter.extractDeviceType(productTypeUrl);
        final String productTypeId = productType.getProductTypeId();
        final String productName = productNames.get(productType);
        Drawable drawable = iconDrawables.get(productTypeId);
        // A recycled row may still show another type's icon, so the placeholder is set before any
        // asynchronous load begins.
        if (drawable != null) {
            holder.imageView.setImageDrawable(drawable);
        } else {
            holder.imageView.setImageResource(R.drawable.device_120_load);
            String iconUrl = productIconUrls.get(productTypeId);
            if (!TextUtils.isEmpty(iconUrl)) {
                // ImageLoader puts the image into the view itself. On success, the bitmap is also
                // wrapped and cached under this id, so the next bind of this type shows it
                // directly.
                ImageLoader.getInstance().displayImage(iconUrl, holder.imageView, new SimpleImageLoadListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, Throwable e) {
                        // Nothing is cached on failure, so the next bind of this row retries the
                        // load.
                        holder.imageView.setImageResource(R.drawable.device_120_load);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                        iconDrawables.put(productTypeId, bitmapDrawable);
                    }
                });
            }
        } // if (drawable!= null)

        holder.brandTextView.setText(productName);

        // Only the "socket/otheroutlet" type shows the tip. Every other row hides it explicitly
        // because recycled views may still carry a visible tip.
        if (deviceType.equals("socket/otheroutlet")) {
            holder.infoTextView.setVisibility(View.VISIBLE);
            holder.infoTextView.setText(R.string.device_add_other_socket_tip);
        } else {
            holder.infoTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed on, since Android's Observable throws
        // IllegalArgumentException for a null observer.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}

/*
 * Builds the rows of a personal-center list from AppMyCenter entries. The constructor looks up the
 * settings-language row, then calls updateCenters, which filters entries by their view id and
 * pairs each kept entry with its localized name row in a parallel list at the same index. getView
 * reads both lists by position, spaces rows into groups, and fills the icon, name, optional second
 * line and red dot. It then tags each row with its entry and attaches the shared click listener,
 * so updateCenters must keep both lists the same length.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.advert.AdManager;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.NewVersionPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAdapter extends BaseAdapter {

    private Context context;

    /**
     * Supplies the base source URL for icons; stays null when neither the current nor the default
     * language has a row, and then every icon is cleared.
     */
    private AppSettingLanguage settingLanguage;

    private List<AppMyCenter> centers;

    /**
     * Parallel to centers: index i holds the localized row for centers[i], or null when no
     * language matched.
     */
    private List<AppMyCenterLanguage> languages;

    /**
     * One listener serves all rows; it can identify the tapped entry from the AppMyCenter set as
     * the row layout's tag.
     */
    private View.OnClickListener clickListener;

    public PersonalAdapter(Context context, List<AppMyCenter> centers, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        String language = LanguageUtil.getLanguage(context);
        settingLanguage = languageDao.findByFactoryAndLanguage(AppConfig.appName, language);
        // Falls back to the default language when the device language has no row for this app
        // name.
        if (settingLanguage == null) {
            settingLanguage = languageDao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getDefaultLanguage());
        }
        // Internal lists that updateCenters clears and refills, so the caller's list is never
        // modified.
        this.centers = new ArrayList<AppMyCenter>();
        languages = new ArrayList<AppMyCenterLanguage>();
        updateCenters(centers);
    }

    public void updateCenters(List<AppMyCenter> centers) {
        this.centers.clear();
        languages.clear();
        if (!CollectionUtil.isEmpty(centers)) {
            AppMyCenterLanguageDao languageDao = new AppMyCenterLanguageDao();
            for (AppMyCenter center : centers) {
                String viewId = center.getViewId();
                if (!TextUtils.isEmpty(viewId)) {
                    // Checks use contains and run in order, so a view id matching several keywords
                    // is decided by the first branch that matches.
                    if (viewId.contains("shop")) {
                        if (!AdManager.isTargetAd(context)) {
                            continue;
                        }
                    } else if (viewId.contains("my_host")) {
                        // The host entry is kept only when the current family has accessible uids
                        // and the current user is its admin.
                        if (CollectionUtil.isEmpty(FamilyManager.getCurrentAccessibleUids()) || !FamilyManager.isCurrentUserFamilyAdmin()) {
                            continue;
                        }
                    } else if (viewId.contains("sound")) {
                        // Any entry whose view id contains "sound" is always dropped.
                        continue;
                    } else if (viewId.contains("device_linkage")) {
                        String familyId = FamilyManager.getCurrentFamilyId();
                        Family family = FamilyDao.getInstance().getById(familyId);
                        // Device linkage is hidden only for a family whose user type is 1; if the
                        // family row is missing, the entry stays.
                        if (family != null && family.getUserType() == 1) {
                            continue;
                        }
                    }
                }
                // Entries with an empty view id skip every filter and are always kept.
                this.centers.add(center);
                AppMyCenterLanguage myCenterLanguage = languageDao.queryByMyCenterAndLanguage(
                        center.getMyCenterId(), LanguageUtil.getLanguage(context));
                // A null result after the fallback is still added below, keeping languages aligned
                // index for index with centers.
                if (myCenterLanguage == null) {
                    myCenterLanguage = languageDao.queryByMyCenterAndLanguage(center.getMyCenterId(),
                            LanguageUtil.getDefaultLanguage());
                }
                languages.add(myCenterLanguage);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtil.isEmpty(centers) ? 0 : centers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; an out-of-range position on a non-empty list
        // throws.
        return CollectionUtil.isEmpty(centers) ? null : centers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        RelativeLayout.LayoutParams params;
        // A new row is inflated and given the fixed list item height. A recycled row reuses its
        // existing params object, which is mutated in place below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.personal_item, null);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
            int height = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.layout.setLayoutParams(params);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            params = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
        }
        AppMyCenter center = (AppMyCenter) getItem(position);
        // A row starts a group when it is first or its group index differs from the previous
        // row's. For group indices 0,0,1, rows 0 and 2 get the top margin with no divider, and row
        // 1 shows the divider.
        if (position == 0 || centers.get(position - 1).getGroupIndex() != center.getGroupIndex()) {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_14dp);
            holder.lineImage.setVisibility(View.GONE);
        } else {
            params.topMargin = 0;
            holder.lineImage.setVisibility(View.VISIBLE);
        }
        AppMyCenterLanguage myCenterLanguage = languages.get(position);
        // An icon is loaded only when a localized name exists. The URL is sourceUrl + appName +
        // "/my/" + iconUrl, with the whole string lowercased.
        if (settingLanguage != null && myCenterLanguage != null
                && !TextUtils.isEmpty(myCenterLanguage.getName())) {
            String iconUrl = settingLanguage.getSourceUrl() + AppConfig.appName + "/my/" + center.getIconUrl();
            ImageLoader.getInstance().displayImage(iconUrl.toLowerCase(),
                    holder.iconImage);
        } else {
            // Clearing matters because a recycled row would otherwise keep the previous entry's
            // icon.
            holder.iconImage.setImageDrawable(null);
        }
        if (myCenterLanguage != null) {
            holder.nameText.setText(myCenterLanguage.getName());
            holder.layout.setContentDescription(myCenterLanguage.getName());
        } else {
            holder.nameText.setText(null);
        }
        // The second line and red dot are reset on every bind, since recycled rows may carry them
        // from another entry.
        holder.secondNameText.setVisibility(View.GONE);
        holder.redTipsImage.setVisibility(View.GONE);
        String viewId = center.getViewId();
        if (!TextUtils.isEmpty(viewId)) {
            if (viewId.contains("family_manage")) {
                String familyName = FamilyManager.getCurrentFamilyName();
                //当前家庭名为空时，取用户的第一个家庭名称
                boolean isEmpty = StringUtil2.isEmpty(familyName);
                if (!isEmpty) {
                    holder.secondNameText.setText(familyName);
                    holder.secondNameText.setVisibility(View.VISIBLE);
                } else {
                    // When the current family name is empty, the first family stored for the
                    // current user is shown instead.
                    List<Family> families = FamilyDao.getInstance().getByUserId(UserPrefs.getCurrentUserId(context));
                    if (families != null && families.size() > 0) {
                        Family family = families.get(0);
                        if (family != null && !StringUtil2.isEmpty(family.getFamilyName())) {
                            holder.secondNameText.setText(family.getFamilyName());
                            holder.secondNameText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (viewId.contains("about")) {
                //设置红点提示
                if (shouldShowRedTips()) {
                    holder.redTipsImage.setVisibility(View.VISIBLE);
                }
            }
            // View ids shaped like url|json|<JSON array> carry a subtitle. For
            // "url|json|[{\"sub_title\":\"A\"}]" the second line shows "A". Each array element
            // overwrites the text, so the last one wins, and a missing key yields an empty but
            // visible line.
            String[] views = viewId.split("\\|");
            if (views.length >= 3) {
                if (views[0].equals("url") && views[1].equals("json")) {
                    try {
                        JSONArray jsonArray = new JSONArray(views[2]);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String subTitle = jsonObject.optString("sub_title");
                            holder.secondNameText.setText(subTitle);
                            holder.secondNameText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // On a parse error, any subtitle set by earlier elements stays displayed.
                        e.printStackTrace();
                        AppLogger.common().exception(e);
                    }
                }
            }
        }
        holder.layout.setTag(center);
        holder.layout.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Starts from the new-version flag; only on a Chinese locale can a positive unread feedback
     * count also turn the dot on.
     */
    private boolean shouldShowRedTips() {
        boolean shouldShow = NewVersionPrefs.isNewVersion(context);

        if (!LanguageUtil.isChinese()) {
            AppLogger.user().debug("this phone's language is not CN");
        } else {
            int unreadFeedbackCount = getUnreadFeedbackCount();
            if (unreadFeedbackCount > 0) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    /**
     * 获取feedback里面未读反馈的数量
     */
    public int getUnreadFeedbackCount() {
        int count = 0;
        try {
            // Reads the stored unread count with a default of 0; if the stored value is not an
            // Integer, the cast fails and the count stays 0.
            Object countObj = SPUtils.get(ViHomeProApp.getAppCtx(), "key_feed_unread", 0);
            count = (Integer) countObj;
        } catch (Exception e) {
            AppLogger.user().error("feedback未读数转换格式错误");
        }
        return count;
    }

    /**
     * Caches the child views of one inflated row so getView avoids repeated findViewById calls
     * when rows are recycled.
     */
    class ViewHolder2 {
        View layout;
        ImageView lineImage;
        ImageView iconImage;
        ImageView redTipsImage;
        TextView nameText;
        ImageView arrowImage;
        TextView secondNameText;

        public ViewHolder2(View convertView) {
            layout = convertView.findViewById(R.id.personalItemLayout);
            lineImage = (ImageView) convertView.findViewById(R.id.lineImageView);
            iconImage = (ImageView) convertView.findViewById(R.id.iconImageView);
            redTipsImage = (ImageView) convertView.findViewById(R.id.redTipsImageView);
            nameText = (TextView) convertView.findViewById(R.id.nameTextView);
            arrowImage = (ImageView) convertView.findViewById(R.id.arrowImageView);
            secondNameText = (TextView) convertView.findViewById(R.id.secondNameTextView);
        }
    }

}

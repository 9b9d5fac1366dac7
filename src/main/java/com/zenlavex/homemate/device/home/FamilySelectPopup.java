/*
 * Shows a full-screen popup listing the user's families, highlighting the chosen one and putting a
 * dot on other families that have unread messages, an unread security flag or a countdown to show.
 * The constructor inflates the layout and wires the list. showFamilyPopup fills the header icon
 * and dot and shows the window centered. Tapping a row dismisses the popup and reports the
 * position to OnFamilySelectedListener, while tapping the root area only dismisses. updateFamilies
 * swaps the list and redraws the rows without rebuilding the window.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.List;
import java.util.Map;

public class FamilySelectPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ListView familyListView;
    /**
     * Row index drawn as selected; a negative value highlights no row and skips the initial
     * scroll.
     */
    private int selectedIndex;
    /**
     * Holds the current user id from UserPrefs, passed as the first argument when counting unread
     * messages for each family.
     */
    protected String currentFamilyId;
    private OnFamilySelectedListener selectionListener;
    private List<Family> families;
    private MessageCommonDao messageManager = MessageCommonDao.getInstance();
    private MessageSecurityDao flagStore = new MessageSecurityDao();
    private ImageView familyIcon, familyMessage;
    private View contentView;
    private Activity activity;
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FamilyViewHolder holder = null;
            // A new row stores its child views in a holder tag and a recycled row reads that tag
            // back, so the code below must set each view whose state differs per family.
            if (convertView == null) {
                holder = new FamilyViewHolder();
                convertView = inflater.inflate(R.layout.popup_select_family_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.familyIcon);
                holder.message = (ImageView) convertView.findViewById(R.id.familyMessage);
                holder.name = (TextView) convertView.findViewById(R.id.familyName);
                holder.checked = (ImageView) convertView.findViewById(R.id.familyChecked);
                convertView.setTag(holder);
            } else {
                holder = (FamilyViewHolder) convertView.getTag();
            }

            Family family = families.get(position);

            if (!StringUtil2.isEmpty(family.getFamilyName())) {
                holder.name.setText(family.getFamilyName());
            }

            if (position == selectedIndex) {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.color.home_select_family_list_item_selected));
            } else {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_menu_item_new));
            }

            String picPath = family.getPic();
            ImageLoader.getInstance().displayImage(picPath, holder.icon, R.drawable.icon_house_smal);
            // The dot is worked out only for rows other than the selected one; the selected row
            // hides it.
            if (position != selectedIndex) {

                //开启的云账号的消息数目
                int msgCount = messageManager.countUnread(currentFamilyId, family.getFamilyId());
                boolean hasSecurityMsg = flagStore.hasUnread(family.getFamilyId());
                Map<String, Object> infoMap = SecurityHelper.getCountDownInfo(family.getFamilyId());
                // Expects getCountDownInfo to map isMustShow to a Boolean, which this line casts
                // and unboxes directly.
                boolean isTime = (Boolean) infoMap.get("isMustShow");//是否需要显示倒计时

                // Any one of the three signals shows the dot; for example, zero unread messages
                // with a countdown due still makes it visible.
                if (msgCount > 0 || hasSecurityMsg || isTime) {
                    holder.message.setVisibility(View.VISIBLE);
                } else {
                    holder.message.setVisibility(View.GONE);
                }
            } else {
                holder.message.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return families.get(position);
        }

        @Override
        public int getCount() {
            return families.size();
        }

        class FamilyViewHolder {

            private ImageView icon;
            private ImageView message;
            private TextView name;
            private ImageView checked;
        }
    };

    public FamilySelectPopup(Activity context, List<Family> families, int selectedIndex) {
        this.context = context;
        this.activity = context;
        this.inflater = LayoutInflater.from(this.context);
        setFocusable(true);
        setTouchable(true);
        // Focusable plus outside-touchable lets taps outside the content and the back key close
        // the window; PopupWindow needs the empty BitmapDrawable background on older platform
        // versions for outside dismissal to work.
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        this.families = families;
        this.selectedIndex = selectedIndex;
        this.currentFamilyId = UserPrefs.getCurrentUserId(context);
        contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_select_family_layout, null);
        setContentView(contentView);
        // initViews must run after setContentView, since it finds every view through
        // getContentView.
        initViews();
    }

    private void initViews() {
        familyListView = (ListView) getContentView().findViewById(R.id.familyList);
        familyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        familyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before selectedIndex changes, and the listener gets the
                // position, not a Family, so callers map it back through their own list.
                dismiss();
                selectedIndex = position;
                if (selectionListener != null) {
                    selectionListener.onFamilySelected(position);
                }

            }
        });
        familyListView.setAdapter(adapter);
        if (selectedIndex >= 0) {
            familyListView.setSelection(selectedIndex);
        }
        getContentView().findViewById(R.id.ll_root).setOnClickListener(this);
        View view = getContentView().findViewById(R.id.status_bar_view);
        // The spacer at the top is sized to the status bar height; together with
        // setClippingEnabled(false) when showing, this lets the window extend under the status bar
        // while its content starts below it.
        int statusBarHeight = LocaleUtil.getStatusBarHeight(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
        // These header views belong to the popup layout itself, apart from the same-named ids
        // inside each list row.
        familyIcon = (ImageView) contentView.findViewById(R.id.familyIcon);
        familyMessage = (ImageView) contentView.findViewById(R.id.familyMessage);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void showFamilyPopup(Family family, boolean hasNewMessage) {
        // With a null family the popup is not shown; otherwise the dot is made INVISIBLE rather
        // than GONE, so the header keeps its space.
        if (family != null) {
            ImageLoader.getInstance().displayImage(family.getPic(), familyIcon, R.drawable.icon_house_smal);
            familyMessage.setVisibility(hasNewMessage ? View.VISIBLE : View.INVISIBLE);
            setClippingEnabled(false);
            showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    public void updateFamilies(List<Family> families, int selectedIndex) {
        // Takes the new list reference and rereads the user id, so the next redraw reflects both
        // the new families and the new highlight.
        this.families = families;
        this.selectedIndex = selectedIndex;
        this.currentFamilyId = UserPrefs.getCurrentUserId(context);
        adapter.notifyDataSetChanged();
    }

    public interface OnFamilySelectedListener {
        void onFamilySelected(int position);
    }

    public void setSelectionListener(OnFamilySelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}

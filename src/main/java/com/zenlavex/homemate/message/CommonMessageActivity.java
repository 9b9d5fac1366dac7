/*
 * Shows the current family's messages as one ViewPager page per message type, with an empty view
 * when the family has no types. The type list is read from MessageTypeDao and prefixed with the
 * all-messages entry. A push message in the launching intent can add its category to the list so
 * that page exists and is selected. Resuming requests a reload of the messageType table; a
 * successful server load or a matching refresh event then rebuilds the list, keeping the selected
 * type selected. Notifications are cancelled and messages marked read on resume and on destroy,
 * and the options menu opens settings or deletes all of the family's messages.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageTypeDao;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <pre>
 * 通用消息主页:展示家庭的所有消息，按消息的不同类型分别在不同Fragment中展示
 * </pre>
 */
public class CommonMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LoadTableManager.LoadListener, PagerSlidingTabStrip.PagerSelectCallBack {
    private MessagePagerAdapter pagerAdapter;
    private NavigationBar navigationBar;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private RelativeLayout emptyView;
    private FragmentManager fragmentManager;
    /**
     * Position in messageTypes of the shown page. onPageSelected keeps it current, and it is
     * recomputed after every reload.
     */
    private int currentPage = 0;
    private InfoPushNotifier pushManager;
    /**
     * Passed to the pager adapter. loadMessageTypes and handleIntent mutate this same list object
     * instead of replacing it.
     */
    private List<CommonMessageType> messageTypes;
    /**
     * Result of the last loadMessageTypes, handed to the adapter through setChanged.
     */
    private boolean typesChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before handleIntent and refreshPages touch them, and handleIntent
        // fills the messageTypes and currentPage that refreshPages displays. The load listener
        // added here is removed in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_message);
        bindViews();
        handleIntent(getIntent());
        pushManager = InfoPushNotifier.getInstance(mAppContext);
        LoadTableManager.getInstance(mAppContext).addListener(this);
        refreshPages();
        bindListeners();
    }


    /**
     * 刷新Pager，在消息类型有变化时需要调用
     */
    private void refreshPages() {
        updatePagerAdapter();
        updateEmptyState();
    }

    /**
     * 更新Adapter
     */
    private void updatePagerAdapter() {
        // The first call builds the adapter and attaches the tab strip. Later calls reuse the
        // adapter with the updated list and reselect currentPage.
        if (viewPager != null) {
            if (pagerAdapter == null) {
                pagerAdapter = new MessagePagerAdapter(this,fragmentManager, messageTypes);
                pagerAdapter.setChanged(typesChanged);
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager, currentPage);
                // Keeps pages alive up to one less than the number of enum values, which covers
                // every page when all types are present.
                viewPager.setOffscreenPageLimit(CommonMessageType.values().length - 1);
                viewPager.setCurrentItem(currentPage, true);
            } else {
                pagerAdapter.setMessageTypes(messageTypes);
                pagerAdapter.setChanged(typesChanged);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPage, true);
                tabStrip.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新空视图状态
     */
    private void updateEmptyState() {
        if (CollectionUtil.isEmpty(messageTypes)) {
            viewPager.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载消息类型
     *
     * @return 消息类型是否有变化
     */
    private boolean loadMessageTypes() {
        if (messageTypes == null) {
            messageTypes = new ArrayList<>();
        }
        List<CommonMessageType> typeList = new ArrayList<>();
        List<MessageType> dbTypes = MessageTypeDao.getInstance().listByFamily(familyId);
        // With no types in the database the list stays empty, so the all entry appears only
        // alongside real types.
        if (!CollectionUtil.isEmpty(dbTypes)) {
            typeList.add(CommonMessageType.MESSAGE_ALL);//插入“全部”项
            for (MessageType infoType : dbTypes) {
                // Stored values that CommonMessageType.valueOf maps to null are logged and
                // skipped.
                CommonMessageType messageType = CommonMessageType.valueOf(infoType.getType());
                if (messageType != null) {
                    typeList.add(messageType);
                } else {
                    AppLogger.getDevLoggerK().error("值类型错误：" + infoType);
                }
            }
        }
        boolean typesChanged = false;
        // A change means the old list is non-empty, has the same size and has different members.
        // Example: old [ALL, A, B] and new [ALL, A, C]; removing the new entries leaves [B], so
        // the result is true. A size change or a first load returns false, though the list is
        // still replaced.
        if (messageTypes.size() > 0 && messageTypes.size() == typeList.size()) {
            messageTypes.removeAll(typeList);
            typesChanged = !CollectionUtil.isEmpty(messageTypes);
        }
        // Clears and refills instead of reassigning, so the adapter's reference sees the new
        // contents.
        messageTypes.clear();
        messageTypes.addAll(typeList);
        return typesChanged;
    }


    /**
     * 查找某个消息类型在Adapter中的Index
     *
     * @param index 消息类型的Index
     * @return 消息类型在Adapter中的Index，找不到时返回0
     */
    private int indexOfType(int index) {
        if (!CollectionUtil.isEmpty(messageTypes)) {
            for (int i = 0; i < messageTypes.size(); i++) {
                CommonMessageType aType = messageTypes.get(i);
                if (aType.getMessageTypeIndex() == index) {
                    return i;
                }
            }
        }
        // An unknown index, such as -1 from a push with no category, falls back to the first page.
        return 0;
    }

    /**
     * 查找某个消息类型（通过Index对应）是否已经存在
     *
     * @param index 消息的Index
     * @return 消息类型是否已经存在
     */
    private boolean containsType(int index) {
        if (!CollectionUtil.isEmpty(messageTypes)) {
            for (int i = 0; i < messageTypes.size(); i++) {
                CommonMessageType aType = messageTypes.get(i);
                if (aType.getMessageTypeIndex() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen marks everything read again.
        clearPushState();
        //公共消息进入，刷新数据
        LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "messageType");
        LoadTableManager.getInstance(mAppContext).loadTable(loadParam);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the types and applies the new intent, then shows the pages at currentPage.
        // handleIntent moves currentPage only when the intent carries a push message.
        handleIntent(intent);
        updatePagerAdapter();
        updateEmptyState();
    }

    /**
     * 处理启动参数
     *
     * @param intent 启动参数
     */
    private void handleIntent(Intent intent) {
        // Types are reloaded before the push is applied, so the pushed category is checked against
        // fresh data.
        typesChanged = loadMessageTypes();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            InfoPushMsg pushMsg = (InfoPushMsg) bundle.getSerializable("infoPushMsg");
            if (pushMsg != null) {
                int type = MessageUtil.getCategoryForInfoType(pushMsg.getInfoType());
                // A pushed category missing from the database list is added in memory so its page
                // can be shown. The next loadMessageTypes rebuilds the list from the DAO alone.
                if (!containsType(type)) {
                    if (CollectionUtil.isEmpty(messageTypes)) {
                        messageTypes.add(CommonMessageType.MESSAGE_ALL);
                    }
                    // A category of -1 is skipped, so an empty list ends up holding only the all
                    // entry.
                    if (type != -1) {
                        CommonMessageType messageType = CommonMessageType.valueOf(type);
                        if (messageType != null) {
                            messageTypes.add(messageType);
                        }
                    }
                    // Sorts pages by ascending type index, so the appended category takes its
                    // ordered place among the others.
                    Collections.sort(messageTypes, new Comparator<CommonMessageType>() {
                        @Override
                        public int compare(CommonMessageType lhs, CommonMessageType rhs) {
                            return lhs.getMessageTypeIndex() - rhs.getMessageTypeIndex();
                        }
                    });
                }
                // Selects the pushed category's page, or page 0 when it is absent.
                currentPage = indexOfType(type);
                AppLogger.getDevLoggerK().debug("收到类型：" + type + ",转化为index：" + currentPage);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the static suppressNotify flag of InfoPushNotifier whenever this screen leaves
        // the foreground.
        InfoPushNotifier.suppressNotify = false;
    }

    /**
     * 消息推送需要使用，设置为不显示状态
     */
    private void clearPushState
            () {

        // Cancels every shown notification, then marks all of this user's messages in the family
        // as read.
        pushManager.cancelAllNotifications();
        MessageCommonDao.getInstance().markAllRead(userId, familyId);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        tabStrip.setmPagerSelectCallBack(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracks swipes and tab taps so that reloads and new intents start from the page on
        // screen.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        showOptionsMenu();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadTableManager.getInstance(mAppContext).cancelListener(this);
        clearPushState();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity directly when AppManager does not list it as running, then also
        // calls the base startMainActivity before finishing with a slide-out animation.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Back), null);
        if (!AppManager.getInstance().isActivityRunning(MainActivity.class.getName())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        startMainActivity();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

    }

    private void showOptionsMenu() {
        SelectMenuPopup popup = new SelectMenuPopup(mAppContext);
        popup.addAction(new SelectMenu(getString(R.string.message_setting)));
        popup.addAction(new SelectMenu(getString(R.string.message_clear)));
        popup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {

            @Override
            public void onItemClick(SelectMenu prompt, int position) {
                // Index 0 is the settings entry, added first; any other index is the clear entry.
                if (position == 0) {
                    Intent intent = new Intent(mAppContext, MessageSettingActivity.class);
                    startActivity(intent);
                } else {
                    final CustomizeDialog dialog = new CustomizeDialog(mContext);
                    dialog.showTwoBtnCustomDialog(getString(R.string.message_clear_confirm), getString(R.string.message_clear), null, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // Deletes every message for this user and family, then closes the
                            // screen without rebuilding the pages.
                            MessageCommonDao.getInstance().deleteByUserAndFamily(userId, familyId);
                            finish();
                        }
                    });
                }
            }
        });
        popup.show(navigationBar.getRightImageView());
    }

    @Override
    public void onPagerSelected(int page) {
        //viewpager选中事件分发
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onTabSelected();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Rebuilds when isLoadedTables matches the event against the messageType or messageCommon
        // table.
        if (isLoadedTables(event, "messageType", "messageCommon")) {
            reloadMessages();
        }
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean fromServer, int resultCode) {
        // Load callbacks can arrive after the screen is closing; touching views then is skipped.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Only successful loads (code 0) from the server trigger a rebuild; local-only results are
        // ignored.
        if (resultCode == 0 && fromServer && target != null) {
            AppLogger.getDevLoggerJ().info(target.tableName + "读表完成");
            reloadMessages();
        }
    }

    /**
     * 读表完成后重新加载消息数据
     */
    private void reloadMessages() {
        // Remembers the type shown rather than its position, so the same type stays selected when
        // the list changes. Example: with pages [ALL, X] on page 1, X's index is recorded; if the
        // new list is [ALL, Y, X], currentPage becomes 2, and if X is gone, it becomes 0.
        int typeIndex = 0;
        if (viewPager != null) {
            // Takes the pager's live position before the list is replaced, since messageTypes is
            // about to change.
            currentPage = viewPager.getCurrentItem();
        }
        if (!CollectionUtil.isEmpty(messageTypes) && currentPage < messageTypes.size()) {
            typeIndex = messageTypes.get(currentPage).getMessageTypeIndex();
        }
        typesChanged = loadMessageTypes();
        currentPage = indexOfType(typeIndex);
        refreshPages();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabMessageType);
        viewPager = (ViewPager) findViewById(R.id.vpMessageContent);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        // The support fragment manager is needed by the adapter that updatePagerAdapter creates.
        fragmentManager = getSupportFragmentManager();
    }

}

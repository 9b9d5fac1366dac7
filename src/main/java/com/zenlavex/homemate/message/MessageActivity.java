/*
 * Shows the user's common messages in a list filtered by a category grid. Each time it resumes, it
 * rebuilds the list from the local database and asks the server for newer messages. The selected
 * category lives both in selectedType and in the enum constants' selection flags, which the grid
 * click handler, push intents and onDestroy keep in step. Each server result, a
 * HomeViewRefreshEvent of change type 3, or an onRefresh event reloads the list from the database
 * and marks messages read. A menu offers message settings or deletion of every stored message.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.UserMessageQueryModel;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.prefs.UserPrefs;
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
import java.util.List;

/**
 * Receives queryModel results through onResultReturn.
 */
public class MessageActivity extends BaseActivity implements ResultCallback {
    private static final String TAG = MessageActivity.class.getSimpleName();

    private ListView messageListView;
    private GridView messageTypeGrid;
    /**
     * Starts empty and is replaced by each refreshMessages call; its last row's sequence seeds
     * queryMessagesFromServer.
     */
    private List<MessageCommon> messageCommonList = new ArrayList<>();
    private MessageListAdapter messageAdapter;

    private String userId;

    /**
     * Assigned only in refreshMessages, so markMessagesRead and the clear action need a
     * refreshMessages call to have run first.
     */
    private MessageCommonDao messageCommonDao;

    private InfoPushNotifier pushManager;
    //上部布局
    private NavigationBar navigationBar;
    //空view显示提示消息
    private View emptyView = null;

    private UserMessageQueryModel queryModel;

    /**
     * Starts on MESSAGE_ALL, whose flag is initially true, so the field and the flags agree.
     */
    private CommonMessageType selectedType = CommonMessageType.MESSAGE_ALL;

    private MessageTypeAdapter.OnMessageTypeClickListener typeSelectListener;

    private MessageTypeAdapter messageTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);

        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);

        pushManager = InfoPushNotifier.getInstance(mAppContext);

        emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_message_view, null);

        messageListView = (ListView) findViewById(R.id.messagesListView);
        messageTypeGrid = (GridView) findViewById(R.id.gv_message_type);

        // The listener must exist before the grid adapter is built with it.
        initTypeListener();
        messageTypeAdapter = new MessageTypeAdapter(mContext, typeSelectListener);
        messageTypeGrid.setAdapter(messageTypeAdapter);

        // Runs before queryModel exists; with refresh set to false it only adjusts the selected
        // type.
        handleIntent(getIntent(), false);
        queryModel = new UserMessageQueryModel(mAppContext);
        queryModel.setEventDataListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新消息列表,并取消掉状态栏通知
        refreshMessages(selectedType.getMessageTypeIndex());
        // Must follow refreshMessages, which assigns the userId and messageCommonDao used here.
        markMessagesRead();

        // Set while this screen is in front and cleared in onPause.
        InfoPushNotifier.suppressNotify = true;
        // Runs after the local reload so the sequence it sends comes from the freshly loaded list.
        queryMessagesFromServer();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    private void handleIntent(Intent intent, boolean refresh) {
        // 点击推送跳转到此处
        Bundle bundle = null;
        if (intent != null && (bundle = intent.getExtras()) != null) {
            InfoPushMsg infoPushMsg = (InfoPushMsg) bundle
                    .getSerializable("infoPushMsg");
            if (infoPushMsg != null) {
                int messageType = infoPushMsg.getInfoType();
                // The info type is mapped to a category index and used as a position in values().
                // Positions 1 to 5 line up with indexes 1 to 5, so category 2 gives
                // MESSAGE_SYSTEM.
                int type = MessageUtil.getCategoryForInfoType(messageType);
                if (type != selectedType.getMessageTypeIndex()) {
                    selectedType.setMessageTypeSelect(false);
                    selectedType = CommonMessageType.values()[type];
                    selectedType.setMessageTypeSelect(true);
                    messageTypeAdapter.notifyDataSetChanged();
                }
                // Only onNewIntent reloads here; on first creation, onResume does the reload.
                if (refresh) {
                    markMessagesRead();
                    refreshMessages(selectedType.getMessageTypeIndex());
                }
            }
        }
    }


    private void markMessagesRead() {
        pushManager.cancelAllNotifications();//去掉通知栏图标
        messageCommonDao.markAllRead(userId, familyId);//去掉消息设置中的“未读”提醒
    }

    private void refreshMessages(int type) {
        AppLogger.messageLogger().debug("cmd refresh MessageActivity ");
        // userId is re-read on every reload, and the DAO is fetched again from its singleton.
        userId = UserPrefs.getCurrentUserId(mAppContext);
        AppLogger.commonLogger().info("userId:" + userId + " familyId:" + familyId);
        messageCommonDao = MessageCommonDao.getInstance();
        // Category filtering happens in the DAO query, through the value
        // MessageUtil.getDeviceTypesJson builds from the index.
        messageCommonList = messageCommonDao.listByInfoTypes(userId, familyId, MessageUtil.getDeviceTypesJson(type));
        AppLogger.commonLogger().info("messages:" + messageCommonList);
        // The adapter is created once and later fed new lists through updateMessages.
        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(mContext, messageCommonList, selectedType);
            messageListView.setAdapter(messageAdapter);
        } else {
            messageAdapter.updateMessages(messageCommonList, false);
        }

        // The empty view is removed before it is added, because addView rejects a view that
        // already has a parent; when there are messages it is detached again.
        if (messageCommonList == null || messageCommonList.size() == 0) {
            ((ViewGroup) messageListView.getParent()).removeView(emptyView);
            ((ViewGroup) messageListView.getParent()).addView(emptyView);
            messageListView.setEmptyView(emptyView);
        } else {
            if (emptyView != null) {
                ((ViewGroup) messageListView.getParent()).removeView(emptyView);
            }
        }

        // Also marks messages read when isResumed is set, so reloads triggered while on screen
        // clear unread state and notifications.
        if (isResumed) {
            markMessagesRead();
        }
    }

    /**
     * 从服务器请求全部类型的消息，起始sequence取当前列表最后一条。
     */
    private void queryMessagesFromServer() {
        navigationBar.showLoadProgressBar();
        queryModel.cancelQuery();
        // Example: if the list's last row has sequence 80, 80 is sent in the fifth position; an
        // empty list sends -1.
        int sequence = -1;

        if (CollectionUtil.isNotEmpty(messageCommonList)) {
            sequence = messageCommonList.get(messageCommonList.size() - 1).getSequence();
        }

        int messageType = -1;

        //在服务器请求的时候 type给的是-1 加载的就是全部消息
        queryModel.queryUserMessages(familyId, String.valueOf(messageType), "messageCommon", -1, sequence, 20);
    }


    @Override
    public void onBarLeftClick(View v) {//左上角的返回键
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Back), null);
        // MainActivity is started here only when AppManager reports it isn't running;
        // startMainActivity is then called in every case before finishing.
        if (!AppManager.getInstance().isActivityRunning(MainActivity.class.getName())) {
            startActivity(new Intent(this,
                    MainActivity.class));
        }
        startMainActivity();
        this.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        refreshMessages(selectedType.getMessageTypeIndex());
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        showPopupMenu();
    }

    public void showPopupMenu() {
        SelectMenuPopup memberPopup = new SelectMenuPopup(mAppContext);
        memberPopup.addAction(new SelectMenu(getString(R.string.message_setting)));
        memberPopup.addAction(new SelectMenu(getString(R.string.message_clear)));
        memberPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu action, int position) {
                // Position 0 opens settings; the other item asks for confirmation before deleting.
                if (position == 0) {
                    Intent intent = new Intent(mAppContext, MessageSettingActivity.class);
                    startActivity(intent);
                } else {
                    final CustomizeDialog dialog = new CustomizeDialog(MessageActivity.this);
                    dialog.showTwoBtnCustomDialog(getString(R.string.message_clear_confirm),
                            getString(R.string.message_clear),
                            new OnBtnClickL[]{null, new OnBtnClickL() {
                                // The first dialog button gets no handler. The second deletes
                                // every stored message of this user and family, across all
                                // categories, and closes the screen.
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    messageCommonDao.deleteAll(userId, familyId);
                                    finish();
                                }
                            }});
                }
            }
        });
        memberPopup.show(navigationBar.getRightImageView());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the flag set in onResume.
        InfoPushNotifier.suppressNotify = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels notifications, restores the shared enum flags to MESSAGE_ALL selected, and
        // cancels any pending query.
        pushManager.cancelAllNotifications();
        super.onDestroy();
        resetTypeSelection();
        if (queryModel != null) {
            queryModel.cancelQuery();
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Runs for every result, success or not: it stops the progress bar and reloads from the
        // database whatever the result code.
        navigationBar.cancelLoadProgressBar(true);
        refreshMessages(selectedType.getMessageTypeIndex());
        markMessagesRead();
    }

    public void onEventMainThread(HomeViewRefreshEvent event) {
        if (event != null) {
            AppLogger.messageLogger().debug(event);
            // Only change type 3 triggers a reload.
            if (event.getChangeType() == 3) {
                refreshMessages(selectedType.getMessageTypeIndex());
                markMessagesRead();
            }
        }
    }


    private void initTypeListener() {
        // Clicking the tab already selected only logs. Any other click moves the selection flag,
        // updates selectedType, reloads that category and scrolls to the top.
        typeSelectListener = new MessageTypeAdapter.OnMessageTypeClickListener() {
            @Override
            public void onMessageTypeClick(CommonMessageType clickedType) {
                //先判断选择的是不是之前的类型
                if (clickedType.isMessageTypeSelect()) {//点的是选中的消息类型的item
                    //不做操作
                    AppLogger.messageLogger().debug("select the same common message type");
                } else {
                    AppLogger.messageLogger().debug("select common message type = " + clickedType.getMessageTypeIndex());

                    // Clearing every flag before setting the clicked one leaves exactly one
                    // constant selected.
                    CommonMessageType[] messageTypes = CommonMessageType.values();

                    //选中的变为未选中状态
                    for (CommonMessageType messageType : messageTypes) {
                        messageType.setMessageTypeSelect(false);
                    }

                    clickedType.setMessageTypeSelect(true);

                    // Tells the grid to redraw after the flags change.
                    messageTypeAdapter.notifyDataSetChanged();

                    selectedType = clickedType;

                    refreshMessages(selectedType.getMessageTypeIndex());

                    //置顶
                    messageListView.setSelection(0);
                }
            }
        };
    }

    /**
     * 在onDestroy中调用，恢复原来的默认响应数据
     */
    private void resetTypeSelection() {
        AppLogger.messageLogger().debug("reset CommonMessageType Enum data");
        CommonMessageType[] messageTypes = CommonMessageType.values();

        //选中的变为未选中状态
        for (CommonMessageType messageType : messageTypes) {
            messageType.setMessageTypeSelect(false);
        }

        // values()[0] is MESSAGE_ALL by declaration order, so this restores its initial selected
        // state.
        CommonMessageType currentSelection = CommonMessageType.values()[0];
        currentSelection.setMessageTypeSelect(true);
    }
}

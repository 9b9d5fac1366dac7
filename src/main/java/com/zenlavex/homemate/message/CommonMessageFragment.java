/*
 * Shows one category of common messages as a pull-to-refresh list that reads from the local
 * message table and fetches newer and older rows from the server when needed. Local reads go
 * through MessageCommonDao in pages of 20. Server queries go through two UserMessageQueryModel
 * instances: one reports to this fragment for pull-refresh and load-more, the other to
 * queryResultListener for a single top-up when the first page is short. Server results are never
 * shown directly; each success re-reads the database and updates the adapter. isLoadingMore tells
 * onResultReturn which request it is answering, and a UserMessageManager listener reloads the list
 * when pushed messages of this category arrive.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageQueryModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.message.UserMessageManager;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implements ResultCallback so that results from queryModel arrive in onResultReturn.
 */
public class CommonMessageFragment extends Fragment implements ResultCallback {

    /**
     * Captured once in onCreate along with familyId; every DAO call and server query in this class
     * is scoped by these two values.
     */
    private String userId;
    private String familyId;
    /**
     * Read from the arguments in onCreate; in messageCallback the index -1 (MESSAGE_ALL) matches
     * every pushed message.
     */
    private CommonMessageType messageType;
    /**
     * Null until the first loadLocalMessages call, and replaced by a new instance on every later
     * call; several methods check it for null.
     */
    private MessageListAdapter messageAdapter;
    private MessageCommonDao messageCommonDao;
    private UserMessageQueryModel queryModel;
    /**
     * False for pull-refresh requests (reset in refreshLocalData) and true for load-more requests
     * (set in loadMoreFromServer); onResultReturn branches on it because both kinds go through
     * queryModel.
     */
    private boolean isLoadingMore;
    private RelativeLayout messageContentLayout;
    private PullRefreshView messageListView;
    private PullListMaskController maskController;

    //从服务器请求新的消息确保list中有20条消息
    private UserMessageQueryModel loadMoreQueryModel;

    /**
     * Limits the short-first-page server top-up in loadLocalMessages to one request per fragment
     * instance, even though loadLocalMessages runs on every resume, tab switch and refresh result.
     */
    private boolean hasRequestedExtra = false;


    /**
     * Stores the category in the argument bundle so it survives fragment recreation; onCreate
     * reads it back under the same key.
     */
    public static CommonMessageFragment newInstance(CommonMessageType commonMessageType) {
        CommonMessageFragment messageFragment = new CommonMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_common_message_type", commonMessageType);
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This key must match the one written in newInstance.
        messageType = (CommonMessageType) bundle.getSerializable("key_common_message_type");

        //查询数据的相关变量
        familyId = FamilyCache.getCurrentFamilyId();
        userId = UserPrefs.getCurrentUserId(getContext());

        messageCommonDao = MessageCommonDao.getInstance();

        // There are two models so the result paths stay apart: queryModel reports to
        // onResultReturn and loadMoreQueryModel to queryResultListener. cancelQuery on one is a
        // call on a different object from the other.
        queryModel = new UserMessageQueryModel(getContext());
        queryModel.setEventDataListener(this);

        loadMoreQueryModel = new UserMessageQueryModel(getContext());
        loadMoreQueryModel.setEventDataListener(queryResultListener);

        // Paired with removeListener in onDestroy. messageCallback is already set here because
        // field initializers run when the fragment is constructed, before onCreate.
        UserMessageManager.getInstance(ViHomeProApp.getAppCtx()).addListener(messageCallback);


    }

    /**
     * 监听服务器返回的消息
     */
    private UserMessageManager.UserMessageListener messageCallback = new UserMessageManager.UserMessageListener() {
        @Override
        public void onMessagesReturned(List<MessageSecurity> messageSecurities, List<MessageCommon> messageCommons) {
            //如果有推送的消息，就刷新显示列表
            AppLogger.pushLogger().debug("receive messageCommon callback:" + messageCommons);
            if (!CollectionUtil.isEmpty(messageCommons)) {
                if (messageType != null) {
                    // Refreshes at most once per batch. For a specific category it refreshes only
                    // when some returned message has that type: on the alarm tab (index 1), a
                    // batch with types 2 then 1 matches at the second item and stops there.
                    // MESSAGE_ALL refreshes for any non-empty batch.
                    if (messageType.getMessageTypeIndex() != -1) {
                        for (int i = 0; i < messageCommons.size(); i++) {
                            //当前的消息是在type中的
                            if (messageCommons.get(i).getType() == messageType.getMessageTypeIndex()) {
                                AppLogger.pushLogger().debug("refresh local data");
                                refreshLocalData();
                                break;
                            }
                        }
                    } else {
                        AppLogger.pushLogger().debug("refresh local data");
                        refreshLocalData();
                    }
                }
            }
        }

        // Failures are ignored; the list keeps what it shows.
        @Override
        public void onQueryFailed(int code) {

        }
    };

    /**
     * 用于第一次listview不满一页，需要加载更多数据,这里就是只从server请求一次。
     */
    ResultCallback queryResultListener = new ResultCallback() {

        @Override
        public void onResultReturn(BaseEvent event) {
            // A result of 0 counts as success here and in onResultReturn; failure, an empty list
            // or no list all end in LIST_NO_MORE.
            if (event != null && event.getResult() == 0) {
                //请求返回成功的同时 数据库也更新了
                QueryUserMessageEvent queryUserMessageEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> messageCommons = queryUserMessageEvent.getMessageCommonList();
                if (messageCommons != null && messageCommons.size() > 0) {
                    AppLogger.messageLogger().debug("initLoadEventDataListener MessageType = " + getString(messageType.getMessageTypeNameResId()));
                    AppLogger.messageLogger().debug("initLoadEventDataListener messageCommonList size = " + messageCommons.size());
                    //说明返回了消息列表
                    if (messageAdapter != null) {
                        // Reads the rows back from the database instead of using the returned
                        // list, with the adapter's last sequence as the bound for
                        // queryOlderMessages; they are appended with updateMessages(..., false).
                        int localSequence = messageAdapter.getLastSequence();
                        List<MessageCommon> messageCommonList = messageCommonDao.queryOlderMessages(userId, familyId, localSequence, messageType.getMessageTypeIndex(), 20);

                        messageAdapter.updateMessages(messageCommonList, false);
                        updateEmptyViewVisibility();

                        // A full page suggests more may exist: 20 rows give LIST_NORMAL_HAS_MORE,
                        // while 7 rows or a null list give LIST_NO_MORE.
                        if (messageCommonList != null && messageCommonList.size() == 20) {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else {
                            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                    }
                } else {
                    //没有了
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            } else {
                //请求失败
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_message, container, false);
        initViews(layout);
        initListeners();
        return layout;
    }

    private void initViews(View layout) {
        messageContentLayout = (RelativeLayout) layout.findViewById(R.id.rl_message_content);
        messageListView = (PullRefreshView) layout.findViewById(R.id.lv_message_content);
        ErrorMaskView errorMaskView = (ErrorMaskView) layout.findViewById(R.id.maskView);
        // Every list status change in this class goes through maskController via ListViewState
        // values.
        maskController = new PullListMaskController(messageListView, errorMaskView);
    }

    private void initListeners() {
        // A pull-down goes to onPullRefresh and a footer click to onLoadMoreClick; both use
        // maskController, which initViews has already built.
        messageListView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }
        });

        messageListView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                onLoadMoreClick();
            }
        });
    }

    /**
     * 切换到这个类型的页面时，重新加载本地消息并刷新
     */
    public void onTabSelected() {
        // isAdded guards against calls while the fragment is not attached, when getContext and the
        // views can't be relied on.
        if (isAdded()) {
            loadLocalMessages();
            refreshOnResume();
        }
    }

    /**
     * Does nothing before onCreateView has created the list.
     */
    public void scrollToTop() {
        if (messageListView != null) {
            messageListView.setSelection(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter from the database on each resume, then clears all pending push
        // notifications.
        loadLocalMessages();
        refreshOnResume();
        InfoPushNotifier.getInstance(getContext()).cancelAllNotifications();
    }

    private void refreshOnResume() {
        //判断有没有网络
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil2.showToast(getString(R.string.network_canot_work));
        } else {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        }
    }

    private void onPullRefresh() {
        // Unlike refreshOnResume, a manual pull without a network sets LIST_REFRESH_FAIL.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            refreshLocalData();
        } else {
            //网络不可用
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
        }
    }

    private void refreshLocalData() {
        // Marks the next queryModel result as a refresh, so onResultReturn reloads the first page
        // instead of appending.
        isLoadingMore = false;
        //有网络,用最新的sequence去请求服务器
        MessageCommon messageCommon = messageCommonDao.getLatestMessage(userId, familyId, messageType.getMessageTypeIndex());
        if (messageCommon != null) {
            AppLogger.commonLogger().info("PullRefreshView.OnRefreshListener：onRefresh()：加载最新的数据,sequence=" + messageCommon.getSequence());
            // Cancels any earlier refresh or load-more on queryModel before starting this one, so
            // the already reset isLoadingMore matches the request in flight.
            queryModel.cancelQuery();
            int lastSequence = getSequenceForType(messageCommon);
            // messageAdapter must already exist, which loadLocalMessages in onResume ensures.
            // Before that, isNewerThanAdapter reports no newer rows.
            if (isNewerThanAdapter(lastSequence)) {
                //有新消息
                List<MessageCommon> messageCommonList = messageCommonDao.listPageAfter(userId, familyId, messageAdapter.getFirstSequence(), messageType.getMessageTypeIndex(), 20);
                //添加到队列头部
                messageAdapter.updateMessages(messageCommonList, true);
                //跟新为已读
                messageCommonDao.markAllRead(userId, familyId);
            }
            // The local sequence goes in the fifth position with -1 in the fourth;
            // loadMoreFromServer uses the opposite layout.
            queryModel.queryUserMessages(familyId, String.valueOf(messageType.getMessageTypeIndex()), "messageCommon", -1, lastSequence, 20);
        } else {
            queryModel.cancelQuery();
            queryModel.queryUserMessages(familyId, String.valueOf(messageType.getMessageTypeIndex()), "messageCommon", -1, -1, 20);
        }
    }

    private int getSequenceForType(MessageCommon messageCommon) {
        // MESSAGE_ALL compares by the global sequence, and every specific category by its
        // classified sequence; on the alarm tab, for example, getClassifiedSequence is used.
        return messageType.getMessageTypeIndex() == CommonMessageType.MESSAGE_ALL.getMessageTypeIndex() ?
                messageCommon.getSequence() : messageCommon.getClassifiedSequence();
    }

    private boolean isNewerThanAdapter(int lastSequence) {
        if (messageAdapter == null) {
            return false;
        }
        AppLogger.messageLogger().debug("database lastMessageCommon sequence = " + lastSequence + " adapter sequence = " + messageAdapter.getFirstSequence());
        // Example: a newest local value of 57 against an adapter first sequence of 55 gives true,
        // so rows after 55 are prepended. 55 against 55 gives false, and only the server query
        // runs.
        return lastSequence > messageAdapter.getFirstSequence();
    }

    private void onLoadMoreClick() {
        // Precondition: messageAdapter exists, as set up by loadLocalMessages in onResume.
        int maxLocalSequence = messageAdapter.getLastSequence();
        List<MessageCommon> messageCommonList = messageCommonDao.queryPageBySequence(userId, familyId, messageType.getMessageTypeIndex(), maxLocalSequence, 20);
        // With at least 20 local rows past the adapter's last sequence, the page is served
        // locally, starting from the last fetched row's sequence. With 12 rows, loadMoreFromServer
        // runs and keeps those 12 as the offline fallback.
        if (messageCommonList != null && messageCommonList.size() >= 20) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            loadMoreFromLocal(messageCommonList.get(messageCommonList.size() - 1).getSequence());
        } else {
            loadMoreFromServer(messageCommonList, maxLocalSequence);
        }
    }

    /**
     * 从数据库加载第一页消息，不满一页时再向服务器请求一次。
     */
    private void loadLocalMessages() {
        if (messageCommonDao != null) {
            // queryFirstPage must return a non-null list, possibly empty, because its size is read
            // right away.
            List<MessageCommon> messageCommonList = messageCommonDao.queryFirstPage(userId, familyId, 20, messageType.getMessageTypeIndex());
            AppLogger.messageLogger().debug("messageCommonList size = " + messageCommonList.size());
            // Creating a new adapter on each call resets the list to the first page and drops rows
            // appended by load-more.
            messageAdapter = new MessageListAdapter(getContext(), messageCommonList, messageType);
            messageListView.setAdapter(messageAdapter);
            updateEmptyViewVisibility();
            // markAllRead takes no category, so loading any tab marks every message of this user
            // and family as read.
            messageCommonDao.markAllRead(userId, familyId);

            //这里针对消息区分第一次打开的时候listview是否满一页
            if (messageCommonList.size() < 20 && hasRequestedExtra == false) {
                int minSequence = messageAdapter.getLastSequence();
                AppLogger.messageLogger().debug("MessageType = " + getContext().getString(messageType.getMessageTypeNameResId()));
                AppLogger.messageLogger().debug("messageAdapter.getLastSequence() = " + messageAdapter.getLastSequence());
                loadMoreQueryModel.queryUserMessages(familyId, String.valueOf(messageType.getMessageTypeIndex()),
                        "messageCommon", minSequence, -1, 20);
                hasRequestedExtra = true;
            }
        }
    }

    private void loadMoreFromServer(List<MessageCommon> messageCommonList, int maxLocalSequence) {
        // Offline: append whatever local rows were found, toast, and report no more. Online: set
        // isLoadingMore before querying so onResultReturn appends instead of reloading.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            //没网从本地加载
            if (messageCommonList != null && !messageCommonList.isEmpty()) {
                loadMoreFromLocal(messageCommonList.get(messageCommonList.size() - 1).getSequence());
            }
            ToastUtil2.showToast(getContext().getString(R.string.network_canot_work));
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        } else {
            isLoadingMore = true;
            queryModel.cancelQuery();
            queryModel.queryUserMessages(familyId, String.valueOf(messageType.getMessageTypeIndex()), "messageCommon", maxLocalSequence, -1, 20);
        }
    }

    private void loadMoreFromLocal(int minSequence) {
        //本地取数据
        if (messageCommonDao != null) {
            // Rows from minSequence onward for this category are added with updateMessages(...,
            // false), as older rows are elsewhere here; refreshLocalData passes true for newer
            // ones.
            List<MessageCommon> messageCommonList = messageCommonDao.queryMessagesFromSequence(userId, familyId, minSequence, messageType.getMessageTypeIndex());
            messageAdapter.updateMessages(messageCommonList, false);
            updateEmptyViewVisibility();
        }
    }

    private void updateEmptyViewVisibility() {
        // Hides the whole content layout, not only the list, when there is no adapter yet or it
        // has no rows.
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            messageContentLayout.setVisibility(View.VISIBLE);
        } else {
            messageContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // On success the mask first gets a default state, refresh complete or has more, which the
        // LIST_NO_MORE checks below may override.
        if (event != null && event.getResult() == 0) {
            if (!isLoadingMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            }
            if (event instanceof QueryUserMessageEvent) {
                QueryUserMessageEvent queryUserMessageEvent = (QueryUserMessageEvent) event;
                List<MessageCommon> messageCommons = queryUserMessageEvent.getMessageCommonList();
                if (messageCommons != null && messageCommons.size() > 0) {
                    // A refresh reloads the first page from the database, which rebuilds the
                    // adapter. A load-more appends up to 20 rows from queryOlderMessages below the
                    // adapter's last sequence.
                    if (!isLoadingMore) {
                        //下拉刷新
                        loadLocalMessages();
                    } else {
                        //上拉加载,加载更多,服务器过来的数据
                        if (messageAdapter != null) {
                            int lastCurrentOrAllSequence = messageAdapter.getLastSequence();
                            List<MessageCommon> messages = messageCommonDao.queryOlderMessages(userId, familyId, lastCurrentOrAllSequence, messageType.getMessageTypeIndex(), 20);
                            messageAdapter.updateMessages(messages, false);
                        }
                    }
                    // The two checks that follow can override the default state: a load-more
                    // returning 12 rows, or a refresh that leaves the list at 15 rows, ends in
                    // LIST_NO_MORE. A refresh with an empty result still goes through the
                    // row-count check.
                    messageCommonDao.markAllRead(userId, familyId);
                }
                //上拉加载返回不满一页，没有更多
                if (isLoadingMore && messageCommons != null && messageCommons.size() < 20) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
                //下拉刷新后列表不满一页，没有更多
                if (!isLoadingMore && messageAdapter != null && messageAdapter.getCount() < 20) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // On failure or a null event, a refresh just completes and a load-more stops offering
            // more; the result-code toast appears only when there is an event.
            if (!isLoadingMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
            if (event != null) {
                ToastUtil2.showResultToast(event.getResult());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both query models are cancelled so no result is handled after destruction. The
        // UserMessageManager listener added in onCreate is removed so the app-wide manager stops
        // calling back into this fragment.
        EventBus.getDefault().unregister(this);
        if (queryModel != null) {
            queryModel.cancelQuery();
        }
        if (loadMoreQueryModel != null) {
            loadMoreQueryModel.cancelQuery();
        }
        UserMessageManager.getInstance(ViHomeProApp.getAppCtx()).removeListener(messageCallback);
    }
}

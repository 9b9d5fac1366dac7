/*
 * Shows the family's security messages from a local cache and keeps that cache in step with the
 * network through UserMessageQueryModel. Each resume rebuilds the list from the 20 newest cached
 * rows, marks them read and clears pending notifications. Pull to refresh asks the network for
 * rows newer than the latest cached one. A footer click pages back through the cache and queries
 * the network when the cache holds fewer than 20 older rows. isLoadMore records which kind of
 * query is in flight, so onResultReturn can choose the footer state and how to reload from the
 * cache.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.model.UserMessageQueryModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 安防信息
 */
public class SecurityMessageFragment extends BaseFragment implements ResultCallback {

    /**
     * True while a footer page query is pending and false for a pull-to-refresh; onResultReturn
     * reads it to pick states.
     */
    private boolean isLoadMore;
    private String currentFamilyId;
    private View rootView;

    private RelativeLayout listLayout;
    private PinnedSectionListView listView;
    private NavigationBar navigationBar;
    private MessageSecurityListAdapter adapter;

    /**
     * Every list rebuild reads from this store; network answers reach the screen only by
     * re-reading it.
     */
    private MessageSecurityDao messageCache;
    private UserMessageQueryModel messageModel;
    private PullListMaskController maskController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentFamilyId = FamilyCache.getCurrentFamilyId();

        messageCache = new MessageSecurityDao();
        messageModel = new UserMessageQueryModel(mAppContext);
        messageModel.setEventDataListener(this);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_security_record, container, false);
        }

        removeRootView(rootView);
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the adapter with a fresh one built from the cache.
        loadLocalData2();
        showNetworkStatus();
        InfoPushNotifier.getInstance(mAppContext).cancelAllNotifications();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        Drawable filterDrawable = ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getActivity(), R.color.velravik_4a4a4a, R.drawable.ico_shuaixuan);
        navigationBar.setRightImageDrawable(filterDrawable);
        // The bar's right button goes to onClick; refreshLocalList may later detach it when the
        // list becomes empty.
        navigationBar.setBarRightListener(this);

        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rl);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView maskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickId = v.getId();
        if (clickId == R.id.right_iv) {
            // Opened without extras, so the filter screen starts with no selections.
            startActivity(new Intent(getActivity(), SecurityMessageFilterActivity.class));
        }
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        listView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the refresh ends at once in the failed state and no query is sent.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadLatestFromNetwork();
                } else {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
                }
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                int sequence = adapter.getLastSequence();

                // Reads one grouped page of cached rows for the last shown sequence; the map keeps
                // key order, so the last key holds the last group.
                LinkedHashMap<String, List<MessageSecurity>> messageMap = messageCache.listGroupedPage(currentFamilyId, sequence);
                // Fewer than 20 cached rows, or none, means the cache cannot fill a page and
                // loadPreviousPage takes over; groups of 5 and 15 rows make 20, so that page is
                // served from the cache.
                if (messageMap == null || countMessages(messageMap) < 20) {
                    loadPreviousPage(messageMap, sequence);
                } else {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);

                    Object[] dates = messageMap.keySet().toArray();
                    List<MessageSecurity> mothList = messageMap.get(dates[dates.length - 1]);
                    if (mothList != null) {
                        // The last row of the last group becomes the new bound, and the list is
                        // rebuilt from the cache for that sequence.
                        sequence = mothList.get(mothList.size() - 1).getSequence();
                        refreshLocalList(sequence);
                    }

                }
            }
        });
    }

    /**
     * 加载上一页
     */
    private void loadPreviousPage(LinkedHashMap<String, List<MessageSecurity>> messageMap, int sequence) {
        // Offline, whatever the cache returned is still shown, then the user is told the network
        // is down and the footer stops offering more.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Set<String> dates = messageMap != null ? messageMap.keySet() : null;
            if (dates != null && dates.size() > 0) {
                Object[] datesList = dates.toArray();
                List<MessageSecurity> mothList = messageMap.get(datesList[datesList.length - 1]);
                if (mothList != null) {
                    sequence = mothList.get(mothList.size() - 1).getSequence();
                    refreshLocalList(sequence);
                }
            }

            ToastUtil2.showToast(getActivity().getString(R.string.network_canot_work));
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        } else {
            // Set before the query so onResultReturn treats the answer as a footer page.
            isLoadMore = true;
            // Any query already running is cancelled first, so only this one drives the list.
            messageModel.cancelQuery();
            // Sends the last shown sequence as maxSequence, with no lower bound and a page of 20.
            messageModel.queryUserMessages(currentFamilyId, "", "messageSecurity", sequence, -1, 20);
        }
    }

    /**
     * Sums the row counts of all groups; a null map counts as 0.
     */
    private int countMessages(LinkedHashMap<String, List<MessageSecurity>> messageMap) {
        int count = 0;
        if (messageMap != null) {
            Object[] dates = messageMap.keySet().toArray();
            for (int i = 0; i < dates.length; i++) {
                count += messageMap.get(dates[i]).size();
            }
        }
        return count;
    }

    /**
     * 加载最近的20条数据
     */
    private void loadLocalData2() {
        if (messageCache != null) {
            // Rebuilds the adapter from scratch with the 20 newest cached rows, so any pages
            // loaded earlier are dropped.
            final int RECENT_SIZE = 20;
            LinkedHashMap<String, List<MessageSecurity>> messageMap = messageCache.listRecent(currentFamilyId, RECENT_SIZE);

            adapter = new MessageSecurityListAdapter(getActivity(), listView, messageMap);
            listView.setAdapter(adapter);

            // An empty cache hides the list area.
            if (adapter.getCount() == 0) {
                AppLogger.getBinLogger().info("loadLocalData() size = 0 or null");
                listLayout.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
            }

            // Every cached message of the family is marked read once the list is shown.
            messageCache.markAllRead(currentFamilyId);
        }
    }

    /**
     * 按指定序列号刷新本地列表
     */
    private void refreshLocalList(int sequence) {
        if (messageCache != null) {
            AppLogger.getBinLogger().info("refresh() min = " + sequence);

            LinkedHashMap<String, List<MessageSecurity>> messageMap = messageCache.listAfterSequence(currentFamilyId, sequence);

            // Replaces the adapter's data rather than creating a new adapter.
            adapter.updateData(messageMap);

            if (adapter.getCount() == 0) {
                listLayout.setVisibility(View.GONE);
                // With nothing listed the filter button stops responding; it is attached again as
                // soon as rows exist.
                navigationBar.setBarRightListener(null);
                AppLogger.getBinLogger().info("refresh(int min) size = 0 or null");
            } else {
                listLayout.setVisibility(View.VISIBLE);
                navigationBar.setBarRightListener(this);
            }
        }
    }

    private void showNetworkStatus() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil2.showToast(getString(R.string.network_canot_work));
        } else {
            // Online, the list starts in the refreshing state.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        }
    }

    private void loadLatestFromNetwork() {
        // Marks the coming answer as a refresh, not a page.
        isLoadMore = false;
        MessageSecurity latest = messageCache.getLatest(currentFamilyId);
        if (latest != null) {
            AppLogger.getCommDebugLogger().debug("PullRefreshView.OnRefreshListener：onRefresh()：加载最新的数据,sequence=" + latest.getSequence());
            messageModel.cancelQuery();
            // Asks only for rows after the newest cached one: a latest sequence of 200 sends
            // minSequence 199 and maxSequence -1.
            messageModel.queryUserMessages(currentFamilyId, "", "messageSecurity", -1, latest.getSequence() - 1, 20);
        } else {
            messageModel.cancelQuery();
            // With an empty cache both bounds are -1, which requests the newest page.
            messageModel.queryUserMessages(currentFamilyId, "", "messageSecurity", -1, -1, 20);
        }
    }


    @Override
    public void onResultReturn(BaseEvent event) {
        if (event != null && event.getResult() == 0) {// 查询成功
            // A refresh always closes the pull header; a page load assumes more remain until the
            // size check below.
            if (!isLoadMore) {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else {
                maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            }

            if (event instanceof QueryUserMessageEvent) {
                List<MessageSecurity> messages = ((QueryUserMessageEvent) event).getMessageSecurityList();
                final int MAX_SIZE = 20;

                if (messages != null && messages.size() != 0) {
                    // Rows are never added from the event itself; the cache is re-read instead,
                    // all 20 newest rows on a refresh, or from the last shown sequence minus 20 on
                    // a page load.
                    if (!isLoadMore) {
                        // 加载最近的20条数据
                        loadLocalData2();
                    } else if (adapter != null) {
                        // 仅刷新列表
                        int sequence = adapter.getLastSequence();
                        // With a last shown sequence of 140 the cache is re-read with bound 120,
                        // and the adapter's data is replaced.
                        LinkedHashMap<String, List<MessageSecurity>> messageMap = messageCache.listAfterSequence(currentFamilyId, sequence - MAX_SIZE);
                        adapter.updateData(messageMap);
                    }

                    // Runs only when the answer had rows; an empty answer leaves read marks as
                    // they were.
                    messageCache.markAllRead(currentFamilyId);
                }

                // Only page loads can end the footer: 7 returned rows mean no more, while a
                // refresh answer of any size leaves the footer alone.
                if (isLoadMore && (messages == null || messages.size() < MAX_SIZE)) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }

            }
        } else {
            // On failure the pull header still closes, and a failed page load stops the footer
            // offering more.
            if (!isLoadMore) {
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
        EventBus.getDefault().unregister(this);
        if (messageModel != null) {
            // Cancels any query still running for this fragment.
            messageModel.cancelQuery();
        }
    }
}

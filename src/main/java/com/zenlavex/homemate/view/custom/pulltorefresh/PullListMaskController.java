/*
 * Maps each ListViewState to calls on a PullRefreshView and an ErrorMaskView that share the same
 * screen area. The list states hide the mask and show the list, then end the refresh or load-more
 * spinner and set whether the load-more footer shows. EMPTY_BLANK, and a failed refresh with no
 * rows, hide the list and show a message in the mask instead. The two listener setters simply
 * forward to the list view.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.view.View;

import com.zenlavex.yidongtwo.R;

/**
 * 按列表状态切换刷新头、加载更多和空白/失败提示
 */
public class PullListMaskController {
    private final PullRefreshView listView;
    private final ErrorMaskView maskView;

    public PullListMaskController(PullRefreshView listView, ErrorMaskView maskView) {
        this.listView = listView;
        this.maskView = maskView;
    }

    public void setOnRefreshListener(PullRefreshView.OnRefreshListener listener) {
        listView.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener listener) {
        listView.setOnClickFootViewListener(listener);
    }

    public void showViewStatus(ListViewState state) {
        // A null text makes EMPTY_BLANK fall back to the default empty-message string resource.
        showViewStatus(state, null);
    }

    /**
     * @param emptyText EMPTY_BLANK时显示的文字，为空时显示默认文字
     */
    public void showViewStatus(ListViewState state, String emptyText) {
        switch (state) {
            case EMPTY_BLANK:
                // Both spinners are ended and the footer is hidden before the list goes away, so
                // none of them is left running when the list is shown again.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                listView.setHasMore(false);
                listView.setVisibility(View.GONE);
                maskView.show(emptyText != null ? emptyText : maskView.getResources().getString(R.string.pull_refresh_empty));
                break;
            case LIST_REFRESHING_AND_REFRESH:
                showList();
                // startRefresh shows the header and calls the refresh listener.
                listView.startRefresh();
                break;
            case LIST_REFRESH_COMPLETE:
                showList();
                listView.onRefreshComplete();
                // Only the pull-down header is ended; the footer state is left as it is.
                break;
            case LIST_REFRESH_FAIL:
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                // 没有数据时提示加载失败
                if (listView.getAdapter() == null || listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() <= 0) {
                    listView.setVisibility(View.GONE);
                    maskView.show(maskView.getResources().getString(R.string.pull_refresh_fail));
                }
                break;
            case LIST_NORMAL_HAS_MORE:
                showList();
                // Shows the footer; its loading text is not reset here.
                listView.setHasMore(true);
                break;
            case LIST_NO_MORE:
                showList();
                listView.onLoadMoreComplete();
                // Ends loading and hides the footer until a has-more state shows it again.
                listView.setHasMore(false);
                break;
            case LIST_REFRESH_MORE_COMPLETE:
                showList();
                listView.onLoadMoreComplete();
                break;
            case PULL_DOWN_LIST_HAS_MORE:
                showList();
                listView.onRefreshComplete();
                // Ends the pull refresh while keeping the footer visible.
                listView.setHasMore(true);
                break;
        }
    }

    private void showList() {
        // The mask is hidden first, so the mask and the list are not shown together.
        maskView.hide();
        listView.setVisibility(View.VISIBLE);
    }

    public enum ListViewState {
        /**
         * 没有数据，显示空白提示
         */
        EMPTY_BLANK,
        /**
         * 显示刷新中并开始刷新
         */
        LIST_REFRESHING_AND_REFRESH,
        LIST_REFRESH_COMPLETE,
        LIST_REFRESH_FAIL,
        /**
         * 还有更多，显示加载更多
         */
        LIST_NORMAL_HAS_MORE,
        LIST_NO_MORE,
        LIST_REFRESH_MORE_COMPLETE,
        /**
         * 下拉刷新完成，还有更多
         */
        PULL_DOWN_LIST_HAS_MORE
    }
}

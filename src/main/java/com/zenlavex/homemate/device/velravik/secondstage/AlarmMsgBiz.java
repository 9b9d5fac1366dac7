/*
 * Loads a device's alarm push messages from the Velravik platform, groups them by creation day in
 * an ordered map, caches each day's list and hands the map to a CloudMsgView. getAlarmMsgList asks
 * for a page of up to 100 messages ending at a given time, or reads the last seven days from the
 * cache when the network is down. handlePushMsgList merges each page into msgsByDate and stores
 * each finished day under an "account-deviceId-date" key. A code 1005 or a client login-status
 * error starts a re-login, and its success callback replays the last request. refreshMsgList puts
 * newer messages in front of the ones held, so it relies on msgsByDate having been filled by an
 * earlier load.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;

import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.camera.velravik.LoginVelravikCallBack;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @desc:基础过程：要告知View层：获取列表----处理成功：获取结果，出错怎么处理，如果缓存中没有东西怎么处理，还有怎么处理再次加载
 */
public class AlarmMsgBiz implements LoginVelravikCallBack {
    /**
     * First part of every cache key, which has the form account-deviceId-date.
     */
    private String userAccount;
    private VelravikLoginBiz loginBiz;//用来登陆的
    private CloudMsgView listener;
    private SimpleDateFormat dateFormat;//日期格式，用来获取今天的日期
    /**
     * Today's day string, fixed at construction; a day equal to it is always rewritten in the
     * cache, while older days are written only when absent.
     */
    private String today;
    private Calendar calendar;
    /**
     * Midnight at the start of the sixth day before construction: an instance built on the 10th
     * gets the 4th at 00:00:00, and a message older than that ends paging.
     */
    private Date earliestDate;
    private Context context;
    /**
     * Shared cache instance; the values put into it are the live day lists from msgsByDate, cast
     * to Serializable.
     */
    private MsgCache cache;

    /**
     * Set only by the constructor, and used in cache keys and in the replay after re-login even
     * when getAlarmMsgList receives a different device id.
     */
    private String deviceId;
    /**
     * Channel, end time and load type are saved by getAlarmMsgList so loginVelravikSuccess can
     * repeat the same request.
     */
    private int channel;
    private long endTime;//结束的时间
    /**
     * handlePushMsgList notifies the view at the end only for "load_type_init" or
     * "load_type_more"; any other value gets no final onDataLoaded.
     */
    private String loadType;
    /**
     * 是否是有效值结束了
     */
    private boolean reachedEnd = false;
    /**
     * 将要展现的数据，按日期分组
     */
    private LinkedHashMap<String, List<FormatPushMsg>> msgsByDate = new LinkedHashMap<>();
    /**
     * Last message added or skipped by handlePushMsgList; a page that stops at the seven-day limit
     * leaves it at the message before the old one. Null until a non-empty page arrives.
     */
    private PushMsg lastPushMsg;

    /**
     * Today and earliestDate are computed once here, so an instance kept past midnight keeps its
     * original seven-day window.
     */
    public AlarmMsgBiz(Context context, CloudMsgView listener, String userAccount, String deviceId) {
        this.userAccount = userAccount;
        this.deviceId = deviceId;
        this.listener = listener;
        dateFormat = new SimpleDateFormat("yyy-MM-dd");
        Date date = new Date();
        today = dateFormat.format(date);
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Six days back plus today gives the seven-day window that loadFromCache also probes.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        String earliestDateString = dateFormat.format(calendar.getTime());
        try {
            // The day string is parsed again with a time appended to get that day's midnight
            // timestamp instead of the current time of day; context and cache are set only if this
            // parse succeeds.
            earliestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(earliestDateString + " 00:00:00");
            this.context = context;
            cache = MsgCache.getInstance(context);//缓存的单例
        } catch (ParseException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * @desc:获取大拿的消息列表
     */
    public void getAlarmMsgList(int channel, String deviceId, long endTime, final String _loadType) {
        AppLogger.getCommLogger().info("--AlarmMsgBiz getAlarmMsgList--");
        //初始化参数
        this.channel = channel;
        // Saved before the request so a later re-login can replay exactly this call.
        this.endTime = endTime;
        loadType = _loadType;
        // Offline, the cache is read for the seven days from today backwards and endTime plays no
        // part.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            loadFromCache();
        } else {
            AppLogger.getCommLogger().info("--AlarmMsgBiz Velravik getDevMsgList--");
            // Asks for all message types, 100 per page, ending at endTime; the 100 must match
            // handlePushMsgList, where a shorter page marks the end.
            Session.getSession().getDevMsgList(channel, deviceId, PushMsgType.ALL, 0, endTime, 100, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    handlePushMsgList(((GetDevMsgListResult) result).getPushMsgList());
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int error) {
                    //登陆状态失效，请重新登陆
                    if (error == 1005) {
                        // The login helper is created on first need and reused; its outcome
                        // arrives through the LoginVelravikCallBack methods below.
                        if (loginBiz == null) {
                            loginBiz = new VelravikLoginBiz(AlarmMsgBiz.this, context);
                        }
                        loginBiz.getVelravikAccessToken();
                    } else {
                        // Any other platform error code reaches the view as an error with an empty
                        // message.
                        listener.onError2("");
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                    //登录状态错误时重新登录
                    if (exception.getType() == HttpException.ExceptionType.client) {
                        // Only a login-status client error starts a re-login; other client errors
                        // and non-client errors go to onError2.
                        if (((HttpClientException) exception).getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                            if (loginBiz == null) {
                                loginBiz = new VelravikLoginBiz(AlarmMsgBiz.this, context);
                            }
                            loginBiz.getVelravikAccessToken();
                        } else {
                            listener.onError2("");
                        }
                    } else {
                        listener.onError2("");
                    }
                }
            });
        }
    }

    /**
     * 从缓存中按日期取消息，并回调onDataLoaded
     */
    private void loadFromCache() {
        // A fresh calendar at the current time, not the one the constructor moved back six days.
        calendar = Calendar.getInstance();
        // Cleared so the offline view holds only cached days.
        msgsByDate.clear();
        // The calendar steps back one day per probe, so the seven consecutive days of the window,
        // from today back to today-6, are visited in order.
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH,
                    i == 0 ? 0 : -1);
            String date = dateFormat.format(calendar.getTime());
            List<FormatPushMsg> msgs = loadCachedMsgs(date);
            if (msgs != null && msgs.size() > 0) {
                msgsByDate.put(date, msgs);
                if (i < 6) {
                    // onDataLoaded runs once for each cached day found, each time with the growing
                    // map; with only today cached the view gets a single call with
                    // LIST_NORMAL_HAS_MORE.
                    listener.onDataLoaded(msgsByDate, loadType,
                            PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE, false);
                } else {
                    // Only a hit on the seventh day (today minus six) reports LIST_NO_MORE with
                    // true.
                    listener.onDataLoaded(msgsByDate, loadType,
                            PullListMaskController.ListViewState.LIST_NO_MORE, true);
                }
            }
        }
        // The error is shown only when none of the seven days had cached messages.
        if (msgsByDate.isEmpty()) {
            listener.onError2(context.getString(R.string.allone_error_data_tip));
        }
    }


    /**
     * @desc:核心逻辑，缓存的逻辑在这里实现
     */
    private void handlePushMsgList(List<PushMsg> pushMsgList) {
        // A null list is handled as an empty page.
        int msgCount = pushMsgList == null ? 0 : pushMsgList.size();
        if (msgCount < 100) {
            // A page shorter than 100 means the server has nothing older; nothing in this class
            // sets the flag back to false.
            reachedEnd = true;
        }
        for (int i = 0; i < msgCount; i++) {
            //预处理下数据
            FormatPushMsg formatPushMsg = new FormatPushMsg();
            formatPushMsg.setPushMsg(pushMsgList.get(i));
            // The day key comes from the creation timestamp in the same format used for today and
            // for cache keys.
            formatPushMsg.setCreateDate(dateFormat.format(pushMsgList.get(i).getCreateTime()));
            if (msgsByDate.containsKey(formatPushMsg.getCreateDate())) {
                // The list's contains decides duplicates by FormatPushMsg equality, so a message
                // already held for that day is not added again.
                if (!msgsByDate.get(formatPushMsg.getCreateDate()).contains(formatPushMsg)) {
                    msgsByDate.get(formatPushMsg.getCreateDate()).add(formatPushMsg);
                }
            } else {
                //将上一组缓存一下
                String lastCreateDate = null;
                if (msgsByDate.keySet().size() > 0) {
                    // The last key of the LinkedHashMap is the day started most recently, because
                    // keys keep insertion order; a new day means that previous day is complete and
                    // can be cached.
                    lastCreateDate = (String) msgsByDate.keySet().toArray()[msgsByDate.keySet().size() - 1];
                    // A message older than earliestDate ends paging: the previous day is cached,
                    // the view gets LIST_NO_MORE, and the rest of the page, the end-of-page
                    // caching and the loadType notification are skipped. With a window starting on
                    // the 4th, a message from the 3rd triggers this.
                    if (formatPushMsg.getPushMsg().getCreateTime() < earliestDate.getTime()) {//时间戳的比较
                        msgsByDate.remove(formatPushMsg.getCreateDate());
                        cache.remove(userAccount + "-" + deviceId + "-" + lastCreateDate);
                        cache.put(userAccount + "-" + deviceId + "-" + lastCreateDate, (Serializable) msgsByDate.get(lastCreateDate));
                        // Reported with "load_type_init" whatever loadType the request had.
                        listener.onDataLoaded(msgsByDate, "load_type_init", PullListMaskController.ListViewState.LIST_NO_MORE, true);
                        return;
                    }
                    // Today's list can still grow, so its cache entry is replaced each time.
                    if (today.equals(lastCreateDate)) {
                        //当天的情况
                        cache.remove(userAccount + "-" + deviceId + "-" + lastCreateDate);
                        cache.put(userAccount + "-" + deviceId + "-" + lastCreateDate, (Serializable) msgsByDate.get(lastCreateDate));
                    } else if (!today.equals(lastCreateDate)) {
                        //历史
                        if (cache.get(userAccount + "-" + deviceId + "-" + lastCreateDate) == null) {
                            cache.put(userAccount + "-" + deviceId + "-" + lastCreateDate, (Serializable) msgsByDate.get(lastCreateDate));
                        }
                    }
                }

                // A day not yet held gets a new list started with this message, and its key goes
                // to the end of the map's order.
                List<FormatPushMsg> msgs = new ArrayList<>();
                msgs.add(formatPushMsg);
                msgsByDate.put(formatPushMsg.getCreateDate(), msgs);
            }
            lastPushMsg = formatPushMsg.getPushMsg();//最后一条消息记录
        }
        //结尾处理
        if (reachedEnd && msgsByDate.keySet().size() == 1) {
            String lastCreateDate = (String) msgsByDate.keySet().toArray()[0];
            cache.put(userAccount + "-" + deviceId + "-" + lastCreateDate, (Serializable) msgsByDate.get(lastCreateDate));//结束时，缓存最后一组
        } else if (reachedEnd && msgsByDate.keySet().size() > 1) {
            String lastCreateDate = (String) msgsByDate.keySet().toArray()[msgsByDate.keySet().size() - 1];
            cache.put(userAccount + "-" + deviceId + "-" + lastCreateDate, (Serializable) msgsByDate.get(lastCreateDate));//结束时，缓存最后一组
        }

        //通知刷新UI---这里有一层UI判断，告诉是什么形式
        if (loadType.equals("load_type_init")) {
            //首次加载数据，设置listview的状态
            if (pushMsgList != null && pushMsgList.size() >= 100) {
                // Initial load: a full page gives LIST_NORMAL_HAS_MORE, 1 to 99 messages give
                // LIST_NO_MORE, and a null or empty page gives EMPTY_BLANK.
                listener.onDataLoaded(msgsByDate, loadType, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE, reachedEnd);
            } else if (pushMsgList != null && pushMsgList.size() > 0 && pushMsgList.size() < 100) {
                listener.onDataLoaded(msgsByDate, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, reachedEnd);
            } else {
                listener.onDataLoaded(msgsByDate, loadType, PullListMaskController.ListViewState.EMPTY_BLANK, reachedEnd);
            }
        } else if (loadType.equals("load_type_more")) {
            //加载更多数据，满100条时还有更多
            if (pushMsgList != null && pushMsgList.size() >= 100) {
                // Load more: only a full page keeps LIST_NORMAL_HAS_MORE; an empty or null page
                // gives LIST_NO_MORE rather than EMPTY_BLANK, since earlier pages are still shown.
                listener.onDataLoaded(msgsByDate, loadType, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE, reachedEnd);
            } else if (pushMsgList != null && pushMsgList.size() >= 0 && pushMsgList.size() < 100) {
                listener.onDataLoaded(msgsByDate, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, reachedEnd);
            } else {
                listener.onDataLoaded(msgsByDate, loadType, PullListMaskController.ListViewState.LIST_NO_MORE, reachedEnd);
            }
        }
    }

    /**
     * @desc:从缓存中取
     */
    private List<FormatPushMsg> loadCachedMsgs(String date) {
        // Returns null when nothing is cached for that day; the cast is unchecked.
        List<FormatPushMsg> msgs = (List<FormatPushMsg>) cache.get(userAccount + "-" + deviceId + "-" + date);
        return msgs;
    }

    @Override
    public void getTokenFail() {
        // Every login failure path reaches the view as an error with an empty message.
        listener.onError2("");
    }

    /**
     * After a successful re-login the saved channel, end time and load type are replayed, with the
     * device id from the constructor.
     */
    @Override
    public void loginVelravikSuccess() {
        //重新登录成功了
        getAlarmMsgList(channel, deviceId, endTime, loadType);//再次调一次
    }

    @Override
    public void loginVelravikFail() {
        listener.onError2("");
    }

    @Override
    public void loginCountOut() {
        listener.onError2("");
    }

    public PushMsg getLastPushMsg() {
        return lastPushMsg;
    }

    /**
     * Same keyed lookup as loadCachedMsgs, for callers outside this class.
     */
    public List<FormatPushMsg> getCachedMsgs(String date) {
        List<FormatPushMsg> msgs = (List<FormatPushMsg>) cache.get(userAccount + "-" + deviceId + "-" + date);
        return msgs;
    }

    /**
     * @desc:刷新消息列表,下拉更新的时候调用
     */
    public void refreshMsgList(int channel, String deviceId) {
        // Offline, only a toast is shown and the listener gets no callback.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil2.showToast(R.string.network_canot_work);
        } else {
            // Fetches the newest page, up to 100 messages ending now.
            long currentTimeMillis = System.currentTimeMillis();
            Session.getSession().getDevMsgList(channel, deviceId, PushMsgType.ALL, 0, currentTimeMillis, 100, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    List<PushMsg> pushMsgList = ((GetDevMsgListResult) result).getPushMsgList();
                    // Refresh needs data from an earlier load; an empty map gives an error.
                    if (msgsByDate == null || msgsByDate.size() <= 0) {
                        //请刷新一下试一下
                        listener.onError2("");
                    } else if (pushMsgList != null && pushMsgList.size() > 0) {
                        int size = pushMsgList.size();
                        String insertDate = null;
                        int insertIndex = 0;
                        for (int i = 0; i < size; i++) {
                            PushMsg pushMsg = pushMsgList.get(i);
                            FormatPushMsg formatPushMsg = new FormatPushMsg();
                            formatPushMsg.setPushMsg(pushMsg);
                            formatPushMsg.setCreateDate(dateFormat.format(pushMsg.getCreateTime()));
                            if (msgsByDate.containsKey(formatPushMsg.getCreateDate())) {
                                // Reaching a message already held means the page has caught up
                                // with the shown data: only that message's day is re-cached, the
                                // view is refreshed and the rest of the page is skipped.
                                if (msgsByDate.get(formatPushMsg.getCreateDate()).contains(formatPushMsg)) {
                                    //表示走完，更新缓存
                                    String cacheKey = userAccount + "-" + AlarmMsgBiz.this.deviceId + "-" + formatPushMsg.getCreateDate();
                                    cache.remove(cacheKey);
                                    cache.put(cacheKey, (Serializable) msgsByDate.get(formatPushMsg.getCreateDate()));
                                    listener.onDataLoaded(msgsByDate, "load_type_init", PullListMaskController.ListViewState.LIST_NO_MORE, true);
                                    return;
                                } else {
                                    // Inserting at insertIndex keeps newer messages ahead of older
                                    // ones. The index counts this day's new messages already
                                    // inserted from the page.
                                    if (!formatPushMsg.getCreateDate().equals(insertDate)) {
                                        insertDate = formatPushMsg.getCreateDate();
                                        insertIndex = 0;
                                    }
                                    // Example: new messages A and B for a held day go in at
                                    // positions 0 and 1, and a held message C of that day then
                                    // ends the loop.
                                    msgsByDate.get(formatPushMsg.getCreateDate()).add(insertIndex++,formatPushMsg);
                                }
                            } else {
                                List<FormatPushMsg> msgs = new ArrayList<>();
                                msgs.add(formatPushMsg);
                                // A day not held yet is added at the end of the map's key order;
                                // insertIndex 1 places its next message after the first.
                                msgsByDate.put(formatPushMsg.getCreateDate(), msgs);
                                insertDate = formatPushMsg.getCreateDate();
                                insertIndex = 1;
                            }
                        }
                        // No held message was reached, so every day on the page is re-cached and
                        // the view is refreshed.
                        String cachedDate = null;
                        // cachedDate skips repeat writes only while consecutive messages share a
                        // day.
                        for (PushMsg pushMsg : pushMsgList) {
                            String createDate = dateFormat.format(pushMsg.getCreateTime());
                            if (!createDate.equals(cachedDate)) {
                                String cacheKey = userAccount + "-" + AlarmMsgBiz.this.deviceId + "-" + createDate;
                                cache.remove(cacheKey);
                                cache.put(cacheKey, (Serializable) msgsByDate.get(createDate));
                                cachedDate = createDate;
                            }
                        }
                        // After refresh the view always gets LIST_NO_MORE with true, whatever the
                        // page size.
                        listener.onDataLoaded(msgsByDate, "load_type_init", PullListMaskController.ListViewState.LIST_NO_MORE, true);
                    } else {
                        //啥也没有的处理方案
                        listener.onError2("");
                    }
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int error) {
                    // Unlike getAlarmMsgList, refresh failures never start a re-login.
                    listener.onError2("");
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                    listener.onError2("");
                }
            });
        }
    }

}

/*
 * Carries one main-screen action as a Serializable value. Each constructor fills only its own
 * group of fields: an action type, a bottom tab choice, a login flag, a Login365Event, a uid whose
 * important data should load, or a LoadDataEvent. The other fields keep Java defaults, so a
 * receiver must know which constructor built the event to know which getters are meaningful. The
 * hub upgrade, location and latest-message payloads are attached afterwards through setters.
 */
package com.zenlavex.homemate.model.main;

import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;

import java.io.Serializable;
import java.util.List;

/**
 * Description:主页面相关事件实体类
 */
public class MainEvent implements Serializable {
    /**
     * 主页面事件type值，区分出是哪一个事件
     */
    private int mainActionType;

    /**
     * 底部tab类型
     */
    private int bottomTabType;

    /**
     * 切换到底部tab后,是否展示首页
     */
    private boolean showFirstTab = false;

    /**
     * Set only through the boolean constructor; false for every other event.
     */
    private boolean toLoginActivity;
    private Login365Event login365Event;
    private LoadDataEvent mLoadDataEvent;

    private HubUpgradeEvent mHubUpgradeEvent;
    private LocationResultEvent mLocationResultEvent;

    /**
     * Null unless setLatestMessages is called; the getter hands back the same list reference.
     */
    private List<MessageLast> mLatestMessages;

    /**
     * 要加载重要数据的uid
     */
    private String loadImportantDataUid;

    /**
     * Every other field keeps its default here: tab type 0, flags false, references null.
     */
    public MainEvent(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    /**
     * mainActionType stays 0 for tab events.
     */
    public MainEvent(int bottomTabType, boolean showFirstTab) {
        this.bottomTabType = bottomTabType;
        this.showFirstTab = showFirstTab;
    }

    public MainEvent(boolean toLoginActivity) {
        this.toLoginActivity = toLoginActivity;
    }

    /**
     * Login365Event, String and LoadDataEvent each have a one-argument constructor, so a bare null
     * argument is ambiguous and does not compile without a cast.
     */
    public MainEvent(Login365Event login365Event) {
        this.login365Event = login365Event;
    }

    /**
     * Only the uid is set; the action type stays 0.
     */
    public MainEvent(String loadImportantDataUid) {
        this.loadImportantDataUid = loadImportantDataUid;
    }

    public MainEvent(LoadDataEvent loadDataEvent) {
        // Unlike the other payload constructors, which leave the action type at 0, this one sets
        // it to 2 together with the payload.
        this.mainActionType = 2;
        this.mLoadDataEvent = loadDataEvent;
    }

    public LoadDataEvent getLoadDataEvent() {
        return mLoadDataEvent;
    }

    public int getMainActionType() {
        return mainActionType;
    }

    public void setMainActionType(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    public int getBottomTabType() {
        return bottomTabType;
    }

    public void setBottomTabType(int bottomTabType) {
        this.bottomTabType = bottomTabType;
    }

    public boolean getShowFirstTab() {
        return showFirstTab;
    }

    public void setShowFirstTab(boolean showFirstTab) {
        this.showFirstTab = showFirstTab;
    }

    public boolean isToLoginActivity() {
        return toLoginActivity;
    }

    public Login365Event getLogin365Event() {
        return login365Event;
    }

    public String getLoadImportantDataUid() {
        return loadImportantDataUid;
    }

    public HubUpgradeEvent getHubUpgradeEvent() {
        return mHubUpgradeEvent;
    }

    public void setHubUpgradeEvent(HubUpgradeEvent hubUpgradeEvent) {
        mHubUpgradeEvent = hubUpgradeEvent;
    }

    public LocationResultEvent getLocationResultEvent() {
        return mLocationResultEvent;
    }

    public void setLocationResultEvent(LocationResultEvent locationResultEvent) {
        mLocationResultEvent = locationResultEvent;
    }


    public List<MessageLast> getLatestMessages() {
        return mLatestMessages;
    }

    public void setLatestMessages(List<MessageLast> latestMessages) {
        mLatestMessages = latestMessages;
    }

    /**
     * Prints every field, including ones that stay at their defaults for this kind of event.
     */
    @Override
    public String toString() {
        return "MainEvent{" +
                "mainActionType=" + mainActionType +
                ", bottomTabType=" + bottomTabType +
                ", showFirstTab=" + showFirstTab +
                ", toLoginActivity=" + toLoginActivity +
                ", login365Event=" + login365Event +
                ", mLoadDataEvent=" + mLoadDataEvent +
                ", mHubUpgradeEvent=" + mHubUpgradeEvent +
                ", mLocationResultEvent=" + mLocationResultEvent +
                ", mLatestMessages=" + mLatestMessages +
                ", loadImportantDataUid='" + loadImportantDataUid + '\'' +
                '}';
    }
}

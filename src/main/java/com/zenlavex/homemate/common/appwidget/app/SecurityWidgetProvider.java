/*
 * Draws a home-screen widget that shows the arming state of two security modes and forwards taps
 * on them as security actions. The helper service is started on every update or broadcast. A
 * broadcast with action "action_security_update_ui" delivers the security list, which is kept in a
 * field and redrawn into every instance of the widget. Taps on the arming rows come back to this
 * same provider as ALTERNATIVE-category broadcasts. These carry the tapped view id in the data URI
 * and a per-install token, and are acted on only when the token matches. Other buttons come back
 * as plain action broadcasts that open the app or post a refresh event.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.action.WidgetActions;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

public class SecurityWidgetProvider extends AppWidgetProvider {

    /**
     * Rebuilt from scratch on each updateWidget call, so it only ever holds the layout built most
     * recently; no state carries over between redraws through it.
     */
    RemoteViews remoteViews;
    /**
     * Assigned only from the "action_security_update_ui" extra and read by updateWidget. While
     * null, a logged-in redraw sets panel visibility but draws no row state and wires no row taps.
     */
    List<Security> securityList;

    /**
     * Every tap intent uses request code 0 and FLAG_UPDATE_CURRENT. PendingIntent matching ignores
     * extras but compares data, so putting the view id in the URI gives each button its own
     * PendingIntent instead of one shared, overwritten one.
     */
    private PendingIntent createClickIntent(Context context, int resId) {
        Intent intent = new Intent();
        intent.setClass(context, SecurityWidgetProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("harvic:" + resId));
        // The token lets onReceive tell these intents apart from other broadcasts that carry the
        // same category and URI shape.
        intent.putExtra("click_token", getClickToken(context));
        PendingIntent pi = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * Creates a random UUID on first use and stores it in private preferences, so every later call
     * returns the same value. commit() writes synchronously, so the stored token is on disk before
     * any intent carrying it is built.
     */
    static String getClickToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("security_widget", Context.MODE_PRIVATE);
        String token = sp.getString("click_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("click_token", token).commit();
        }
        return token;
    }

    /** Whether a tap's intent carries the token that only the app's own widget intents hold. */
    static boolean hasClickToken(Context context, Intent intent) {
        // A tap intent with no token extra gives null here, and equals(null) is false, so such
        // taps are rejected.
        return getClickToken(context).equals(intent.getStringExtra("click_token"));
    }

    /**
     * The logged-in panel is chosen first, then the device panel or empty tip, then the two mode
     * rows and the disarm state from securityList. The refresh and settings buttons are wired on
     * every path before the views are pushed to the given widget id.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        AppLogger.getSmagretLogger().debug("pushUpdate:");
        LocaleUtil.applyLocale(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_securitys);
        // These sub-layouts are nested into containers with addView. Each addView is preceded by
        // removeAllViews on the same container, so a container ends with only the one sub-layout
        // chosen for the current state.
        RemoteViews anim1 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_clockwise);
        RemoteViews anim2 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_anticlockwise);
        RemoteViews anim3 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_center);
        RemoteViews anim5 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_at_home);
        RemoteViews anim6 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_outside);
        remoteViews.setTextViewText(R.id.tv_empty_view_tip, context.getResources().getString(R.string.widget_empty_security_tips));
        remoteViews.setTextViewText(R.id.tv_logout_tips, context.getResources().getString(R.string.widget_logout_tips));
        remoteViews.setTextViewText(R.id.btn_login, context.getResources().getString(R.string.login_now));
        remoteViews.setTextViewText(R.id.tv_arming_outside, context.getResources().getString(R.string.outhome_security));
        remoteViews.setTextViewText(R.id.tv_arming_at_home, context.getResources().getString(R.string.inhome_security));
        remoteViews.setTextViewText(R.id.tv_disarm, context.getResources().getString(R.string.cancel_security));
        // The logged-out branch hides the whole login panel and only wires the login button.
        // Security rows are never drawn while logged out.
        if (LoginManager.getInstance(context).isLogined()) {
            remoteViews.setViewVisibility(R.id.ll_appwidget_login, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_appwidget_logout, View.GONE);
            // With no displayable device in the current family, the security panel is hidden and
            // the title falls back to the generic tab string, even if securityList has entries.
            if (SecurityHelper.hasDisplayableDevice(FamilyCache.getCurrentFamilyId())) {
                remoteViews.setViewVisibility(R.id.ll_widget_security, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_empty_view_tip, View.GONE);
                //更新布撤防主页面
                Security isGo = null;
                // isInside and isGo keep the at-home (secType 0) and outside (secType 1) entries
                // for the disarm summary. isAlarming is true if either entry reports an alarm.
                Security isInside = null;
                boolean isAlarming = false;
                if (securityList != null) {
                    for (Security security : securityList) {
                        // secType 0 drives the at-home row and 1 drives the outside row; other
                        // values are skipped. If two entries share a type, the later one
                        // overwrites the row and the saved entry.
                        if (security.getSecType() == 0) {
                            remoteViews.setOnClickPendingIntent(R.id.ll_arming_at_home, createClickIntent(context, R.id.ll_arming_at_home));
                            // For the at-home row only isArm 0 gets the highlight colour.
                            int color = security.getIsArm() == 0 ? context.getResources().getColor(R.color.yellow_line_color) : context.getResources().getColor(R.color.black);
                            remoteViews.setTextColor(R.id.tv_arming_at_home, color);
                            isInside = security;
                            // An alarm (isOccurred 1) wins over the arm state: the alarm icon is
                            // shown and red replaces the colour just set. For example, isArm 0
                            // with isOccurred 1 shows the alarm, not the armed animation.
                            if (security.getIsOccurred() == 1) {//报警
                                isAlarming = true;
                                remoteViews.removeAllViews(R.id.ll_arming_at_home_anim);
                                remoteViews.addView(R.id.ll_arming_at_home_anim, anim5);
                                remoteViews.setImageViewResource(R.id.iv_arming_at_home, R.drawable.security_alarm);
                                remoteViews.setTextColor(R.id.tv_arming_at_home, context.getResources().getColor(R.color.red));
                            } else if (security.getIsArm() == 0) {
                                remoteViews.removeAllViews(R.id.ll_arming_at_home_anim);
                                remoteViews.addView(R.id.ll_arming_at_home_anim, anim3);

                                remoteViews.removeAllViews(R.id.ll_arming);
                                remoteViews.addView(R.id.ll_arming, anim1);

                                remoteViews.removeAllViews(R.id.ll_anticlockwise);
                                remoteViews.addView(R.id.ll_anticlockwise, anim2);
                            } else {
                                remoteViews.removeAllViews(R.id.ll_arming_at_home_anim);
                                remoteViews.addView(R.id.ll_arming_at_home_anim, anim5);
                                remoteViews.setImageViewResource(R.id.iv_arming_at_home, R.drawable.security_home_normal);
                            }
                        } else if (security.getSecType() == 1) {
                            remoteViews.setOnClickPendingIntent(R.id.ll_arming_outside, createClickIntent(context, R.id.ll_arming_outside));
                            // Unlike the at-home row, the outside row counts both isArm 0 and 2 as
                            // armed for its colour and animation.
                            int color = (security.getIsArm() == 0 || security.getIsArm() == 2) ? context.getResources().getColor(R.color.yellow_line_color) : context.getResources().getColor(R.color.black);
                            remoteViews.setTextColor(R.id.tv_arming_outside, color);
                            isGo = security;
                            if (security.getIsOccurred() == 1) {//报警
                                isAlarming = true;
                                remoteViews.removeAllViews(R.id.ll_arming_outside_anim);
                                remoteViews.addView(R.id.ll_arming_outside_anim, anim6);
                                remoteViews.setImageViewResource(R.id.iv_arming_outside, R.drawable.security_alarm);
                                remoteViews.setTextColor(R.id.tv_arming_outside, context.getResources().getColor(R.color.red));
                            } else if (security.getIsArm() == 0 || security.getIsArm() == 2) {
                                remoteViews.removeAllViews(R.id.ll_arming_outside_anim);
                                remoteViews.addView(R.id.ll_arming_outside_anim, anim3);

                                remoteViews.removeAllViews(R.id.ll_arming);
                                remoteViews.addView(R.id.ll_arming, anim1);

                                remoteViews.removeAllViews(R.id.ll_anticlockwise);
                                remoteViews.addView(R.id.ll_anticlockwise, anim2);
                            } else if (security.getIsArm() != 0 && security.getIsArm() != 2) {
                                remoteViews.removeAllViews(R.id.ll_arming_outside_anim);
                                remoteViews.addView(R.id.ll_arming_outside_anim, anim6);
                                remoteViews.setImageViewResource(R.id.iv_arming_outside, R.drawable.security_goout_normal);
                            }
                        }
                    }
                    // The disarm button becomes tappable whenever at least one entry exists. Its
                    // icon, colour and the status text are set only when both an at-home and an
                    // outside entry were found.
                    if (securityList.size() != 0) {
                        remoteViews.setOnClickPendingIntent(R.id.ll_disarm, createClickIntent(context, R.id.ll_disarm));
                        if (isGo != null && isInside != null) {
                            int color = context.getResources().getColor(R.color.black);
                            remoteViews.setTextColor(R.id.tv_disarm, color);
                            // The selected icon needs both modes at isArm 1. For example, at-home
                            // 1 and outside 0 gives the normal icon and, with no alarm, the
                            // in_protection text.
                            remoteViews.setImageViewResource(R.id.iv_disarm, isGo.getIsArm() == isInside.getIsArm()
                                    && isInside.getIsArm() == 1 ? R.drawable.security_removal_selected : R.drawable.security_removal_normal);
                            // An alarm on either row overrides the armed/disarmed text with the
                            // arming string.
                            if (isAlarming) {
                                remoteViews.setTextViewText(R.id.tv_security_status, context.getResources().getString(R.string.arming));
                            } else {
                                remoteViews.setTextViewText(R.id.tv_security_status, (isGo.getIsArm() == isInside.getIsArm()
                                        && isInside.getIsArm() == 1) ? context.getResources().getString(R.string.disarmed) :
                                        context.getResources().getString(R.string.in_protection));
                            }


                        }
                    }
                }


            } else {
                // No displayable device: swap the security panel for the empty tip.
                remoteViews.setViewVisibility(R.id.ll_widget_security, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_empty_view_tip, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_security_status, context.getResources().getString(R.string.main_bottom_tab_security));

            }
            AppLogger.getSmagretLogger().debug("pushUpdate login");
        } else {
            AppLogger.getSmagretLogger().debug("pushUpdate logout");
            remoteViews.setTextViewText(R.id.tv_security_status, context.getResources().getString(R.string.main_bottom_tab_security));
            remoteViews.setViewVisibility(R.id.ll_appwidget_login, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_appwidget_logout, View.VISIBLE);
            // Logged out: the login button reuses the open-app action.
            setClickAction(context, remoteViews, R.id.btn_login, "action_open_app");
        }
        // Refresh and settings are wired on every path, so they stay tappable whether logged in,
        // logged out or empty.
        setClickAction(context, remoteViews, R.id.btn_refresh, "action_button_refresh");
        setClickAction(context, remoteViews, R.id.btn_set, "action_open_app");
        // Replaces the whole view of this instance with the freshly built RemoteViews.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * All of these share request code 0, so they are kept apart only by their action. Buttons with
     * the same action, such as btn_login and btn_set, share one PendingIntent. They carry no
     * ALTERNATIVE category, so onReceive routes them by action without a token check.
     */
    private void setClickAction(Context context, RemoteViews remoteViews, int res, String action) {
        Intent it = new Intent(context, SecurityWidgetProvider.class);
        it.setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(res, pi);
    }

    /**
     * Redraws each requested instance from the current securityList. It then either starts the
     * helper service or, if it already runs, posts a type 0 update event so it can push fresh
     * data.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        //开启服务
        boolean isServiceRunning = WidgetActions.isServiceRunning(context, SecurityWidgetManageService.class.getCanonicalName());
        if (!isServiceRunning) {
            ServiceStarter.start(context, new Intent(context, SecurityWidgetManageService.class));
        } else {
            WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(0);
            EventBus.getDefault().post(widgetUpdateEvent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts, for example APPWIDGET_UPDATE
        // to onUpdate, before the custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        AppLogger.getSmagretLogger().debug("action:" + action);
        //开启服务
        boolean isServiceRunning = WidgetActions.isServiceRunning(context, SecurityWidgetManageService.class.getCanonicalName());
        // The service is started on any broadcast this provider receives, whatever the action.
        if (!isServiceRunning) {
            ServiceStarter.start(context, new Intent(context, SecurityWidgetManageService.class));
        }
        // Only intents built by createClickIntent carry this category, so this branch handles the
        // arming-row and disarm taps.
        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            // Taps without the matching stored token are dropped before any action is pushed.
            if (!hasClickToken(context, intent)) {
                return;
            }
            try {
                // The data URI is the scheme, a colon, then the view id in decimal.
                // getSchemeSpecificPart returns the digits after the colon, which are parsed back
                // into the view id.
                int resId = Integer.parseInt(intent.getData().getSchemeSpecificPart());
                // Each tapped view maps to a fixed pair of arguments for pushAction. Any other id
                // falls through with no action.
                switch (resId) {
                    case R.id.ll_disarm:
                        WidgetActions.pushAction(context, 0, 4);
                        break;
                    case R.id.ll_arming_at_home:
                        WidgetActions.pushAction(context, 0, 3);
                        break;
                    case R.id.ll_arming_outside:
                        WidgetActions.pushAction(context, 1, 3);
                        break;
                }
            } catch (NumberFormatException e) {
                AppLogger.getDevLoggerK().logException(e);
            }
        } else if ("action_security_update_ui".equals(action)) {
            // Replaces the whole list with the broadcast's extra, an unchecked cast. A missing
            // extra sets it to null, which redraws the rows empty.
            securityList = (List<Security>) intent.getSerializableExtra("securityWidgetList");
            updateAllWidgets(context);
        } else if ("action_open_app".equals(action)) {
            // The launch activity opens on tab 3 when a voice tab exists and on tab 2 otherwise.
            if (NaviTabUtil.hasVoiceTab()) {
                WidgetActions.openLaunchActivityTab(context, 3);
            } else {
                WidgetActions.openLaunchActivityTab(context, 2);
            }
        } else if ("action_button_refresh".equals(action)) {
            // Refresh posts a type 9 event on the default EventBus and does not redraw here.
            WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(9);
            EventBus.getDefault().post(widgetUpdateEvent);
        }
    }

    /**
     * 更新所有的Widget
     *
     * @param context
     */
    private void updateAllWidgets(Context context) {
        // Looks up every placed instance of this provider and redraws each from the same
        // securityList. With none placed, the array is empty and nothing happens.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, SecurityWidgetProvider.class);
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        for (int appWidgetId : ids) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}

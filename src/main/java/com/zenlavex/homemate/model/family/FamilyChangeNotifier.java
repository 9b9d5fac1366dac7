/*
 * Lets UI components hear about changes to a user's family list through one lazily created
 * instance. postFamilyChanged posts a FamilyValue carrying the user id on the default EventBus.
 * The instance registered itself with the bus when it was created, so it receives that event on
 * the main thread. It then loads that user's families from FamilyDao and passes the same list to
 * every listener. Because registration happens in the constructor, nothing is received until
 * getInstance has been called once.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 家庭变化通知类,当家庭变化时通知UI
 *
 */
public class FamilyChangeNotifier {

    public interface OnFamilyChangedListener {
        void onFamilyChanged(List<Family> familyList);
    }

    /**
     * A set, so a listener that is added twice is held once and notified once.
     */
    private ConcurrentHashSet<OnFamilyChangedListener> listeners;
    private static FamilyChangeNotifier instance;

    private FamilyChangeNotifier() {
        listeners = new ConcurrentHashSet<OnFamilyChangedListener>();
        try {
            // A registration failure is logged, not thrown, which leaves an instance that never
            // receives FamilyValue events.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    public static final FamilyChangeNotifier getInstance() {
        if (instance == null) {
            instance = new FamilyChangeNotifier();
        }
        return instance;
    }

    public void onEventMainThread(FamilyValue event) {
        String userId = event.getValue();
        AppLogger.getCommLogger().debug("userId:" + userId + ",mOnFamilyChangedListeners:" + listeners);
        // The database is queried only when at least one listener is registered.
        if (CollectionUtil.isNotEmpty(listeners)) {
            List<Family> familyList = FamilyDao.getInstance().getByUserId(userId);
            for (OnFamilyChangedListener listener : listeners) {
                listener.onFamilyChanged(familyList);
            }
        }
    }

    public void addListener(OnFamilyChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnFamilyChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public static void postFamilyChanged(String userId) {
        // A null or empty user id is dropped without posting anything.
        if (!TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new FamilyValue(userId));
        }
    }
}

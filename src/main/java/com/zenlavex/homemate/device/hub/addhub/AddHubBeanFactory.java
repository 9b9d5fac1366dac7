/*
 * Builds AddHubBean list items for hubs found on the network. createBeans looks up each uid's
 * model in ModelCache and falls back to GatewayDao when the cache has none. It drops mixpad host
 * models and passes every remaining uid to createBean with state 1. createBean fills in the uid,
 * the cached host IP, the fixed port 8088, the state and the model, then picks a display name.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceNameUtil;
import com.zenlavex.searchgateway.cache.HostIpCache;
import com.zenlavex.searchgateway.cache.ModelCache;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates an instance of {@link AddHubBean}
 */
public class AddHubBeanFactory {
    /**
     * The name starts as the default string resource and may be replaced below. With state 1, the
     * home name stored in GatewayDao wins, falling back to the product name for the model. With
     * any other state, the product name is used only when both the model and the product name are
     * non-empty; otherwise the default stays and an error is logged.
     */
    public static AddHubBean createBean(Context context, String uid, String model, int state) {
        AddHubBean hubBean = new AddHubBean();
        hubBean.setUid(uid);
        hubBean.setIp(HostIpCache.getHostIp(context, uid));
        hubBean.setPort(8088);
        hubBean.setHubState(state);
        hubBean.setModel(model);
        hubBean.setHubName(context.getString(R.string.vicenter_default_name));
        if (state == 1) {
            String homeName = GatewayDao.getInstance().getHomeName(uid);
            if (homeName == null) {
                homeName = DeviceNameUtil.getProductName(context, hubBean.getModel());
            }
            hubBean.setHubName(homeName);
        } else {
            if (!TextUtils.isEmpty(hubBean.getModel())) {
                String productName = DeviceNameUtil.getProductName(context, hubBean.getModel());
                if (TextUtils.isEmpty(productName)) {
                    AppLogger.getCommLogger().error("获取不到产品名称" + hubBean);
                } else {
                    hubBean.setHubName(productName);
                }
            } else {
                AppLogger.getCommLogger().error("获取不到" + uid + "的model");
            }
        }
        return hubBean;
    }

    public static ArrayList<AddHubBean> createBeans(Context context, List<String> gatewayUids) {
        ArrayList<AddHubBean> hubBeans = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(gatewayUids)) {
            int size = gatewayUids.size();
            for (int i = 0; i < size; i++) {
                String uid = gatewayUids.get(i);
                String model = ModelCache.getModel(context, uid);
                // An empty cache result falls through to the database model. If both are empty the
                // uid is still logged and kept, because only mixpad host models are skipped.
                if (TextUtils.isEmpty(model)) {
                    model = GatewayDao.getInstance().getModel(uid);
                }
                if (TextUtils.isEmpty(model)) {
                    AppLogger.getCommLogger().error(uid + "'s model is " + model);
                }
                if (DeviceTypeChecker.isMixpadHostModel(model)) {
                    continue;//过滤掉了混搭面板hub
                }
                AddHubBean addHubBean = AddHubBeanFactory.createBean(context, uid, model, 1);
                // Only the bean at list index 0 gets the already-added tip, so the tip shows once
                // at the top of the list.
                addHubBean.setShowAlreadyAddTip(i == 0);
                hubBeans.add(addHubBean);
            }
        }
        return hubBeans;
    }
}

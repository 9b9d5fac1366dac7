/*
 * Lists the app's configured services in a two-column grid, grouped under headers. loadServices
 * reads the services for this app name and version code, localizes each name, and builds one flat
 * items list that mixes group header entries (AppServiceLanguage) with services (AppService). The
 * adapter renders that list and supplies each position's span size. A tap reads the service's
 * viewId, a "|"-separated descriptor, and opens either the cloud-video screen or a web page for
 * the current language.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AppServiceDao;
import com.zenlavex.homemate.dao.AppServiceLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.velravik.server.CameraServerActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServiceActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ServiceGroupAdapter adapter;
    private List<AppService> appServices;
    private List<Object> items;
    private AppServiceDao appServiceDao;
    private AppServiceLanguageDao appServiceLanguageDao;
    private GridLayoutManager layoutManager;
    private int serviceCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_service);
        // Must run before the adapter is created, because the adapter receives the items list
        // built here.
        loadServices();
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        // The span size for each position is whatever getServiceViewType returns, so
        // GridLayoutManager requires that value to fall between 1 and 2 here.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ServiceGroupAdapter(mContext, items);
        adapter.setOnServiceClickListener(new ServiceGroupAdapter.OnServiceClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onServiceClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getServiceViewType(position);
            }
        });
    }

    protected void loadServices() {
        appServiceDao = new AppServiceDao();
        appServiceLanguageDao = new AppServiceLanguageDao();
        items = new ArrayList<>();
        // The count and the list come from two separate queries; the loop runs only when the count
        // is positive.
        serviceCount = appServiceDao.countByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(mAppContext));
        appServices = appServiceDao.queryByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(mAppContext));
        if (serviceCount > 0) {
            for (AppService service : appServices) {
                // A service with no language row, or with an empty name in it, is skipped, so only
                // localized services and their groups appear.
                AppServiceLanguage appServiceLanguage = appServiceLanguageDao.queryByServiceAndLanguage(service.getId(), LanguageUtil.getLanguage(mAppContext));
                if (appServiceLanguage != null) {
                    service.setName(appServiceLanguage.getName());
                    if (!StringUtil2.isEmpty(appServiceLanguage.getName())) {
                        // The group header is looked up by group id in the same language table and
                        // added before the service unless contains (using the entries' equals)
                        // finds it already present. For example, services A and B in group G give
                        // [G, A, B], and then C in group H appends [H, C].
                        AppServiceLanguage language = appServiceLanguageDao.queryByServiceAndLanguage(service.getGroupId(), LanguageUtil.getLanguage(mAppContext));
                        if (language != null) {
                            if (!items.contains(language)) {
                                items.add(language);
                            }
                        }
                        items.add(service);
                    }
                }
            }
        }
    }

    private void onServiceClick(int position) {
        AppService service = null;
        // Header positions are not AppService, so taps on them do nothing.
        if (items.get(position) instanceof AppService) {
            service = (AppService) items.get(position);
        }


        if (service != null) {
            String viewId = service.getViewId();
            if (!TextUtils.isEmpty(viewId)) {
                // For example, "id|camera_cloud_video" opens CameraServerActivity and
                // "url|json|[...]" opens a web page; fewer than two parts, or any other first
                // part, does nothing.
                String[] viewIds = viewId.split("\\|");
                if (viewIds.length >= 2) {
                    if (viewIds[0].equals("id")) {
                        if (viewIds[1].equals("camera_cloud_video")) {
                            startActivity(new Intent(mAppContext, CameraServerActivity.class));
                        }
                    } else if (viewIds[0].equals("url")) {
                        Intent intent = new Intent(mAppContext, AppWebViewActivity.class);
                        intent.putExtra("webTitle", service.getName());
                        // Only the json form is handled: the third part is a JSON array of objects
                        // with language and url, and each entry whose language equals the current
                        // app language starts the page with its url. If no entry matches, nothing
                        // opens.
                        if (viewIds[1].equals("json") && viewIds.length >= 3) {
                            try {
                                JSONArray jsonArray = new JSONArray(viewIds[2]);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String language = object.getString("language");
                                    String url = object.getString("url");
                                    if (!StringUtil2.isEmpty(language) && language.equals(LanguageUtil.getLanguage(mContext))) {
                                        intent.putExtra("webURL", url);
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppLogger.getCommDebugLogger().logException(e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

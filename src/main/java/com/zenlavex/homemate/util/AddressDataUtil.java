/*
 * Reads a province, city and district hierarchy from the addr.json asset and returns the names at
 * each level. The parsed array is loaded lazily by whichever public getter runs first and is then
 * kept in a static field, and the province list is also cached after it is first built. The data
 * is a JSON array of single-key objects: each province object maps its name to an array of city
 * objects, and each city object maps its name to an array of district strings. The getters walk
 * that shape by position and key, so callers pass back the indices and names returned by the level
 * above.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.util.EncodingUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区地址数据工具类，数据来自 assets 中的 addr.json，解析结果缓存在静态变量中
 */

public class AddressDataUtil {
    private static final String TAG = AddressDataUtil.class.getSimpleName();
    /**
     * Shared by all three getters and filled on the first call to any of them; it is never
     * reloaded after that.
     */
    private static JSONArray addressArray;
    /**
     * Once built, this list is returned as the same instance on every later call and is never
     * rebuilt.
     */
    private static List<String> cityList;


    /**
     * 把一个文件加载到JsonArray
     *
     * @param ctx
     * @param fileName
     * @return
     */
    private static JSONArray loadJsonArrayFromAssets(Context ctx, String fileName) {
        // Returns null when the asset text is not a valid JSON array; callers receive that null.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(readAssetText(ctx.getApplicationContext(), fileName));
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return jsonArray;
    }

    private static String readAssetText(Context ctx, String fileName) {
        String text = "";
        try {
            InputStream is = ctx.getApplicationContext().getResources().getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            // The whole buffer is decoded as UTF-8. After an IOException the method returns the
            // initial empty string instead.
            text = EncodingUtil.getString(buffer, "UTF-8");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        return text;
    }

    /**
     * 得到省分名称列表
     *
     * @return
     */
    public static List<String> getProvinceNames(Context ctx) {
        if (addressArray == null) {
            addressArray = loadJsonArrayFromAssets(ctx, "addr.json");
        }
        if (cityList == null) {
            cityList = new ArrayList<>();
            for (int i = 0; i < addressArray.length(); i++) {
                try {
                    JSONObject jsonObject = addressArray.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();
                    // Only the first key of each province object is taken as its name, and an
                    // object with no keys adds nothing. List positions therefore match array
                    // indices only when every object has a key.
                    if (iterator != null && iterator.hasNext()) {
                        cityList.add(iterator.next());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
        return cityList;
    }

    public static List<String> getCityNames(Context ctx, int index, String key) {
        List<String> cityTmp = new ArrayList<>();
        if (addressArray == null) {
            addressArray = loadJsonArrayFromAssets(ctx, "addr.json");
        }
        try {
            // index must be the province's position in addr.json and key its name, as returned by
            // getProvinceNames. An out-of-range index or an absent key throws JSONException, which
            // is logged, and the method returns an empty list.
            JSONObject jsonObject = addressArray.getJSONObject(index);
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> it = jsonObject.keys();
                if (it != null && it.hasNext()) {
                    cityTmp.add(it.next());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return cityTmp;
    }

    public static List<String> getDistrictNames(Context ctx, int provinceIndex, int cityIndex, String province, String city) {
        List<String> districtTmp = new ArrayList<>();
        if (addressArray == null) {
            addressArray = loadJsonArrayFromAssets(ctx, "addr.json");
        }
        try {
            JSONObject jsonObject = addressArray.getJSONObject(provinceIndex);
            JSONArray jsonArray = jsonObject.getJSONArray(province);
            // cityIndex is a position inside the province's city array, and city must be the
            // single key of that object, for example as returned by getCityNames.
            jsonObject = jsonArray.getJSONObject(cityIndex);
            jsonArray = jsonObject.getJSONArray(city);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Districts are plain strings, unlike the province and city levels, which are
                // keyed objects.
                districtTmp.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return districtTmp;
    }
}

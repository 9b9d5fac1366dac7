// Stand-in for the Kookong IR code SDK (not served): the code lookups answer from a small table
// of brands and remotes held here instead of the Kookong servers; the IR pulses are built from the
// remote id and key id. init checks a licence key with the Kookong service, so it always refuses.
package com.hzy.tvmao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.StbList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KookongSDK {
    /** device type code of an air conditioner */
    static final int TYPE_AC = 5;
    /** carrier frequency of every remote in the table */
    static final int FREQUENCY = 38000;

    /** brand id, english name, chinese name */
    private static final Object[][] BRANDS = {
            {1, "Gree", "格力"}, {2, "Haier", "海尔"}, {3, "Midea", "美的"}, {4, "Hisense", "海信"},
            {5, "Sony", "索尼"}, {6, "TCL", "TCL"},
    };
    /** key ids of each device type code (1 stb, 2 tv, 3 box, 6 projector, 7 speaker, 8 fan) */
    private static final HashMap<Integer, int[]> TYPE_FIDS = new HashMap<>();

    static {
        TYPE_FIDS.put(1, new int[]{1, 42, 45, 116, 106, 50, 51, 46, 47, 48, 49, 43, 44});
        TYPE_FIDS.put(2, new int[]{1, 111, 45, 116, 136, 50, 51, 106, 42, 46, 47, 48, 49});
        TYPE_FIDS.put(3, new int[]{1, 45, 116, 136, 50, 51, 42, 46, 47, 48, 49});
        TYPE_FIDS.put(6, new int[]{1, 45, 116, 50, 51, 2807, 2812, 42, 46, 47, 48, 49});
        TYPE_FIDS.put(7, new int[]{1, 45, 106, 161, 146, 166, 141, 151, 50, 51, 42});
        TYPE_FIDS.put(8, new int[]{1, 9367, 9362, 9372});
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean init(Context context, String key) {
        return false;
    }

    public static void getBrandListFromNet(int type, String countryCode, final IRequestResult callback) {
        BrandList brandList = new BrandList();
        brandList.brandList = new ArrayList<>();
        for (Object[] row : BRANDS) {
            BrandList.Brand brand = new BrandList.Brand();
            brand.brandId = (Integer) row[0];
            brand.ename = (String) row[1];
            brand.cname = (String) row[2];
            brand.initial = brand.ename.substring(0, 1).toUpperCase();
            brandList.brandList.add(brand);
        }
        answer(callback, brandList);
    }

    public static void getIPTV(int spId, IRequestResult callback) {
        StbList stbList = new StbList();
        stbList.stbList = new ArrayList<>();
        for (Object[] row : BRANDS) {
            StbList.Stb stb = new StbList.Stb();
            stb.bid = (Integer) row[0];
            stb.bname = (String) row[1];
            stbList.stbList.add(stb);
        }
        answer(callback, stbList);
    }

    public static void getAllRemoteIds(int type, int brandId, int spId, int areaId, IRequestResult callback) {
        answerRemotes(type, brandId, callback);
    }

    public static void getAllRemoteIds(int type, int brandId, String countryCode, IRequestResult callback) {
        answerRemotes(type, brandId, callback);
    }

    /**
     * @param remoteIds remote ids joined by ","
     */
    public static void getIRDataById(String remoteIds, int type, IRequestResult callback) {
        List<IrData> irDatas = new ArrayList<>();
        if (remoteIds != null) {
            for (String id : remoteIds.split(",")) {
                id = id.trim();
                if (id.length() > 0) {
                    try {
                        irDatas.add(createIrData(Integer.parseInt(id), type));
                    } catch (NumberFormatException e) {
                        // not a remote id of the table
                    }
                }
            }
        }
        if (irDatas.isEmpty()) {
            fail(callback, 404, "no remote");
        } else {
            answer(callback, new IrDataList(irDatas));
        }
    }

    private static void answerRemotes(int type, int brandId, IRequestResult callback) {
        if (brandIndex(brandId) < 0) {
            fail(callback, 404, "no brand");
            return;
        }
        RemoteList remoteList = new RemoteList();
        remoteList.rids = new ArrayList<>();
        // two remotes per brand and type
        remoteList.rids.add((type * 100 + brandId) * 10 + 1);
        remoteList.rids.add((type * 100 + brandId) * 10 + 2);
        answer(callback, remoteList);
    }

    private static int brandIndex(int brandId) {
        for (int i = 0; i < BRANDS.length; i++) {
            if ((Integer) BRANDS[i][0] == brandId) {
                return i;
            }
        }
        return -1;
    }

    private static IrData createIrData(int rid, int type) {
        IrData irData = new IrData();
        irData.rid = rid;
        irData.type = type;
        irData.fre = FREQUENCY;
        irData.keys = new ArrayList<>();
        if (type == TYPE_AC) {
            irData.exts = new HashMap<>();
            // modes, temperature range, up-down wind type (see KKACManagerV2)
            irData.exts.put(KKACManagerV2.EXT_MODES, rid % 2 == 1 ? "0,1,2,3,4" : "0,2,3,4");
            irData.exts.put(KKACManagerV2.EXT_TEMP_RANGE, "16,30");
            irData.exts.put(KKACManagerV2.EXT_UD_DIRECT, rid % 2 == 1 ? "FULL" : "ONLY_SWING");
            IrData.IrKey power = new IrData.IrKey();
            power.fid = 1;
            power.fname = "POWER";
            power.pulse = pulse(rid, 1);
            irData.keys.add(power);
        } else {
            int[] fids = TYPE_FIDS.get(type);
            if (fids != null) {
                for (int fid : fids) {
                    IrData.IrKey key = new IrData.IrKey();
                    key.fid = fid;
                    key.fname = fid == 1 ? "POWER" : String.valueOf(fid);
                    key.pulse = pulse(rid, fid);
                    irData.keys.add(key);
                }
            }
        }
        return irData;
    }

    /**
     * NEC-like pulse train of 32 bits: remote id (16 bits) then key value (16 bits).
     */
    static String pulse(int rid, int value) {
        StringBuilder pulse = new StringBuilder("9000,4500");
        long bits = ((long) (rid & 0xFFFF) << 16) | (value & 0xFFFF);
        for (int i = 31; i >= 0; i--) {
            pulse.append(",560,").append(((bits >> i) & 1) == 1 ? 1690 : 560);
        }
        pulse.append(",560");
        return pulse.toString();
    }

    private static void answer(final IRequestResult callback, final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("0", result);
            }
        });
    }

    private static void fail(final IRequestResult callback, final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, message);
            }
        });
    }
}

/*
 * Builds event managers by name: "asr", "wp" and "slot" yield concrete managers passed through
 * EventContext.loggerIt, and any other valid name yields an inert manager. AbsStreamManager gives
 * subclasses a shared pattern. Its send hands each event to sendOnUiThread through a Handler on
 * the constructing thread's looper, and publishEvent delivers replies to registered listeners on
 * that same thread. The slot manager turns "slot.start" into a form-encoded HTTP upload on a
 * worker thread and answers with one "slot.finish" event carrying an error code and description.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.voicerecognition.android.Device;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class EventManagerFactory {

    public static final String TAG = "EventManagerFactory";

    /**
     * java.util.logging logger, separate from the android.util.Log calls that share this tag; the
     * slot upload reports through it.
     */
    public static final Logger logger = Logger.getLogger(TAG);

    public final static EventManager create(Context context, String name) {
        return create(context, name, null);
    }

    /**
     * Returns null when context is null or name is null or empty. Only "asr", "wp" and "slot"
     * build a real manager, which is wrapped by loggerIt with the tag name plus "_manager\t", for
     * example "slot_manager\t". Every other name logs a warning and gets an unwrapped manager
     * whose three methods do nothing.
     */
    public final static EventManager create(Context context, String name, String pid) {
        if (null == context || false == isLegitimacy(name)) {
            return null;
        }
        EventManager eventManager = null;
        if ("asr".equals(name)) {
            eventManager = new EventManagerAsrWrapper(context);
        }
        if ("tts".equals(name)) {
        }
        if ("wp".equals(name)) {
            eventManager = new EventManagerWp(context);
        }
        if ("slot".equals(name)) {
            eventManager = new SlotsEventManager(context);
        }
        if (null == eventManager) {
            Log.w(TAG, name + " not found!");
            eventManager = new EventManager() {
                @Override
                public void send(String event, String params, byte[] data, int offset, int length) {
                }

                @Override
                public void registerListener(EventListener eventListener
                ) {
                }

                @Override
                public void unregisterListener(EventListener eventListener
                ) {
                }
            };
        } else {
            return (EventManager) new EventContext(context).loggerIt(eventManager,
                    name + "_manager\t");
        }
        return eventManager;
    }

    private static boolean isLegitimacy(String name) {
        return name != null && false == name.equals("");
    }

    static class TtsEventManager extends AbsStreamManager {

        TtsEventManager(Context context) {
            super(context);
        }

        @Override
        void sendOnUiThread(String event, String params, byte[] data, int offset, int length) {
            if ("start".equals(event)) {
            }
        }
    }

    /**
     * Both directions go through one Handler, so handling of sends and delivery of events run one
     * at a time, in posting order, on the looper of the thread that built the manager.
     */
    static abstract class AbsStreamManager implements EventManager {

        /**
         * Bound to the constructing thread's looper, so a manager must be created on a thread that
         * has one; Looper.myLooper() returns null otherwise.
         */
        private final Handler handler = new Handler(Looper.myLooper());

        private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

        AbsStreamManager(Context context) {

        }

        @Override
        public final void send(final String event,

                               final String params, final byte[] data, final int offset, final int length) {

            // Posting means send returns at once and sendOnUiThread runs later on the handler's
            // thread, even when send is called from that thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendOnUiThread(event, params, data, offset, length);
                }
            });
        }

        abstract void sendOnUiThread(String event, String params, byte[] data, int offset,
                                     int length);

        @Override
        public final void registerListener(EventListener eventListener) {
            synchronized (listeners) {
                // No duplicate check: a listener registered twice receives every event twice.
                listeners.add(eventListener);
            }
        }

        @Override
        public final void unregisterListener(EventListener eventListener) {
            synchronized (listeners) {
                // Removes only the first entry equal to the listener, so a listener registered
                // twice stays registered once; an unknown listener is ignored.
                Iterator<EventListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(eventListener)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        protected final void publishEvent(final String event, final String params,
                                          final byte[] data, final int offset, final int length) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (EventListener listener : listeners) {
                            // A null params string is replaced by "{}", the text of an empty
                            // JSONObject, so listeners never receive null params.
                            listener.onEvent(event, params == null ? new JSONObject().toString()
                                    : params, data, offset, length);
                        }
                        if ("asr.exit".equals(event)) {
                            handler.removeCallbacks(this);
                        }
                    }
                }
            });
        }
    }

    static class SlotsEventManager extends AbsStreamManager {
        static final String SERVER_URL = "http://words-upload.example/words/add";
        Context mContext;

        SlotsEventManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        void sendOnUiThread(final String event, final String params, 
                byte[] data, int offset, int length) {
            // Only "slot.start" is handled; other events get no reply. The upload runs on a new
            // thread so network I/O does not block the handler's thread.
            if ("slot.start".equals(event)) {
                logger.log(Level.FINE, event);
                new Thread() {
                    @Override
                    public void run() {
                        // Filled by the success or the failure path, e.g.
                        // {"error":0,"desc":"success"}, or {"error":-1,"desc":<exception text>}
                        // when parsing, encoding or the request throws.
                        Map<String, Object> result = new HashMap();
                        try {
                            // request
                            JSONObject args = new JSONObject(params);
                            // name and words are required: getString throws when either is
                            // missing, which becomes error -1. pid and uid fall back to "" through
                            // optString.
                            String name = args.getString("name");
                            String words = args.getString("words");
                            String pid = args.optString("pid");
                            String uid = args.optString("uid");
                            // Example: words "a,b" gives slot_value
                            // [{"name":"a","frequency":100},{"name":"b","frequency":100}]; an
                            // empty words string gives one entry with an empty name.
                            String[] wordArr = words.split(",");
                            JSONObject postData = new JSONObject();
                            postData.put("slot_name", name);
                            JSONArray slot_value = new JSONArray();
                            if (null != wordArr) {
                                for (String word : wordArr) {
                                    JSONObject tmp = new JSONObject();
                                    tmp.put("name", word);
                                    tmp.put("frequency", 100);
                                    slot_value.put(tmp);
                                }
                            }
                            postData.put("slot_value", slot_value);
                            // An empty or missing uid is replaced by Device.getDeviceID for this
                            // context.
                            String uid_ = uid.equals("") ? Device.getDeviceID(mContext) : uid;
                            String glb = UUID.randomUUID().toString();
                            String content = postData.toString();
                            List postArgs = new ArrayList();
                            // pid goes in as given, while uid, glb and content are URL-encoded as
                            // UTF-8; the pieces are then handed to EventContext.join with "&" as
                            // separator.
                            postArgs.add("pid=" + pid);
                            postArgs.add("uid=" + URLEncoder.encode(uid_, "utf-8"));
                            postArgs.add("glb=" + URLEncoder.encode(glb, "utf-8"));
                            postArgs.add("content=" + URLEncoder.encode(content, "utf-8"));
                            String postParamerters = new EventContext(mContext).join(postArgs, "&");
                            Map<String, String> header = new HashMap<String, String>();
                            header.put("Content-Type", "application/x-www-form-urlencoded");
                            EventContext context = new EventContext(mContext);
                            String response = context.httpRequest(SERVER_URL +
                                            "?version=1", header,
                                    postParamerters.getBytes("utf-8"), true);
                            JSONObject r_j = new JSONObject(response);
                            // err_no is read from the "result" object of the JSON reply; 0 maps to
                            // "success", any other value to "fail", and a reply without it throws
                            // into the catch.
                            int err_no = r_j.getJSONObject("result").getInt("err_no");
                            result.put("error", err_no);
                            result.put("desc", err_no == 0 ? "success" : "fail");
                            logger.info("slot uplad, server response : " + r_j);
                        } catch (Exception e) {
                            // all exceptions as unknown error
                            result.put("error", -1);
                            result.put("desc", e + "");
                            e.printStackTrace();
                            logger.log(Level.WARNING, "slot upload, error", e);

                        }
                       // Placed after the try/catch, so "slot.finish" is published whether the
                       // upload succeeded or failed.
                       publishEvent("slot.finish",
                               new JSONObject(result).toString(), null, 0,
                                0);
                    }
                }.start();
            }
        }
    }

}

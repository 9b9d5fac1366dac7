/*
 * Sends a text utterance for voice control and hands the reply back as a VoiceControlResult.
 * requestVoiceControl adds the app's current language to the command and sends it asynchronously.
 * The success and fail callbacks both unregister this request and pass the event to one parser,
 * whose result goes to the listener set beforehand.
 */
package com.zenlavex.homemate.model.voice;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;

import org.json.JSONObject;

public class VoiceControlRequest extends BaseRequest {
    private VoiceControlListener listener;

    public VoiceControlRequest(Context mContext) {
        this.mContext = mContext;
        // The inherited cmd field is fixed at 238 for every request of this type.
        cmd = 238;
    }

    public void requestVoiceControl(String uid, String familyId, String text) {
        Command command = RequestFactory.sendVoiceText(uid, familyId, LanguageUtil.getLanguage(mContext), text);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        unregisterEvent(this);
        handleResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        unregisterEvent(this);
        AppLogger.getCommLogger().debug("this:" + this);
        handleResult(event);
    }

    /**
     * A JSON payload is parsed into the result. Without a payload, an empty result carries only
     * the event's result code as its status, so a failure with no body still reaches the listener.
     * If parsing throws, the exception is logged and the listener receives null.
     */
    private void handleResult(BaseEvent event) {
        JSONObject jsonObject = event.getPayloadJson();
        VoiceControlResult result = null;
        try {
            if (jsonObject != null) {
                result = JsonParser2.getInstance().fromJson3(jsonObject.toString(), VoiceControlResult.class);
            } else {
                result = new VoiceControlResult();
                result.setStatus(event.getResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        if (listener != null) {
            listener.onVoiceControl(result);
        }
    }

    public void setVoiceControlListener(VoiceControlListener listener) {
        this.listener = listener;
    }

    public interface VoiceControlListener {
        void onVoiceControl(VoiceControlResult result);
    }

}

/*
 * Ends a voice-control session for a user by sending, asynchronously, a command built with
 * sendFamilyTokenUpdate and the current app language.
 */
package com.zenlavex.homemate.model.voice;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LanguageUtil;

public class VoiceEndControlRequest extends BaseRequest {
    private EndVoiceControlListener endListener;

    public VoiceEndControlRequest(Context mContext) {
        this.mContext = mContext;
        // The inherited cmd field is fixed at 239 for every request of this type.
        cmd = 239;
    }

    public void endVoiceControl(String uid) {
        Command command = RequestFactory.sendFamilyTokenUpdate(uid, LanguageUtil.getLanguage(mContext));
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        unregisterEvent(this);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        unregisterEvent(this);
        notifyResult(event);
    }

    /**
     * Success and failure are reported the same way: the listener gets only the event's integer
     * result code. Nothing is delivered if no listener was set before the reply arrived.
     */
    private void notifyResult(BaseEvent event) {
        if (endListener != null) {
            endListener.onEndVoiceControl(event.getResult());
        }
    }

    public void setEndVoiceControlListener(EndVoiceControlListener listener) {
        endListener = listener;
    }

    public interface EndVoiceControlListener {
        void onEndVoiceControl(int result);
    }

}

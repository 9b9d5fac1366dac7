/*
 * Conversation page that keeps every row in voiceContents, shows it through VoiceAdapter, and
 * scrolls to the newest row after each change. A speech runs onBeginningOfSpeech, then any number
 * of onPartialResults, then onResults, all rewriting one sent row held in speakingContent. Replies
 * arrive as text through onVoiceControl(String) or as devices through onVoiceControl(List). Each
 * device reply gets its own VoiceDevicePresenter, which calls back through the IDeviceView methods
 * to redraw the list and is released in onDestroy.
 */
package com.zenlavex.homemate.voice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.voice.adapters.VoiceAdapter;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 语音对话页：用户说的话、回答的文字和回答里提到的设备（可直接控制）.
 */
public class VoiceFragment extends BaseFragment implements VoiceDeviceContract.IDeviceView {
    /**
     * The same list instance is given to the adapter and passed again on each refresh, so rows
     * added before the view exists appear once it is created.
     */
    private final List<VoiceContent> voiceContents = new ArrayList<>();
    /**
     * Every presenter made for a device row, kept so that onDestroy can release them all.
     */
    private final List<VoiceDevicePresenter> presenters = new ArrayList<>();
    private RecyclerView recyclerView;
    private VoiceAdapter voiceAdapter;
    /**
     * The sent row of the speech being recognised; null between two speeches.
     */
    private VoiceContent speakingContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_list, container, false);
        // The page hides its own navigation bar.
        view.findViewById(R.id.navigationBar).setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.voice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        voiceAdapter = new VoiceAdapter(getActivity(), voiceContents);
        recyclerView.setAdapter(voiceAdapter);
        return view;
    }

    public void onBeginningOfSpeech() {
        // Starts with empty text, which partial results fill in as recognition goes on.
        speakingContent = VoiceContent.getSendVoiceContent("");
        voiceContents.add(speakingContent);
        refresh();
    }

    public void onPartialResults(String text) {
        showSpeech(text);
    }

    public void onResults(String text) {
        showSpeech(text);
        // Cleared after the final text, so the next speech opens a new row instead of overwriting
        // this one.
        speakingContent = null;
    }

    private void showSpeech(String text) {
        // Results that arrive without a beginning-of-speech call still get their own sent row.
        if (speakingContent == null) {
            speakingContent = VoiceContent.getSendVoiceContent(text);
            voiceContents.add(speakingContent);
        } else {
            speakingContent.setVoiceText(text);
        }
        refresh();
    }

    public void onError(String text, int error) {
        // The error text is shown as a received reply, and the pending sent row is closed so the
        // next speech starts afresh.
        speakingContent = null;
        onVoiceControl(text);
    }

    /**
     * The reply text.
     */
    public void onVoiceControl(String text) {
        voiceContents.add(VoiceContent.getReceivedVoiceContent(text));
        refresh();
    }

    /**
     * The devices named in the reply, shown with their controls.
     */
    public void onVoiceControl(List<Device> devices) {
        // A null or empty device list adds no row.
        if (devices == null || devices.isEmpty()) {
            return;
        }
        VoiceDevicePresenter presenter = new VoiceDevicePresenter(this, getActivity(),
                FamilyManager.getCurrentFamilyId(), new ArrayList<>(devices));
        presenters.add(presenter);
        VoiceContent content = new VoiceContent();
        content.setVoiceType(VoiceContent.receivedDeviceType);
        content.setVoiceDevicePresenter(presenter);
        // The devices are initialised before the row is added and the list is refreshed.
        presenter.initDevices();
        voiceContents.add(content);
        refresh();
    }

    private void refresh() {
        // Before onCreateView there is no adapter; rows still collect in voiceContents.
        if (voiceAdapter == null) {
            return;
        }
        voiceAdapter.refreshDatas(voiceContents);
        if (voiceAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(voiceAdapter.getItemCount() - 1);
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it show on the next refresh.
     */
    List<VoiceContent> getVoiceContents() {
        return voiceContents;
    }

    @Override
    public void onLeftButtonClick(View v) {
        // The isAdded check makes sure the fragment is attached before getActivity is cast to
        // VoiceActivity.
        if (isAdded()) {
            ((VoiceActivity) getActivity()).switchPreFragment(null, null);
        }
    }

    @Override
    public void onRefreshDeviceStatus(int areaId) {
        // Every presenter update is answered by redrawing the whole list.
        refresh();
    }

    @Override
    public void onControlDevice(Device device) {
    }

    @Override
    public void onToast(String msg) {
        ToastUtil2.showToast(msg);
    }

    @Override
    public void onRefreshDeviceList() {
        refresh();
    }

    @Override
    public void onDeviceInit(List<Device> deviceList, List<Device> subDeviceList, Map<String, DeviceStatus> deviceStatuses, boolean isCache) {
        refresh();
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every device presenter this page created, then forgets them.
        for (VoiceDevicePresenter presenter : presenters) {
            presenter.release();
        }
        presenters.clear();
    }
}

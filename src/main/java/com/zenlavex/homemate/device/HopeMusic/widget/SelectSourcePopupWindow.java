/*
 * A single-choice popup list of audio sources. Tapping a row sends a "changeSource" command
 * carrying the row's position as text, then closes the popup. The starting check comes from the
 * device-reported source code, mapped to a row by MediaSource.index. initSource can be called
 * again later when the device reports a different source.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MediaSource;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.yidongtwo.R;

/**
 * 选择音源：发送所选序号（MusicContext转成设备编码）
 */
public class SelectSourcePopupWindow extends BasePopupWindow {
    private final ListView listView;

    public SelectSourcePopupWindow(Activity context, PlayerStatus playerStatus, final OnCmdSendListener listener) {
        super(context);
        // Uses the same option layout as the effect picker; only the list inside it is kept.
        listView = (ListView) View.inflate(context, R.layout.popup_music_option, null).findViewById(R.id.lv_popup_option);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.hope_music_sources)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position goes out, not a device code, so the order of hope_music_sources
                // must line up with the receiving side's numbering.
                listener.sendCmd(new HopeCmd("changeSource", String.valueOf(position)));
                dismiss();
            }
        });
        initSource(playerStatus.getSource());
        // The list's parent from the inflated layout is the popup content, so the layout around
        // the list is shown with it.
        setContentView((View) listView.getParent());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The background drawable is colour 0, which is fully transparent, so no frame is drawn
        // around the popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * @param code 设备上报的音源编码
     */
    @Override
    public void initSource(int code) {
        // Moves the single check to the row for the reported source code; the previous row is
        // unchecked by the list's choice mode.
        listView.setItemChecked(MediaSource.index(code), true);
    }
}

/*
 * Shows the device's song list page by page and lets the user start a song or toggle play and
 * pause. Pages are requested through MusicContext and arrive in onDeviceStateChange, which appends
 * them to both songs and the adapter. The first page is requested by onLoginSuccess, and later
 * pages by scrolling to the bottom. Commands go out through the OnCmdSendListener the host sets,
 * and the bar's play state changes only when the device reports start, pause or offline.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.Music;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐歌单页：登录成功后分页加载设备歌单，点歌播放并进入播放页；底部显示正在播放的歌曲
 */
public class SongListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This is the page size passed to getSong, and it is also used to derive the next page number
     * from the number of songs held.
     */
    private static final int PAGE_SIZE = 20;

    private OnCmdSendListener onCmdSendListener;
    /**
     * This list is kept in step with the adapter's rows, so a clicked position indexes the same
     * song.
     */
    private final List<Music> songs = new ArrayList<Music>();
    private ArrayAdapter<String> adapter;
    private TextView playingText;
    private ImageButton playPauseButton;
    /**
     * This is the song count reported by the server; it stays 0 until the first page arrives,
     * which keeps scrolling from loading anything before login.
     */
    private int total;
    /**
     * The flag is set while a page request is outstanding, so repeated onScroll calls send it only
     * once; either result clears it.
     */
    private boolean loading;
    /**
     * This holds the last play state reported by the device, not the state just requested.
     */
    private boolean playing;

    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_song);
        playingText = (TextView) view.findViewById(R.id.tv_song_playing);
        playPauseButton = (ImageButton) view.findViewById(R.id.ibtn_song_play_pause);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The song's id is sent with playex, and the view switches to the play page
                // without waiting for the device's reply.
                sendCmd(new HopeCmd("playex", songs.get(position).getMusicId()));
                ((MusicActivity) getActivity()).goToPlayFragment();
            }
        });
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More songs load when the last visible row is the last row and fewer songs are
                // held than total; for example, with 20 rows held, total 45 and rows 12 to 19
                // visible, 12 + 8 >= 20 loads page 2.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && songs.size() < total) {
                    loadNextPage();
                }
            }
        });
        playingText.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.ibtn_song_setting).setOnClickListener(this);
        view.findViewById(R.id.ibtn_song_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_song_playing:
                ((MusicActivity) getActivity()).goToPlayFragment();
                break;
            case R.id.ibtn_song_play_pause:
                // The button sends the opposite of the last reported state; the icon changes only
                // when the device reports back.
                sendCmd(new HopeCmd(playing ? "pause" : "play"));
                break;
            case R.id.ibtn_song_setting:
                ((MusicActivity) getActivity()).goToSetDeviceActivity();
                break;
            case R.id.ibtn_song_back:
                onBack();
                break;
        }
    }

    private void sendCmd(HopeCmd cmd) {
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(cmd);
        }
    }

    private void loadNextPage() {
        if (!loading) {
            loading = true;
            // Pages are 1-based and derived from the songs held: 0 songs asks for page 1, 20 for
            // page 2 and 40 for page 3.
            MusicContext.getInstance().getSong(songs.size() / PAGE_SIZE + 1, PAGE_SIZE);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Only the first login fills the list; a later login keeps the songs already loaded.
        if (songs.isEmpty()) {
            loadNextPage();
        }
    }

    public void onDeviceStateChange(DeviceSongBean bean) {
        loading = false;
        total = bean.getTotal();
        if (bean.getMusicList() != null) {
            for (Music music : bean.getMusicList()) {
                songs.add(music);
                // The row text is the name alone when the author is null, and "name - author"
                // otherwise.
                adapter.add(music.getAuthorName() == null ? music.getMusicName() : music.getMusicName() + " - " + music.getAuthorName());
            }
        }
    }

    public void onLoadSongError() {
        loading = false;
        ToastUtil2.showToast(R.string.hope_music_load_fail);
    }

    public void refreshStatusBar() {
        // Views exist only after onCreateView, so a report that arrives earlier only updates the
        // playing flag.
        if (playPauseButton != null) {
            playPauseButton.setImageResource(playing ? R.drawable.hope_music_pause : R.drawable.hope_music_play);
        }
    }

    public void refreshMusicStatus() {
        MusicContext.getInstance().queryMusicStatus();
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        if (playingText != null && musicStatus != null) {
            playingText.setText(musicStatus.getMusName());
        }
    }

    @Override
    public void start() {
        playing = true;
        refreshStatusBar();
    }

    @Override
    public void pause() {
        playing = false;
        refreshStatusBar();
    }

    @Override
    public void netError() {
        ToastUtil2.showToast(R.string.net_not_connect);
    }

    @Override
    public void offline() {
        // Offline is treated as stopped, so the button offers play again.
        playing = false;
        refreshStatusBar();
        ToastUtil2.showToast(R.string.device_offline);
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }
}

/*
 * Compound view laid over a video to show its load state: a progress bar and a clickable text
 * whose text, icon and visibility are switched by the set…State methods. Tapping the text calls
 * the TryAgainListener passed to setTryAgainPlayVideo, in any state where the text is visible.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

/**
 * 设备视频加载的状态显示界面
 */
public class VelravikVideoLoadState extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView stateText;


    public VelravikVideoLoadState(Context context) {
        super(context);
        initView(context, null);
    }

    public VelravikVideoLoadState(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private TryAgainListener tryAgainListener;

    public interface TryAgainListener {
        void tryAgain();
    }

    public void setTryAgainPlayVideo(TryAgainListener tryAgainListener) {
        this.tryAgainListener = tryAgainListener;
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true, the layout's views become children of this view, so bindViews
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.velravik_video_load_state, this, true);
        bindViews();
    }

    /**
     * 绑定view控件
     */
    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        stateText = (TextView) findViewById(R.id.tv_video_load_state);
        stateText.setOnClickListener(clickListener);
    }

    /**
     * 设置视频正在加载状态
     */
    public void setLoadingState() {
        progressBar.setVisibility(VISIBLE);
        stateText.setVisibility(VISIBLE);
        // Removes the retry icon that a fail state may have left.
        stateText.setCompoundDrawables(null, null, null, null);
        stateText.setText(R.string.pull_down_to_refreshing);
    }

    /**
     * 隐藏状态显示
     */
    public void setIntState() {
        progressBar.setVisibility(GONE);
        stateText.setVisibility(GONE);
    }

    /**
     * 视频加载失败页面显示
     */
    public void setLoadFailState() {
        setLoadFailState(R.string.load_fail_try_again);
    }

    /**
     * 视频加载失败页面显示
     *
     * @param stringId 自定义提示语
     */
    public void setLoadFailState(int stringId) {
        progressBar.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_again);
        // setCompoundDrawables draws with the drawable's current bounds, so without this line the
        // icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        stateText.setCompoundDrawables(null, drawable, null, null);
        stateText.setText(stringId);
    }

    public void setLoadSuccessState() {
        progressBar.setVisibility(GONE);
        stateText.setVisibility(GONE);
    }

    public void setFirmWareUpgradeState(String text) {
        progressBar.setVisibility(GONE);
        stateText.setVisibility(VISIBLE);
        stateText.setCompoundDrawables(null, null, null, null);
        stateText.setText(text);
    }

    /**
     * The field initializer runs before the constructor body, so the listener already exists when
     * bindViews attaches it.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tryAgainListener != null) {
                tryAgainListener.tryAgain();
            }
        }
    };
}

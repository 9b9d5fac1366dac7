/*
 * Draws a waveform of vertical bars mirrored around the horizontal centre line, sized by the
 * latest volume reading. Each bar is backed by a VoiceVolume entry that holds a volume grade and
 * an attenuation amplitude, and its half-height is the grade times the amplitude divided by 5.
 * startAnimation posts one volume value to the handler, which updates the grades of bars chosen by
 * volume band and then invalidates. onDraw refreshes size and padding and calls drawLevel. Each
 * startAnimation call produces one update rather than a repeating timer.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.voice.VoiceVolume;
import com.zenlavex.homemate.voice.VoiceVolumeUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceVolumeView extends View {
    private List<VoiceVolume> voiceVolumes;
    private int levelColor;

    private int levelCount;//多少根
    private Paint paint;

    private float levelWidth;
    private Context mContext;

    private int width;
    private int height;


    private float[] padding = new float[]{0, 0, 0, 0};//左、上、右、下
    /**
     * Starts true, so messages are ignored until startAnimation clears it.
     */
    private boolean isStop = true;//是否停止绘制

    //绘制消息的what
    private static final int DRAW_WHAT = 1;

    public VoiceVolumeView(Context context) {
        super(context);
        init(context);
    }

    public VoiceVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds 100 entries, one per bar, each holding its index and the amplitude VoiceVolumeUtil
     * gives for that index. levelCount follows the list size, so drawLevel and the handler loops
     * cover every entry.
     */
    private void initVoiceVolume() {
        voiceVolumes = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            VoiceVolume volume = new VoiceVolume();
            volume.setUpDownType(0);
            volume.setAttenuationAmplitude(VoiceVolumeUtil.getAttenuationAmplitude(i));
            volume.setPositionNumber(i);
            voiceVolumes.add(volume);
        }
        levelCount = voiceVolumes.size();
    }

    private void init(Context context) {
        setBackgroundResource(R.color.transparent);
        mContext = context;
        levelColor = getResources().getColor(R.color.gray_white_simple);
        levelWidth = LanguageUtil.dpToPx(context, 2f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(levelWidth);
        paint.setColor(levelColor);
        initVoiceVolume();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }

        padding[0] = getPaddingLeft();
        padding[1] = getPaddingTop();
        padding[2] = getPaddingRight();
        padding[3] = getPaddingBottom();
        drawLevel(canvas);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT) {
                if (!isStop) {
                    // The payload is volumeValue - 9 as set by startAnimation, so a reading of 30
                    // arrives as 21.
                    int volume = (Integer) msg.obj;
                    //根据音量大小来计算波形的高度
                    if (volume > 0 && volume <= 15) {
                        for (int i = 0; i < levelCount; i++) {
                            VoiceVolume voiceVolume = voiceVolumes.get(i);
                            voiceVolume.setVolumeGrade(volume);
                            voiceVolume.setAttenuationAmplitude(VoiceVolumeUtil.getAttenuationAmplitude(i));
                        }
                    } else if (volume > 15 && volume <= 50) {
                        for (int i = 0; i < levelCount; i++) {
                            VoiceVolume voiceVolume = voiceVolumes.get(i);
                            voiceVolume.setAttenuationAmplitude(VoiceVolumeUtil.getAttenuationAmplitude(i));
                            if (voiceVolume.getAttenuationAmplitude() > 9) {
                                voiceVolume.setVolumeGrade(volume);
                            }
                        }
                    } else if (volume > 50) {
                        for (int i = 0; i < levelCount; i++) {
                            VoiceVolume voiceVolume = voiceVolumes.get(i);
                            voiceVolume.setAttenuationAmplitude(VoiceVolumeUtil.getAttenuationAmplitude(i));
                            if (voiceVolume.getAttenuationAmplitude() > 12)
                                voiceVolume.setVolumeGrade(volume);
                        }
                    }
                    // Runs only while not stopped, so a stopped view keeps its last drawn shape.
                    invalidate();
                }
            }
        }
    };

    /**
     * 外部调用开始绘制逻辑
     */
    public void startAnimation(int volumeValue) {
        if (handler != null) {
            // isStop is cleared before posting so that the handler accepts this message.
            isStop = false;
            Message message = Message.obtain();
            message.obj = volumeValue - 9;
            message.what = DRAW_WHAT;
            handler.removeCallbacksAndMessages(DRAW_WHAT);
            handler.sendMessage(message);
        }
    }

    /**
     * 外部调用停止绘制
     */
    public void stopAnimation() {
        isStop = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(DRAW_WHAT);
        }
    }


    private void drawLevel(Canvas canvas) {
        /**画线条*/
        float standard = (width - padding[0] - padding[2]) / (levelCount - 1);
        for (int i = 0; i < levelCount; i++) {
            float startX = standard * i;
            float startY = height / 2;
            float endX = standard * i;
            // A grade of 20 with amplitude 10 reaches 20 * 10 / 5 = 40 px above the centre, and
            // the mirrored line reaches 40 px below it. height / 2 is integer division.
            float endY = height / 2 - voiceVolumes.get(i).getVolumeGrade() * voiceVolumes.get(i).getAttenuationAmplitude() / 5.0F;

            float reverseStartX = standard * i;
            float reverseStartY = height / 2;
            float reverseEndX = standard * i;
            float reverseEndY = height / 2 + voiceVolumes.get(i).getVolumeGrade() * voiceVolumes.get(i).getAttenuationAmplitude() / 5.0F;

            paint.setColor(levelColor);
            // A 2 px centre line is drawn for every bar, so a bar with grade 0 still shows as a
            // dot on the centre line.
            float startXCenter = standard * i;
            float startYCenter = height / 2 + 1;
            float endXCenter = standard * i;
            float endYCenter = height / 2 - 1;
            canvas.drawLine(startX, startY, endX, endY, paint);
            canvas.drawLine(reverseStartX, reverseStartY, reverseEndX, reverseEndY, paint);
            canvas.drawLine(startXCenter, startYCenter, endXCenter, endYCenter, paint);
        }
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only sets the flag, so later volume messages are ignored until startAnimation runs
        // again.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            isStop = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(DRAW_WHAT);
        }
    }
}

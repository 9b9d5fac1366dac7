/*
 * Image view used as an arming-mode tab icon: behind its drawable it paints a ring or filled
 * circle reflecting the status, plus either two rotating arcs or a 60-second countdown ring.
 * setTag must be given HOME, OUT or DISARM before setStatus or the first draw, since both branch
 * on it. setStatus maps a numeric status to mCurrentStatus, the icon tint and the isAnimaStop and
 * isReading flags, then restarts a handler loop that invalidates every 50 ms while either flag
 * calls for motion; onDraw reads the same flags to choose what to paint.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.yidongtwo.R;

/**
 * 描述:组件布防界面用于tab的icon
 *
 */

public class SecurityTabView extends AppCompatImageView {
    public static final int NORMAL=0;
    public static final int SELECTED=1;
    public static final int ARMING=2;
    /**
     * One of NORMAL, SELECTED or ARMING; drawBackStroke draws a thin white ring for NORMAL and the
     * same translucent filled circle for the other two.
     */
    private int mCurrentStatus;//目前的状态
    private Paint paint;
    private int circle_width;//画进度条的宽度
    private int selectedColor;//当前状态 非正常状态的背景色
    private String Tag;//tag 表示是哪个tab
    /**
     * True when no rotating arcs should run; the handler keeps redrawing while this is false or
     * isReading is true.
     */
    private boolean isAnimaStop;
    public static final String HOME="home";
    public static final String OUT="out";
    public static final String DISARM="disarm";
    public interface ICountDownFinshListener{
        void countDownFinsh();
    }
    private ICountDownFinshListener downFinshListener;
    private float width;//控件的宽度
    private float height;//控件的高度
    private float center_y;//y中心
    private float cenetr_x;//x中心
    private float radius;//圆半径
    private int progressLineColor;//进度条颜色
    private float lineWidth;//默认线宽宽度
    private int progress_bar_radius;//进度条圆点半径
    private int startGradentColor;//渐变开始色
    private int endGradentColor;//结束色
    private int thumbCircleColor;//圆点颜色
    private static final int DRAW_WHAT=1;
    /**
     * Countdown start in System.currentTimeMillis() units, taken from the time argument of
     * setStatus with status 5 on the out tab.
     */
    private long startReadTime=0;//开始时间
    private boolean isReading=false;
    /**
     * Advances by angleindex on each frame that draws arcs and wraps to 0 after passing 360, so at
     * 3 degrees per 50 ms frame one turn takes about 6 s.
     */
    private float angle=0;//扇形角度
    private float angleindex=3;//动画间隔角度
    public SecurityTabView(Context context) {
        super(context);
        init();
    }

    public SecurityTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Colours are fixed at construction from the app topic colour: arc, thumb and gradient start
     * use it directly, and the gradient end is ColorConverter.withAlpha(160, ...) of it.
     */
    private void init(){
        selectedColor=getResources().getColor(R.color.white_alpha70);
        lineWidth= DisplayUtil.dpToPx(getContext(),0.5f);
        circle_width= DisplayUtil.dpToPx(getContext(),2);
        progress_bar_radius= DisplayUtil.spToPx(getContext(),3);
        progressLineColor= Color.parseColor(AppSettingUtil.getTopicColor());
        startGradentColor=progressLineColor;
        thumbCircleColor=progressLineColor;
        endGradentColor=ColorConverter.withAlpha(160,startGradentColor);
        paint=new Paint();
        paint.setAntiAlias(true);
    }
    //根据布防状态设置图标和背景
    public void setStatus(int status,long time){
        // Both flags are reset first, so any call other than status 5 on the out tab cancels a
        // running countdown. Home animates for 1 (selected) and 3 (arming), out for 2 and 4 and
        // counts down for 5, disarm turns selected only for 0; any other value gives NORMAL with a
        // white icon.
        isReading=false;
        isAnimaStop=true;
        if(Tag.equals(HOME)){
            if(status==1){
                isAnimaStop=false;
                mCurrentStatus=SELECTED;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(),R.color.gray_stroke_line,R.drawable.security_icon_home));
            }else if(status==3){
                isAnimaStop=false;
                mCurrentStatus=ARMING;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(),R.color.arm_red,R.drawable.security_icon_home));
            }else{
                mCurrentStatus=NORMAL;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(), R.color.white, R.drawable.security_icon_home));
            }
        }else if(Tag.equals(OUT)){
            if(status==2){
                isAnimaStop=false;
                mCurrentStatus=SELECTED;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(),R.color.gray_stroke_line,R.drawable.security_icon_outhome));
            }else if(status==4){
                isAnimaStop=false;
                mCurrentStatus=ARMING;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(),R.color.arm_red,R.drawable.security_icon_outhome));
            }else if(status==5){
                isAnimaStop=false;
                isReading=true;
                // A past time resumes mid-countdown: a time 15 s ago starts the ring at 25%.
                startReadTime=time;
                mCurrentStatus=SELECTED;
                AppLogger.getDevLoggerL().error("true sssss");
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(),R.color.gray_stroke_line,R.drawable.security_icon_outhome));
            }else{
                mCurrentStatus=NORMAL;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(), R.color.white, R.drawable.security_icon_outhome));
            }
        }else if(Tag.equals(DISARM)){
            if(status==0){
                mCurrentStatus=SELECTED;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(),R.color.gray_stroke_line,R.drawable.security_icon_disarm));
            }else{
                mCurrentStatus=NORMAL;
                setImageDrawable(ThemeDrawableFactory.getInstance().tintDrawableWithResColor(getContext(), R.color.white,R.drawable.security_icon_disarm));
            }
        }else{
            mCurrentStatus=NORMAL;
        }
        //触发重绘
        handler.removeMessages(DRAW_WHAT);
        handler.sendEmptyMessage(DRAW_WHAT);
    }
    /**
     * Overloads View.setTag(Object) rather than overriding it, so only a call with a String-typed
     * argument sets the field that onDraw and setStatus compare against.
     */
    public void setTag(String tag){
        this.Tag=tag;
    }
    public void setDownFinshListener(ICountDownFinshListener downFinshListener){
        this.downFinshListener=downFinshListener;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Size is taken on the first draw with non-zero dimensions and kept afterwards, so later
        // size changes are not picked up.
        if(width==0||height==0){
            width=getWidth();
            height=getHeight();
        }
        if(width==0||height==0){
            return;
        }
        center_y=height/2+getPaddingTop()-getPaddingBottom();
        cenetr_x=width/2+getPaddingLeft()-getPaddingRight();
        // Radius is half the smaller padded dimension and every circle uses radius-20; e.g. 100x80
        // with 10 px padding on each side gives radius 30 and circles of 10.
        radius=Math.min(width-getPaddingLeft()-getPaddingRight(), height-getPaddingTop()-getPaddingBottom())/2;
        //绘制背景圆圈
        drawBackStroke(canvas);
        //绘制2个扇叶相同的动画
        if(Tag.equals(DISARM)){
            drawDisarm();
        }else if(Tag.equals(HOME)){
            drawHomeSecurity(canvas);
        }else if(Tag.equals(OUT)){
            drwaOutSecurity(canvas);
        }
        // Called last so the icon drawable sits on top of the circles and arcs.
        super.onDraw(canvas);
    }
    //撤防时停止动画
    private void drawDisarm(){
        isAnimaStop=true;
    }
    //在家布防
    private void drawHomeSecurity(Canvas canvas){
        if(isAnimaStop){

        }else{
            float circle_radius=radius-20;
            //绘制圆形
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cenetr_x, center_y, circle_radius, paint);
            //绘制扇叶
            drawBackgroundColor(canvas);
            drawAnimaFat(canvas);
        }
    }
    //离家布防
    private void drwaOutSecurity(Canvas canvas){
        // The countdown takes priority; once it finishes, status 5 has left isAnimaStop false, so
        // following frames fall through to the rotating arcs until setStatus changes it.
        if(isReading){
            //在进度条读条
            drawProgressBar(canvas);
        }else if(isAnimaStop){

        }else{
            float circle_radius=radius-20;
            //绘制圆形
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cenetr_x, center_y, circle_radius, paint);
            //绘制扇叶
            drawBackgroundColor(canvas);
            drawAnimaFat(canvas);
        }
    }
    //绘制背景
    private void drawBackgroundColor(Canvas canvas){
        float rg=width/2;
        paint.setColor(Color.parseColor("#19ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);
        canvas.drawCircle(cenetr_x,center_y,rg,paint);
    }
    //按当前状态绘制背景圆圈
    private void drawBackStroke(Canvas canvas){
        float circle_radius=radius-20;
        if(mCurrentStatus==NORMAL){
            paint.setStrokeWidth(lineWidth);
            paint.setColor(getResources().getColor(R.color.white));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cenetr_x, center_y, circle_radius, paint);
        }else if(mCurrentStatus==SELECTED){
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cenetr_x, center_y, circle_radius, paint);
        }else if(mCurrentStatus==ARMING){
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cenetr_x, center_y, circle_radius, paint);
        }
    }
    /**
     * 绘制读条
     */
    private void drawProgressBar(Canvas canvas){
        if(isReading){
            // Elapsed milliseconds; e.g. 30000 gives percent 50 and a 180 degree sweep.
            float finshTime=System.currentTimeMillis()-startReadTime;
            // Completion fires on the first frame drawn after 60 s have elapsed, even if frames
            // were skipped while the view was not drawn.
            if(finshTime>60*1000){
                isReading=false;
                startReadTime=0;
                if(downFinshListener!=null){
                    downFinshListener.countDownFinsh();
                }
            }else {
                float percent=finshTime/(60*1000)*100;
                float mdRadius=radius-20;
                paint.setColor(progressLineColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle_width);
                canvas.save();
                // Rotating by -90 moves angle 0 to twelve o'clock, so the arc grows clockwise from
                // the top.
                canvas.rotate(-90,cenetr_x,center_y);
                RectF rectf=new RectF(cenetr_x-mdRadius,center_y-mdRadius,cenetr_x+mdRadius,center_y+mdRadius);
                float sweepAngle;
                if(percent>=0&&percent<=100){
                    sweepAngle=360*(percent/100);
                }else{
                    // A start time in the future gives a negative percent; the sweep is then 0 and
                    // the thumb is skipped.
                    sweepAngle=0;
                }
                canvas.drawArc(rectf,0,sweepAngle,false, paint);
                paint.setStyle(Paint.Style.FILL);
                //绘制结束点
                float[] scrXY=calcuteXY(mdRadius,sweepAngle);
                if(sweepAngle!=0){
                    RadialGradient radialGradient=new RadialGradient(scrXY[0],scrXY[1],progress_bar_radius, new int[]{startGradentColor, endGradentColor},null, Shader.TileMode.REPEAT);
                    paint.setShader(radialGradient);
                    canvas.drawCircle(scrXY[0],scrXY[1],progress_bar_radius,paint);

                    // The paint is shared by every draw in this view, so the shader must be
                    // cleared or later fills would still use the gradient.
                    paint.setShader(null);
                    paint.setColor(thumbCircleColor);
                    canvas.drawCircle(scrXY[0],scrXY[1],progress_bar_radius/2.0f,paint);
                }
                canvas.restore();
            }
        }
    }
    /**
     * 计算弧线坐标点
     * @param y_radius
     * @param arc
     * @return
     */
    private float[] calcuteXY(float y_radius,float arc){
        float calcuteXY[]={0,0};
        // Converts degrees to radians around the stored centre: arc 0 gives (x+r, y) and arc 90
        // gives (x, y+r), which under the -90 rotation appear at the top and at the right,
        // matching the arc's end.
        calcuteXY[0]=cenetr_x+(float)Math.cos(arc /180*Math.PI)*y_radius;
        calcuteXY[1]=center_y+(float)Math.sin(arc /180*Math.PI)*y_radius;
        return calcuteXY;
    }
    //绘制动画扇叶
    private void drawAnimaFat(Canvas canvas){
        float fatRadius=width/2-30;
        RectF rectF=new RectF(cenetr_x-fatRadius,center_y-fatRadius,cenetr_x+fatRadius,center_y+fatRadius);
        paint.setColor(Color.parseColor("#33ffffff"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        angle+=angleindex;
        if(angle>360){
            angle=0;
        }
        // One arc starts at +angle and the other at 180-angle, so the two 150 degree arcs turn in
        // opposite directions and cross each other.
        canvas.drawArc(rectF,0+angle,150,false, paint);
        canvas.drawArc(rectF,180-angle,150,false, paint);
    }
    /**
     * 设置是否显示进度
     * @param isReading
     */
    public void setShowProgress(boolean isReading){
        // Only the out tab draws the countdown. startReadTime is left as is; if it is still 0,
        // elapsed time is far above 60 s and the next draw reports completion at once.
        this.isReading=isReading;
        handler.removeMessages(DRAW_WHAT);
        handler.sendEmptyMessage(DRAW_WHAT);
    }
    /**
     * The redraw loop reposts itself every 50 ms while an animation or countdown runs. It stops
     * when setStatus or setShowProgress clears both flags, or when the view is detached, and
     * restarts when the view is attached again. Because this anonymous Handler
     * keeps the view referenced while messages are queued, it should be stopped before the view is
     * discarded.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==DRAW_WHAT){
                // Checked as each message is handled: once both flags call for no motion, nothing
                // is reposted and the loop ends.
                if(!isAnimaStop||isReading){
                    postInvalidate();
                    SecurityTabView.this.handler.sendEmptyMessageDelayed(DRAW_WHAT,50);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeMessages(DRAW_WHAT);
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(DRAW_WHAT);
        super.onDetachedFromWindow();
    }
}

/*
 * Draws a colour wheel that the user turns by dragging. Over it sit a centre switch, a bar at the
 * top and a brightness knob that slides along that bar. dispatchTouchEvent records each gesture,
 * turns finger movement into wheel rotation (mStartAngle) or knob position (mDutyCycleY), and
 * starts AutoFlingRunnable after a fast release. onTouchEvent reports taps on the centre switch
 * and controls whether the parent may intercept the gesture. onDraw reads the sizes of the switch,
 * bar and knob from their drawables, so hit tests give zero-sized regions until the first draw.
 * onDraw also fills the knob with a colour built from the wheel angle and the duty ratio.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.yidongtwo.R;

public class RgbwCircleView extends ViewGroup {

	/**
	 * Default ratio of the child item. 33%
	 */
	private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1f / 3;
	/**
	 * Default ratio of the child item. 25%
	 */
	private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1f / 4;
	/**
	 * It's the padding between the wheel item and layout, based on the
	 * proportion of the layout.
	 */
	private static final float RADIO_PADDING_LAYOUT = 1f / 12;

	/**
	 * Default fling threshold in degrees per second. It is copied into mFlingableValue and can be
	 * changed with setFlingableValue.
	 */
	private static final int FLINGABLE_VALUE = 300;

	/**
	 * If the position of the touch point and the down point are more than this
	 * value, the event won't go to OnclickListener().
	 */
	private static final int NOCLICK_VALUE = 3;
	/**
	 * The minimum speed that starts a fling.
	 */
	private int mFlingableValue = FLINGABLE_VALUE;

	/**
	 * The diameter which the wheel will be layout.
	 */
	private int mDiameter;
	// 滚轮旋转角度
	private double mStartAngle = 0;
	/**
	 * Temporary variable which save the value of move angle. Reset to zero(0)
	 * after finger down.
	 */
	private float mTmpAngle;
	/**
	 * The down time for calculate the time duration between down and up. Use
	 * for calculate speed.
	 */
	private long mDownTime;

	/**
	 * The flag of fling.
	 */
	private boolean isFling;

	/**
	 * Set on the first move so that requestDisallowInterceptTouchEvent(true) is sent once per
	 * gesture. ACTION_UP clears it only when the release starts no fling and the rotation stays
	 * within NOCLICK_VALUE.
	 */
	private boolean isDisallowIntercept;

	/**
	 * The padding of child item.
	 */
	private float mPadding;

	/**
	 * Holds the posted fling so that a later ACTION_DOWN can remove it with removeCallbacks.
	 */
	private AutoFlingRunnable mFlingRunnable;

	/**
	 * Software layer type is set for this view. The wheel bitmap is decoded once here and reused
	 * on every draw. setHue(0) gives the starting hue 60: (0 % 360 + 90) * 240 / 360.
	 */
	public RgbwCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		bitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.pic_color)).getBitmap();
		setHue(0);
	}

	/**
	 * the first touch point in X direction
	 */
	private float mFirstX;
	/**
	 * the first touch point in Y direction
	 */
	private float mFirstY;
	/**
	 * the last value of the touch point in X direction
	 */
	private float mLastX;
	/**
	 * the last value of the touch point in Y direction
	 */
	private float mLastY;

	/**
	 * These sizes are filled from drawable intrinsic widths in onDraw and then read by the hit
	 * tests and by getDutyCycle.
	 */
	private int mSwitchBgDiameter;
	private int mSwitchDiameter;
	// 需要绘制的滚动条圆圈大小
	private int mDutyCycleBarDiameter;
	// 拖动圆圈所在的滚动条,绘制圆圈与绘制滚动条独立
	// 不然会被圆形图标盖住滚动条
	private int mDutyCycleCircleOutsideDiameter;

	/**
	 * Always 10 px less than the outer knob image, so a ring about 5 px wide of that image shows
	 * around the coloured fill.
	 */
	private int mDutyCycleCircleInsideDiameter;

	private double onOff;
	private double level;
	private double dutyRatio;
	private double hue;

	private Bitmap bitmap;

	/**
	 * With both specs EXACTLY the view is a square of the smaller size. For example, 600x800 gives
	 * 600x600, mDiameter 600 and mPadding 50. Otherwise each side is the suggested minimum, or the
	 * smaller screen side when that minimum is 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width, height;
		if (widthMode == MeasureSpec.EXACTLY
				&& heightMode == MeasureSpec.EXACTLY) {
			width = height = Math.min(widthSize, heightSize);
		} else {
			width = getSuggestedMinimumWidth();
			if (width == 0)
				width = getDefaultWidth();

			height = getSuggestedMinimumHeight();
			if (height == 0)
				height = getDefaultWidth();
		}
		setMeasuredDimension(width, height);

		// The larger measured side; mDiameter / 2 serves as the wheel centre in every drawing and
		// touch calculation.
		mDiameter = Math.max(getMeasuredWidth(), getMeasuredHeight());

		mPadding = RADIO_PADDING_LAYOUT * mDiameter;
	}

	/**
	 * Left empty: nothing is placed as a child, and all content is painted in onDraw.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Layers are painted in order, so later ones cover earlier ones: rotated wheel, grey disc,
	 * switch, bar, knob image, knob fill. All drawables are centred horizontally through
	 * (mDiameter - width) / 2.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Matrix matrix = new Matrix();
		// The rotation is pivoted on the view centre, so mStartAngle turns the wheel image around
		// the middle of the view.
		matrix.setRotate((float) mStartAngle, mDiameter / 2, mDiameter / 2);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawBitmap(bitmap, matrix, paint);

		BitmapDrawable bgDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.rgbw_pic_circle_gray);
		mSwitchBgDiameter = bgDrawable.getIntrinsicWidth();
		Bitmap circleBackground = bgDrawable.getBitmap();
		Paint bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		canvas.drawBitmap(circleBackground,
				(mDiameter - mSwitchBgDiameter) / 2,
				(mDiameter - mSwitchBgDiameter) / 2, bgPaint);

		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.btn_rgbw_switch_normal);
		mSwitchDiameter = drawable.getIntrinsicWidth();
		Bitmap bitmap3 = drawable.getBitmap();
		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);
		canvas.drawBitmap(bitmap3, (mDiameter - mSwitchDiameter) / 2,
				(mDiameter - mSwitchDiameter) / 2, paint3);

		BitmapDrawable circleBarDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.rgbw_bar);
		mDutyCycleBarDiameter = circleBarDrawable.getIntrinsicWidth();
		Bitmap circleBarBmp = circleBarDrawable.getBitmap();
		Paint paintbar = new Paint();
		paintbar.setAntiAlias(true);
		// The bar is drawn from the top edge (y = 0), and the knob travels down along it.
		canvas.drawBitmap(circleBarBmp, (mDiameter - mDutyCycleBarDiameter) / 2, 0, paintbar);

		// 画亮度拖动按钮
		BitmapDrawable chooseBtnCircleDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.btn_duty_cycle_outside);
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		Bitmap chooseBtnCircleBmp = chooseBtnCircleDrawable.getBitmap();
		mDutyCycleCircleOutsideDiameter = chooseBtnCircleDrawable.getIntrinsicWidth();
		canvas.drawBitmap(chooseBtnCircleBmp,
				(mDiameter - mDutyCycleCircleOutsideDiameter) / 2, mDutyCycleY, paint1);

		// 画亮度拖动按钮内圆
		mDutyCycleCircleInsideDiameter = mDutyCycleCircleOutsideDiameter - 10;
		Paint innerCirclePaint = new Paint();
		innerCirclePaint.setAntiAlias(true);
		innerCirclePaint.setColor(getDutyCycleColor());
		// The fill is centred on the knob image by adding half the outer diameter to mDutyCycleY.
		canvas.drawCircle(mDiameter / 2, mDutyCycleY + mDutyCycleCircleOutsideDiameter / 2,
				mDutyCycleCircleInsideDiameter/2, innerCirclePaint);

	}

	private OnCenterSwitchClickListener mOnCenterSwitchClickListener;

	/**
	 * The click listener of the item in the middle of the wheel.
	 */
	public interface OnCenterSwitchClickListener {
		void onCenterClick();
	}

	/**
	 * The listener is called from onTouchEvent on ACTION_UP, when the gesture began inside the
	 * switch and moved no more than minDistance.
	 */
	public void setOnCenterSwitchClickListener(
			OnCenterSwitchClickListener onCenterSwitchClickListener) {
		this.mOnCenterSwitchClickListener = onCenterSwitchClickListener;
	}

	/**
	 * The minimum fling value, which less than this value, fling will stop.
	 */
	private static final int FLING_MIN_VALUE = 20;

	/**
	 * Handles rotation and knob dragging before the event reaches onTouchEvent. Events answered
	 * with an early return true never reach super, and so never reach onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = x;
			mLastY = y;
			mFirstX = x;
			mFirstY = y;
			mDownTime = System.currentTimeMillis();
			mTmpAngle = 0;
			// Decides once per gesture, from the down point, whether moves drag the knob instead
			// of the wheel.
			isDragDutyCycleBtn(x, y);
			// A touch during a fling stops the fling and consumes this down.
			if (isFling) {
				removeCallbacks(mFlingRunnable);
				isFling = false;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// asin of y over the distance only gives -90..90 degrees and ignores the horizontal
			// side, so the quadrant check below sets the sign.
			float start_mid = getAngle(mLastX, mLastY);
			AppLogger.getSmagretLogger().debug(" ceshi mLastY:" + mLastY);
			float end_mid = getAngle(x, y);
			// 拖动亮度按钮或按在中间开关上时不旋转滚轮
			if (isDragDutyCycleBtn) {
				getDutyCycle(y);
				end_mid = start_mid;
			}
			// Moves that began on the centre switch leave the rotation unchanged.
			if (isSwitchTouch(mFirstX, mFirstY)) {
				end_mid = start_mid;
			}
			// Screen y grows downward, so on the right half a clockwise drag raises the asin
			// angle. Example: from (c+100, c-100) to (c+100, c) the angle goes -45 to 0, giving
			// +45. On the left half the same turn lowers it, so the difference is reversed there
			// to keep clockwise positive.
			if (getQuadrant(x, y) == 1 || getQuadrant(x, y) == 4) {
				mStartAngle += end_mid - start_mid;
				mTmpAngle += end_mid - start_mid;
			} else {
				mStartAngle += start_mid - end_mid;
				mTmpAngle += start_mid - end_mid;
			}
			// Hue is recomputed from the total rotation on every move, including knob drags where
			// the change is zero.
			setHue(mStartAngle);
			requestLayout();
			invalidate(); // 强制绘制旋转图片
			mLastX = x;
			mLastY = y;
			// Parent interception is blocked once, on the first move, and stays blocked for the
			// rest of the gesture.
			if (!isDisallowIntercept) {
				isDisallowIntercept = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Degrees per second over the whole gesture. For example, 90 degrees in 200 ms gives
			// 450, which is above 300 and starts a fling.
			float anglePerSecond = mTmpAngle * 1000
					/ (System.currentTimeMillis() - mDownTime);
			if (Math.abs(anglePerSecond) > mFlingableValue && !isFling) {
				post(mFlingRunnable = new AutoFlingRunnable(anglePerSecond));
				return true;
			}
			// A release after more than 3 degrees of rotation is consumed, so onTouchEvent never
			// sees it and no switch click fires.
			if (Math.abs(mTmpAngle) > NOCLICK_VALUE) {
				return true;
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			isDisallowIntercept = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Angle of the touch point against the horizontal through the centre. For example, (c+100,
	 * c+100) gives asin(100 / 141.4) = 45.
	 */
	private float getAngle(float xTouch, float yTouch) {
		// 滚轮中心点的x坐标
		double x = xTouch - (mDiameter / 2d);
		// 位滚轮中心点的y坐标
		double y = yTouch - (mDiameter / 2d);
		return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
	}

	/**
	 * Always returns true so the gesture keeps coming here. Every decision uses mFirstX/mFirstY,
	 * so where the touch went down fixes the behaviour for the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLogger.getSmagretLogger().debug(" ceshi MotionEvent");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isSwitchTouch(mFirstX, mFirstY)) {
				// 在中间开关以外，禁止父viewpager控件滑动
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			} else {
				// 在中间开关，允许父viewpager控件滑动
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			}

		case MotionEvent.ACTION_MOVE:
			if (!isSwitchTouch(mFirstX, mFirstY)) {
				// 在中间开关以外，禁止父viewpager控件滑动
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			} else {
				// 在中间开关，允许父viewpager控件滑动
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			}

		case MotionEvent.ACTION_UP:
			if (!isSwitchTouch(mFirstX, mFirstY)) {
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			} else {
				// A tap counts only if the finger lifts within minDistance pixels of where it went
				// down.
				if (isSwitchClick(event.getX(), event.getY())) {
					if (mOnCenterSwitchClickListener != null) {
						mOnCenterSwitchClickListener.onCenterClick();
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			return true;
		}
		// After up or cancel, the parent may intercept again, except for gestures that began on
		// the switch.
		if (!isSwitchTouch(mFirstX, mFirstY)) {
			// 将控制权交给父viewpager控件
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return true;
	}

	/**
	 * True for points inside or on the switch circle. The radius uses integer division: diameter
	 * 101 gives 50.
	 */
	private boolean isSwitchTouch(float mFirstX, float mFirstY) {
		double distance = Math.hypot(mFirstX - mDiameter / 2d, mFirstY
				- mDiameter / 2d);
		return !(distance > (mSwitchDiameter / 2));
	}

	/**
	 * Greatest distance in pixels between down and up that still counts as a switch tap.
	 */
	private float minDistance = 30f;

	private boolean isSwitchClick(float x, float y) {
		double distance = Math.hypot(x - mFirstX, y - mFirstY);
		return !(distance > minDistance);
	}

	private boolean isDragDutyCycleBtn;

	private float mDutyCycleY = 0f;
	private float mDutyCycle = 0f;

	/**
	 * 判断是否点击到了滚动按钮
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isDragDutyCycleBtn(float x, float y) {
		// The hit area is a rectangle as wide as the knob around the centre column, from just
		// below the top edge down to the switch's top edge. Example: mDiameter 600, knob 60,
		// switch 200 gives x in (270, 330) and y in (0, 200).
		if (x > ((mDiameter - mDutyCycleCircleOutsideDiameter) / 2d)
				&& x < ((mDiameter + mDutyCycleCircleOutsideDiameter) / 2d) && y>0
				&& y < ((mDiameter -mSwitchDiameter) / 2d)
				
				) {
			isDragDutyCycleBtn = true;
		} else {
			isDragDutyCycleBtn = false;
		}
		return isDragDutyCycleBtn;
	}

	/**
	 * Clamps y to the range 0..max, where max = (mDiameter - grey disc) / 2 - knob, so the knob
	 * stays above the disc. The ratio maps linearly to 0..100. Example: 600, 300 and 50 give max
	 * 100; y 40 gives 40, and y 150 is clamped to 100. The clamped y becomes the knob's drawing
	 * position.
	 */
	private float getDutyCycle(float y) {
		mDutyCycleY = y;
		if (mDutyCycleY<0)
		{
			mDutyCycleY=0;
		}
		if (mDutyCycleY>(mDiameter - mSwitchBgDiameter) / 2 - mDutyCycleCircleOutsideDiameter)
		{
			mDutyCycleY=(mDiameter - mSwitchBgDiameter) / 2 - mDutyCycleCircleOutsideDiameter;
		}
		{
			mDutyCycle = (mDutyCycleY)
					/ (((mDiameter - mSwitchBgDiameter) / 2 - mDutyCycleCircleOutsideDiameter)) * 100;
			setDutyRatio(mDutyCycle);
			AppLogger.getSmagretLogger().debug(
					"ceshi mDutyCycle: " + mDutyCycle);

		}
		return mDutyCycle;

	}

	/**
	 * Each run adds 1/30 of the speed to the angle, divides the speed by 1.0666 and runs again 20
	 * ms later. It stops once the speed is below 20. Example: 450 turns the wheel 15 degrees, and
	 * the next speed is about 421.9.
	 */
	private class AutoFlingRunnable implements Runnable {

		private float angelPerSecond;

		public AutoFlingRunnable(float velocity) {
			this.angelPerSecond = velocity;
		}

		@Override
		public void run() {
			if (((int) Math.abs(angelPerSecond)) < FLING_MIN_VALUE) {
				isFling = false;
				return;
			}
			isFling = true;
			mStartAngle += (angelPerSecond / 30);
			angelPerSecond /= 1.0666F;
			setHue(mStartAngle);
			postDelayed(this, 20);
			requestLayout();
			invalidate(); // 强制绘制旋转图片
		}
	}

	/*
	 * 根据横纵坐标获取象限值 1.第一象限 2.第二象限 3.第三象限 4.第四象限
	 */
	private int getQuadrant(float x, float y) {
		// Quadrants use screen axes: 1 is upper right and 4 is lower right. Points on the centre
		// row or column count as right and lower. Offsets are truncated to int.
		int tempX = (int) (x - mDiameter / 2);
		int tempY = (int) (y - mDiameter / 2);
		if (tempX >= 0) {
			return tempY >= 0 ? 4 : 1;
		} else {
			return tempY >= 0 ? 3 : 2;
		}
	}

	/**
	 * Compared with the absolute release speed in degrees per second.
	 */
	public void setFlingableValue(int mFlingableValue) {
		this.mFlingableValue = mFlingableValue;
	}

	/**
	 * Overload of View.setPadding; the value is replaced on the next onMeasure.
	 */
	public void setPadding(float mPadding) {
		this.mPadding = mPadding;
	}

	/**
	 * Used for both sides when there is no suggested minimum, so the view falls back to a square
	 * the size of the smaller screen side.
	 */
	private int getDefaultWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
	}

	/**
	 * The colour from the latest getDutyCycleColor call.
	 */
	private int dutyCycleColor;
	public double getDutyRatio() {
		return dutyRatio;
	}

	public double getHue() {
		return hue;
	}

	/**
	 * Java % keeps the sign, so negative angles stay negative before adding 90. Examples: 0 gives
	 * 60, 270 gives 240, and -90 gives 0.
	 */
	public  void setHue(double statusMid) {
		// 把0-360度内的角度转换为滚轮上的角度
		double mid = statusMid % 360 + 90;

		this.hue  = mid * 240.00 / 360.00;

	}
	/**
	 * 亮度滚动条的颜色
	 */
	private int getDutyCycleColor() {
		// Hue, a saturation of 240 and the lightness from getLevel go to ColorConverter. Alpha is
		// (100 - dutyRatio) / 100 * 255: ratio 0 is opaque, 40 gives 153, and 100 is fully
		// transparent.
		int[] rgb = ColorConverter.hslToRgb((float) getHue(), (float) 240,
				(float) getLevel());
		dutyCycleColor = Color.argb((int) (((100 - getDutyRatio()) / 100) * 255), rgb[0], rgb[1],
				rgb[2]);
		return dutyCycleColor;
	}
	public  double getOnOff() {
		return onOff;
	}

	public void setOnOff(double onOff) {
		this.onOff = onOff;
	}

	/**
	 * Returns 120 whatever setLevel stored, so the knob colour's lightness does not change.
	 */
	public double getLevel() {
		return 120;
	}

	public void setLevel(double level) {
		this.level = level;
	}
	/**
	 * @param dutyRatio
	 *            亮度比例，范围为 0-100
	 */
	public void setDutyRatio(double dutyRatio) {
		// Stores the value as given. getDutyCycle only ever passes 0..100 here.
		AppLogger.getSmagretLogger().debug("dutyRatio:" + dutyRatio);
		this.dutyRatio =  dutyRatio;
	}
}

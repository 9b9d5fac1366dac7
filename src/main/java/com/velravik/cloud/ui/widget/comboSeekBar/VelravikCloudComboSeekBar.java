/*
 * A SeekBar whose thumb snaps to evenly spaced labeled dots and reports the chosen dot as an item
 * click. setAdapter turns labels into dots with ids 0 to n-1 and places them across the width, and
 * the same dot list is handed to the CustomDrawable used as progress drawable. Each onDraw moves
 * the thumb onto the dot nearest its center and marks that dot selected, reporting it at once when
 * no finger is down and on release otherwise. setSelection pins a dot until the next touch event.
 */
package com.velravik.cloud.ui.widget.comboSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.velravik.cloud.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VelravikCloudComboSeekBar extends SeekBar {
    /**
     * Kept current by setThumb; its radius sets how far the first and last dots sit from the
     * edges.
     */
    private CustomThumbDrawable mThumb;
    private List<Dot> mDots = new ArrayList<>();
    /**
     * Last dot reported, so handleClick calls the listener only when the selection changes.
     */
    private Dot prevSelected = null;
    private AdapterView.OnItemClickListener mItemClickListener;
    private int mColor;
    private int mTextSize;
    private boolean mIsMultiline;
    /**
     * Set by setSelection so onDraw snaps to the chosen dot instead of the thumb position; cleared
     * by every touch event.
     */
    private boolean isSelected=false;
    private int selectedPosition;
    /**
     * True between ACTION_DOWN and ACTION_UP; while set, onDraw still updates the selection but
     * leaves reporting to the release.
     */
    private boolean isTouch;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release the dot onDraw last snapped to is reported; a repeat of the previous dot is
        // dropped in handleClick.
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(mDots.get(selectedPosition).isSelected){
                handleClick(mDots.get(selectedPosition));
            }
            isTouch=false;
        }if(event.getAction()==MotionEvent.ACTION_DOWN){
            isTouch=true;

        }
        // Any touch hands control back to the thumb position for the following draws.
        isSelected=false;
        return super.onTouchEvent(event);
    }

    public VelravikCloudComboSeekBar(Context context) {
        this(context, null);
    }

    public VelravikCloudComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults when attributes are absent: white, 21 pixel text, single line.
        TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.VelravikCloudComboSeekBar);

        mColor=ta.getColor(R.styleable.VelravikCloudComboSeekBar_velravik_cloud_color,0xFFFFFFFF);
        mTextSize=ta.getDimensionPixelSize(R.styleable.VelravikCloudComboSeekBar_velravik_cloud_textSize,21);
        mIsMultiline=ta.getBoolean(R.styleable.VelravikCloudComboSeekBar_velravik_cloud_multiline,false);
        ta.recycle();

        mThumb=new CustomThumbDrawable(context, mColor);
        setThumb(mThumb);
        // Wraps the SeekBar's current progress drawable; setColor rebuilds it the same way so the
        // new color reaches it.
        setProgressDrawable(new CustomDrawable(getProgressDrawable(), this,mThumb.getRadius(), mDots, mColor, mTextSize, mIsMultiline));
        setPadding(0, 20, 0, 0);
    }

    public void setColor(int color){
        this.mColor=color;
        mThumb.setColor(color);
        setProgressDrawable(new CustomDrawable(getProgressDrawable(), this,mThumb.getRadius(), mDots, mColor, mTextSize, mIsMultiline));
    }

    /**
     * Select the dot on the position and deselect all others.
     * Only one dot can be selected.
     *
     * @param position - id of the dot to select
     */
    public synchronized void setSelection(int position) {
        // setAdapter makes ids equal list indexes, so this range check covers every id.
        if (position < 0 || position >= mDots.size()) {
            throw new IllegalArgumentException("Position is out of bounds:" + position);
        }

        for (Dot dot : mDots) {
            if (dot.id == position) {
                dot.isSelected = true;
            } else {
                dot.isSelected = false;
            }
        }
        isSelected=true;
        invalidate();
    }

    /**
     * Set labels for the seekbar. Current labels are deleted.
     *
     * @param labels - list of string to be on the seekBar. Index of the string
     *               in the list corresponds to the position of dot on the bar
     */
    public void setAdapter(List<String> labels) {
        mDots.clear();
        int id = 0;
        for (String text : labels) {
            Dot dot = new Dot();
            dot.text = text;
            dot.id = id++;
            mDots.add(dot);
        }
        initDotsCoordinates();
    }

    @Override
    public void setThumb(Drawable thumb) {
        if (thumb instanceof CustomThumbDrawable) {
            mThumb = (CustomThumbDrawable) thumb;
        }
        super.setThumb(thumb);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mThumb != null && mDots.size() > 1) {

            if(isSelected){
                for(Dot dot:mDots){
                    if(dot.isSelected){
                        Rect rect = mThumb.copyBounds();
                        rect.right = dot.mX;
                        rect.left =dot.mX;
                        mThumb.setBounds(rect);
                        break;
                    }
                }
                super.onDraw(canvas);
                return;
            }

            // Dot spacing; a thumb center within half of it from a dot snaps there. With dots at
            // 10, 110, 210, a center at 140 is 30 from 110 and snaps to it; at exactly 160 both
            // neighbours qualify and the later one's position is kept.
            int bias = mDots.get(1).mX - mDots.get(0).mX;
            Rect bounds = mThumb.copyBounds();
            // A thumb center past the last dot is clamped to it, and the last dot becomes the only
            // selection.
            if (mDots.get(mDots.size() - 1).mX - bounds.centerX() < 0) {
                bounds.right = mDots.get(mDots.size() - 1).mX;
                bounds.left = mDots.get(mDots.size() - 1).mX;
                mThumb.setBounds(bounds);
                for (Dot dot : mDots) {
                    dot.isSelected = false;
                }
                mDots.get(mDots.size() - 1).isSelected = true;
                selectedPosition=mDots.size()-1;
                if(!isTouch)
                    handleClick(mDots.get(mDots.size() - 1));
                super.onDraw(canvas);
                return;
            }

            for (int i = 0; i < mDots.size(); i++) {
                if (Math.abs(mDots.get(i).mX - bounds.centerX()) <= bias/2) {
                    // Left and right both set to the dot's x, so the bounds' center lies exactly
                    // on the dot.
                    bounds.right = mDots.get(i).mX;
                    bounds.left = mDots.get(i).mX;
                    mThumb.setBounds(bounds);
                    mDots.get(i).isSelected = true;
                    selectedPosition=i;
                    if(!isTouch)
                        handleClick(mDots.get(i));
                } else {
                    mDots.get(i).isSelected = false;
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Reports the dot with its id as both position and row id, a null parent and this view.
     */
    private void handleClick(Dot dot) {
        if (prevSelected == null || !prevSelected.equals(dot)) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(null, this, dot.id, dot.id);
            }
            prevSelected=dot;
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dw = 0;
        int dh = 0;

        // The cast relies on the constructor and setColor having installed a CustomDrawable.
        CustomDrawable dr = (CustomDrawable) getProgressDrawable();
        int thumbWidth = mThumb == null ? 0 : mThumb.getIntrinsicHeight();

        if (dr != null) {
            dw = dr.getIntrinsicWidth();
            dh = Math.max(thumbWidth, dr.getIntrinsicHeight());
        }

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
                resolveSize(dh, heightMeasureSpec));
    }

    private void initDotsCoordinates() {
        // Spreads dots from one thumb radius inside each edge. Example: width 420, radius 10, five
        // dots gives (420 - 20) / 4 = 100, so x = 10, 110, 210, 310, 410. Recomputed in
        // onSizeChanged because the width is 0 before layout.
        float bias = (getWidth() - mThumb.getRadius() * 2) / (float) (mDots.size() - 1);
        for (Dot dot : mDots) {
            dot.mX = (int) (mThumb.getRadius() + dot.id * bias);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initDotsCoordinates();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mItemClickListener = l;
    }

    public static class Dot {
        public int id;
        public String text;
        public int mX;
        public boolean isSelected = false;

        /**
         * Dots compare equal by id alone.
         */
        @Override
        public boolean equals(Object o) {
            Dot dot = (Dot) o;
            return dot.id == id;
        }
    }
}

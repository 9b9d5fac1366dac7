/*
 * Full-screen popup that plays a frame animation while binding. It takes neither focus nor
 * touches, so input goes to the window beneath. Each show builds a new window; dismiss closes it
 * and stops the animation.
 */
package com.zenlavex.homemate.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenlavex.yidongtwo.R;

/**
 * 绑定动画popup
 */
public class BindPopup {

	private Context mContext ;
	private PopupWindow mPopup ;
	private AnimationDrawable mProgressAnim ;
	
	public BindPopup(Context context){
		this.mContext = context ;
	}
	
	@SuppressLint("InflateParams")
	public void show(){
		View bindPopup = LayoutInflater.from(mContext).inflate(R.layout.bind_popup, null);
		ImageView progressIv = (ImageView) bindPopup.findViewById(R.id.progress_iv);
		// The layout's image must hold an AnimationDrawable, or this cast throws.
		mProgressAnim = (AnimationDrawable) progressIv.getDrawable();
		mProgressAnim.start();
		mPopup = new PopupWindow(bindPopup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopup.setFocusable(false);
		mPopup.setTouchable(false);
		mPopup.showAtLocation(bindPopup, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Works before show or when called twice: isShowing and the animation check both guard against
	 * null.
	 */
	public void dismiss(){
		if(isShowing()){
			mPopup.dismiss();
		}
		if(mProgressAnim!=null){
			mProgressAnim.stop();
		}
	}
	
	public boolean isShowing(){
		return mPopup!=null&&mPopup.isShowing();
	}
}

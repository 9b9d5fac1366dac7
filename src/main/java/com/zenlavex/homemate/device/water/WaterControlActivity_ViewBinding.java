/*
 * Binds the kettle screen's views to WaterControlActivity fields under Butter Knife's Unbinder
 * contract. The constructor finds every view by id under a root view and casts it to the field's
 * type. For buttons it also keeps the untyped view in a private field and attaches a debouncing
 * click listener. unbind undoes this in two passes: it nulls the activity's fields, then detaches
 * listeners from the kept views. Two button sets are bound, plain ids and ids ending in _q7, along
 * with the containers view_water_p3 and view_water_q7.
 */
package com.zenlavex.homemate.device.water;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * Connects the kettle screen's view fields and control buttons to its layout, as the other
 * screens' bindings do; every button sends its tap to onViewClicked.
 */
public class WaterControlActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; null afterwards marks this binding
   * as used up.
   */
  private WaterControlActivity target;

  /**
   * Each button view is held here only so unbind can remove its click listener. These are the same
   * objects given to the activity's fields, kept apart because unbind nulls those fields first.
   */
  private View tvWaterBoilingQ7View;

  private View tvWaterBoilingView;

  private View tvWaterAddView;

  private View tvWaterPowerView;

  private View tvWaterLockView;

  private View tvWaterTmpAddContinueView;

  private View tvWaterTmpCustomView;

  private View tvWaterHoneyView;

  private View tvWaterColdView;

  private View tvWaterTmpAddView;

  private View tvWaterBabyView;

  /**
   * The Q7 fields cover only part of the plain set: power, add, temperature add, continuous add,
   * custom temperature, boiling and baby. There are no Q7 honey, cold, lock, cooking, soup,
   * Desssert or Prooidge buttons.
   */
  private View tvWaterPowerQ7View;

  private View tvWaterAddQ7View;

  private View tvWaterTmpAddQ7View;

  private View tvWaterTmpAddContinueQ7View;

  private View tvWaterTmpCustomQ7View;

  private View tvWaterBabyQ7View;

  private View tvWaterCookingView;

  private View tvWaterDesssertView;

  private View tvWaterSoupView;

  private View tvWaterProoidgeView;

  /**
   * Uses the decor view of the activity's window as the search root, so this form only finds the
   * views once setContentView has been called.
   */
  @UiThread
  public WaterControlActivity_ViewBinding(WaterControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are found in a fixed order. The first id that is missing or has the wrong type throws,
   * which leaves the fields bound before it set and the rest untouched.
   */
  @UiThread
  public WaterControlActivity_ViewBinding(final WaterControlActivity target, View source) {
    this.target = target;

    // Reused for each button: it holds the found view while its field, kept copy and listener are
    // set.
    View view;
    // The quoted text is only the description used in the exception message when the lookup fails.
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    // For buttons, lookup and cast are split so the same untyped view can be stored and given a
    // listener after the typed field is set.
    view = Utils.findRequiredView(source, R.id.tv_water_power, "field 'tvWaterPower' and method 'onViewClicked'");
    target.tvWaterPower = Utils.castView(view, R.id.tv_water_power, "field 'tvWaterPower'", TextView.class);
    // Stored before the listener is set, so the view kept for unbind is the one that receives it.
    tvWaterPowerView = view;
    // Butter Knife's debouncing listener filters rapid repeat taps before calling doClick. doClick
    // passes on the tapped view, so onViewClicked has to tell the buttons apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same four steps repeat for every button: lookup, typed field, kept copy, listener.
    view = Utils.findRequiredView(source, R.id.tv_water_add, "field 'tvWaterAdd' and method 'onViewClicked'");
    target.tvWaterAdd = Utils.castView(view, R.id.tv_water_add, "field 'tvWaterAdd'", TextView.class);
    tvWaterAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add, "field 'tvWaterTmpAdd' and method 'onViewClicked'");
    target.tvWaterTmpAdd = Utils.castView(view, R.id.tv_water_tmp_add, "field 'tvWaterTmpAdd'", TextView.class);
    tvWaterTmpAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_continue, "field 'tvWaterTmpAddContinue' and method 'onViewClicked'");
    target.tvWaterTmpAddContinue = Utils.castView(view, R.id.tv_water_tmp_add_continue, "field 'tvWaterTmpAddContinue'", TextView.class);
    tvWaterTmpAddContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_custom, "field 'tvWaterTmpCustom' and method 'onViewClicked'");
    target.tvWaterTmpCustom = Utils.castView(view, R.id.tv_water_tmp_custom, "field 'tvWaterTmpCustom'", TextView.class);
    tvWaterTmpCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_boiling, "field 'tvWaterBoiling' and method 'onViewClicked'");
    target.tvWaterBoiling = Utils.castView(view, R.id.tv_water_boiling, "field 'tvWaterBoiling'", TextView.class);
    tvWaterBoilingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_honey, "field 'tvWaterHoney' and method 'onViewClicked'");
    target.tvWaterHoney = Utils.castView(view, R.id.tv_water_honey, "field 'tvWaterHoney'", TextView.class);
    tvWaterHoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_baby, "field 'tvWaterBaby' and method 'onViewClicked'");
    target.tvWaterBaby = Utils.castView(view, R.id.tv_water_baby, "field 'tvWaterBaby'", TextView.class);
    tvWaterBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_cold, "field 'tvWaterCold' and method 'onViewClicked'");
    target.tvWaterCold = Utils.castView(view, R.id.tv_water_cold, "field 'tvWaterCold'", TextView.class);
    tvWaterColdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_lock, "field 'tvWaterLock' and method 'onViewClicked'");
    target.tvWaterLock = Utils.castView(view, R.id.tv_water_lock, "field 'tvWaterLock'", TextView.class);
    tvWaterLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are bound with a single typed lookup and get no listener or kept copy, so
    // unbind only nulls their fields.
    target.tvWaterInfo = Utils.findRequiredViewAsType(source, R.id.tv_water_info, "field 'tvWaterInfo'", TextView.class);
    target.ivIconShowTwo = Utils.findRequiredViewAsType(source, R.id.iv_icon_show_two, "field 'ivIconShowTwo'", ImageView.class);
    // Declared here as LinearLayout, so the element with this id must be a LinearLayout or a
    // subclass, or the cast check throws. The next one must be a RelativeLayout.
    target.rlPanelBottomInfo = Utils.findRequiredViewAsType(source, R.id.rl_panel_bottom_info, "field 'rlPanelBottomInfo'", LinearLayout.class);
    target.rlPanelTopInfo = Utils.findRequiredViewAsType(source, R.id.rl_panel_top_info, "field 'rlPanelTopInfo'", RelativeLayout.class);
    target.tmpUnit = Utils.findRequiredViewAsType(source, R.id.tmp_unit, "field 'tmpUnit'", TextView.class);
    target.tvInfoRemind = Utils.findRequiredViewAsType(source, R.id.tv_info_remind, "field 'tvInfoRemind'", TextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    // These four plain buttons have no Q7 counterpart bound below.
    view = Utils.findRequiredView(source, R.id.tv_water_desssert, "field 'tvWaterDesssert' and method 'onViewClicked'");
    target.tvWaterDesssert = Utils.castView(view, R.id.tv_water_desssert, "field 'tvWaterDesssert'", TextView.class);
    tvWaterDesssertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_soup, "field 'tvWaterSoup' and method 'onViewClicked'");
    target.tvWaterSoup = Utils.castView(view, R.id.tv_water_soup, "field 'tvWaterSoup'", TextView.class);
    tvWaterSoupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_prooidge, "field 'tvWaterProoidge' and method 'onViewClicked'");
    target.tvWaterProoidge = Utils.castView(view, R.id.tv_water_prooidge, "field 'tvWaterProoidge'", TextView.class);
    tvWaterProoidgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_cooking, "field 'tvWaterCooking' and method 'onViewClicked'");
    target.tvWaterCooking = Utils.castView(view, R.id.tv_water_cooking, "field 'tvWaterCooking'", TextView.class);
    tvWaterCookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both containers are required lookups, so the layout must include view_water_p3 and
    // view_water_q7 together. The Q7 buttons that follow are required too.
    target.viewWaterP3 = Utils.findRequiredViewAsType(source, R.id.view_water_p3, "field 'viewWaterP3'", LinearLayout.class);
    target.viewWaterQ7 = Utils.findRequiredViewAsType(source, R.id.view_water_q7, "field 'viewWaterQ7'", LinearLayout.class);
    // Q7 buttons share onViewClicked with the plain ones; only their ids tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_water_power_q7, "field 'tvWaterPowerQ7' and method 'onViewClicked'");
    target.tvWaterPowerQ7 = Utils.castView(view, R.id.tv_water_power_q7, "field 'tvWaterPowerQ7'", TextView.class);
    tvWaterPowerQ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_add_q7, "field 'tvWaterAddQ7' and method 'onViewClicked'");
    target.tvWaterAddQ7 = Utils.castView(view, R.id.tv_water_add_q7, "field 'tvWaterAddQ7'", TextView.class);
    tvWaterAddQ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_q7, "field 'tvWaterTmpAddQ7' and method 'onViewClicked'");
    target.tvWaterTmpAddQ7 = Utils.castView(view, R.id.tv_water_tmp_add_q7, "field 'tvWaterTmpAddQ7'", TextView.class);
    tvWaterTmpAddQ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_continue_q7, "field 'tvWaterTmpAddContinueQ7' and method 'onViewClicked'");
    target.tvWaterTmpAddContinueQ7 = Utils.castView(view, R.id.tv_water_tmp_add_continue_q7, "field 'tvWaterTmpAddContinueQ7'", TextView.class);
    tvWaterTmpAddContinueQ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_custom_q7, "field 'tvWaterTmpCustomQ7' and method 'onViewClicked'");
    target.tvWaterTmpCustomQ7 = Utils.castView(view, R.id.tv_water_tmp_custom_q7, "field 'tvWaterTmpCustomQ7'", TextView.class);
    tvWaterTmpCustomQ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound near the end of the Q7 set, yet unbind clears its listener first; the order carries no
    // meaning.
    view = Utils.findRequiredView(source, R.id.tv_water_boiling_q7, "field 'tvWaterBoilingQ7' and method 'onViewClicked'");
    target.tvWaterBoilingQ7 = Utils.castView(view, R.id.tv_water_boiling_q7, "field 'tvWaterBoilingQ7'", TextView.class);
    tvWaterBoilingQ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_baby_q7, "field 'tvWaterBabyQ7' and method 'onViewClicked'");
    target.tvWaterBabyQ7 = Utils.castView(view, R.id.tv_water_baby_q7, "field 'tvWaterBabyQ7'", TextView.class);
    tvWaterBabyQ7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound last, after all buttons, so a missing id here still throws after every listener above
    // has been attached.
    target.ivWaterIconShowOne = Utils.findRequiredViewAsType(source, R.id.iv_water_icon_show_one, "field 'ivWaterIconShowOne'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterControlActivity target = this.target;
    // A second call throws instead of doing nothing, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the check above catches any later call.
    this.target = null;

    // Every field the constructor assigned is nulled, buttons and display views alike, so after
    // unbind the activity holds no views from this binding.
    target.nbTitle = null;
    target.tvWaterPower = null;
    target.tvWaterAdd = null;
    target.tvWaterTmpAdd = null;
    target.tvWaterTmpAddContinue = null;
    target.tvWaterTmpCustom = null;
    target.tvWaterBoiling = null;
    target.tvWaterHoney = null;
    target.tvWaterBaby = null;
    target.tvWaterCold = null;
    target.tvWaterLock = null;
    target.tvWaterInfo = null;
    target.ivIconShowTwo = null;
    target.rlPanelBottomInfo = null;
    target.rlPanelTopInfo = null;
    target.tmpUnit = null;
    target.tvInfoRemind = null;
    target.tvTemp = null;
    target.tvWaterDesssert = null;
    target.tvWaterSoup = null;
    target.tvWaterProoidge = null;
    target.tvWaterCooking = null;
    target.viewWaterP3 = null;
    target.viewWaterQ7 = null;
    target.tvWaterPowerQ7 = null;
    target.tvWaterAddQ7 = null;
    target.tvWaterTmpAddQ7 = null;
    target.tvWaterTmpAddContinueQ7 = null;
    target.tvWaterTmpCustomQ7 = null;
    target.tvWaterBoilingQ7 = null;
    target.tvWaterBabyQ7 = null;
    target.ivWaterIconShowOne = null;

    // Listeners come off only after the fields are nulled, because the kept copies still point at
    // the views. Each kept copy is nulled right after its listener is removed. The order differs
    // from the binding order, but each view is handled exactly once.
    tvWaterBoilingQ7View.setOnClickListener(null);
    tvWaterBoilingQ7View = null;
    tvWaterBoilingView.setOnClickListener(null);
    tvWaterBoilingView = null;
    tvWaterAddView.setOnClickListener(null);
    tvWaterAddView = null;
    tvWaterPowerView.setOnClickListener(null);
    tvWaterPowerView = null;
    tvWaterLockView.setOnClickListener(null);
    tvWaterLockView = null;
    tvWaterTmpAddContinueView.setOnClickListener(null);
    tvWaterTmpAddContinueView = null;
    tvWaterTmpCustomView.setOnClickListener(null);
    tvWaterTmpCustomView = null;
    tvWaterHoneyView.setOnClickListener(null);
    tvWaterHoneyView = null;
    tvWaterColdView.setOnClickListener(null);
    tvWaterColdView = null;
    tvWaterTmpAddView.setOnClickListener(null);
    tvWaterTmpAddView = null;
    tvWaterBabyView.setOnClickListener(null);
    tvWaterBabyView = null;
    tvWaterPowerQ7View.setOnClickListener(null);
    tvWaterPowerQ7View = null;
    tvWaterAddQ7View.setOnClickListener(null);
    tvWaterAddQ7View = null;
    tvWaterTmpAddQ7View.setOnClickListener(null);
    tvWaterTmpAddQ7View = null;
    tvWaterTmpAddContinueQ7View.setOnClickListener(null);
    tvWaterTmpAddContinueQ7View = null;
    tvWaterTmpCustomQ7View.setOnClickListener(null);
    tvWaterTmpCustomQ7View = null;
    tvWaterBabyQ7View.setOnClickListener(null);
    tvWaterBabyQ7View = null;
    tvWaterCookingView.setOnClickListener(null);
    tvWaterCookingView = null;
    tvWaterDesssertView.setOnClickListener(null);
    tvWaterDesssertView = null;
    tvWaterSoupView.setOnClickListener(null);
    tvWaterSoupView = null;
    tvWaterProoidgeView.setOnClickListener(null);
    // After this pass every kept view field is null. With target already cleared, this binding
    // holds no reference to the layout or the activity.
    tvWaterProoidgeView = null;
  }
}

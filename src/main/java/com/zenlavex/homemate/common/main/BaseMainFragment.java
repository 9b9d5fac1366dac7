package com.zenlavex.homemate.common.main;

import com.zenlavex.homemate.common.BaseFragment;

/**
 * Description:主页面fragment基类
 */
public abstract class BaseMainFragment extends BaseFragment {

}

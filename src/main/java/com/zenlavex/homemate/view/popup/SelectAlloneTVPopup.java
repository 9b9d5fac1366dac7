package com.zenlavex.homemate.view.popup;

/**
 * 机顶盒遥控页面选择电视的弹窗，页面只保留了它的引用
 */
public class SelectAlloneTVPopup extends CommonPopup {
}

/*
 * Receives OptionPopup's ListView click arguments unchanged. Once a listener is set, the popup no
 * longer closes itself on a tap.
 */
package com.zenlavex.homemate.roomfloor.widget.popup;

import android.view.View;
import android.widget.AdapterView;

/**
 * {@link OptionPopup} 选项被点击
 */
public interface OnOptionSelectListener {
    void onOptionSelected(AdapterView<?> parent, View view, int position, long id);
}

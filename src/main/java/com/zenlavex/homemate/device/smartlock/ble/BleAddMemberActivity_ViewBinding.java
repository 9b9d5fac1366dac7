/*
 * Binds BleAddMemberActivity's list, temporary-user row and its label from a source view, then
 * clears those three fields on unbind.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.yidongtwo.R;

public class BleAddMemberActivity_ViewBinding implements Unbinder {
    private BleAddMemberActivity target;

    @UiThread
    public BleAddMemberActivity_ViewBinding(BleAddMemberActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.ll_add_temp_user = Utils.findRequiredViewAsType(source, R.id.ll_add_temp_user, "field 'll_add_temp_user'", LinearLayout.class);
        target.tv_add_temp_user = Utils.findRequiredViewAsType(source, R.id.tv_add_temp_user, "field 'tv_add_temp_user'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BleAddMemberActivity target = this.target;
        // Calling unbind a second time throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.ll_add_temp_user = null;
        target.tv_add_temp_user = null;
    }
}

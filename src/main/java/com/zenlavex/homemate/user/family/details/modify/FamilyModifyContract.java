/*
 * Declares the view callbacks of the family-rename screen: loading and message values from
 * ValueListener, plus a success signal and a failure code.
 */
package com.zenlavex.homemate.user.family.details.modify;

import com.zenlavex.homemate.base.ValueListener;

/**
 * 页面与Presenter的契约类
 */
public interface FamilyModifyContract {
    interface ModifyView extends ValueListener {

        void onModifySuccess();

        void onModifyFailed(int errorCode);
    }
}

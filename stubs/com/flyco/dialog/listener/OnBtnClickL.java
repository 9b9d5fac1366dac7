/* Stand-in for com.flyco.dialog (FlycoDialog, not served): button click callback of the alert dialogs. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}

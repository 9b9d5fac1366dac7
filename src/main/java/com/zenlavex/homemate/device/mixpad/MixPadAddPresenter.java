/*
 * Drives the MixPad add screen after a scanned code resolves to a user id. The constructor reads
 * the uid, family and QR code from the launching Intent and pushes them to the View2 at once.
 * bindDeviceToFamily later starts a gateway bind, and its callbacks report back to the same view.
 * The Intent keys match the ones MixPadScanPresenter writes.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.GatewayBindTask;
import com.zenlavex.homemate.util.AppLogger;

public class MixPadAddPresenter {
    private MixPadScanContract.View2 view;
    private Context context;
    private GatewayBindTask gatewayModel;
    private String uid;
    private Family family;

    public MixPadAddPresenter(Context context, Intent intent, MixPadScanContract.View2 view) {
        this.context = context;
        this.view = view;
        uid = intent.getStringExtra("uid");
        family = (Family) intent.getSerializableExtra("family_key");
        QRCode qrCode = (QRCode)intent.getSerializableExtra("QRCode");
        // These view callbacks run inside the constructor, so the view must be ready for them
        // before the presenter is created.
        view.onQRCodeParsed(qrCode, uid);

        if (family == null) {
            view.onNoFamily();
        } else {
            view.onFamilyLoaded(family);
        }
    }

    public void bindDeviceToFamily(){
        // The bind task is created on the first call and reused afterwards.
        if (gatewayModel == null) {
            gatewayModel = new GatewayBindTask(context) {
                @Override
                public void onBindResult(String uid, long gatewayId, int result) {
                    // Only nonzero results are reported here; success reaches the view through
                    // onBound.
                    if (result != 0) {
                        MixPadAddPresenter.this.view.onError(result);
                    }
                }

                @Override
                public void onFamilyConflict(Family family, int result) {
                    AppLogger.getCommLogger().debug(family);
                    // A conflict reuses onFamilyLoaded with the family given by the callback, not
                    // the one from the Intent.
                    MixPadAddPresenter.this.view.onFamilyLoaded(family);
                }

                @Override
                public void onBound(Gateway gateway, UserGatewayBind userGatewayBind, Device device) {
                    MixPadAddPresenter.this.view.onDeviceBound(device);
                }
            };
        }
        // Binds to the current family id from FamilyManager, not to the family read from the
        // Intent.
        gatewayModel.bind(uid, FamilyManager.getCurrentFamilyId());
    }
}

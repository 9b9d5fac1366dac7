/*
 * Settings screen for one infrared-remote device, which it reads from the fragment arguments.
 * onCreate takes the Device, onCreateView binds the item views, and onViewCreated calls
 * setupViews, which does nothing unless DeviceTypeChecker.isModel32bedeOrFfd accepts the device.
 * setupViews shows the room and owning device, adds a push-reminder switch for special device
 * types, and wires the change-remote entry either to learning mode or to a KookongSDK lookup that
 * opens RemoteControlActivity. When a KKIr record exists it also shows an unbind entry. A progress
 * dialog opened by showDialog is closed in each success or failure path of these requests.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.zenlavex.homemate.api.IrApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：遥控相关设置（电视魔方）
 */
public class RemoteSettingFragment extends BaseFragment {

    private CustomItemView remindView;
    private CustomItemView changeRemoteView;
    private CustomItemView unbindTvPowerView;
    private CustomItemView belongDeviceView;
    private CustomItemView roomBelongView;

    /**
     * 消息推送信息
     */
    private MessagePush messagePush;

    /**
     * Set from the "device" argument; deviceType is copied from it once, so later edits to this
     * object do not change deviceType.
     */
    private Device device;
    /**
     * 设备类型
     */
    private int deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a Serializable under "device"; if the value is null,
        // deviceType keeps its default of 0.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            deviceType = device.getDeviceType();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_remote_setting, container, false);
        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        changeRemoteView = (CustomItemView) view.findViewById(R.id.changeRemote);
        unbindTvPowerView = (CustomItemView) view.findViewById(R.id.unbindTvPower);
        belongDeviceView = (CustomItemView) view.findViewById(R.id.belongDeviceView);
        roomBelongView = (CustomItemView) view.findViewById(R.id.civ_device_room_belong);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs only after onCreateView has filled the view fields that its listeners
        // use.
        setupViews();
    }

    private void setupViews() {
        // Every label, switch and click handler below is set up only for devices that pass this
        // check; other devices get an inert screen.
        if (DeviceTypeChecker.isModel32bedeOrFfd(device)) {
            roomBelongView.setRightNoArrowText(RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId()));
            // initRemindSwitch must run before the listener is attached, because the listener
            // toggles the messagePush it loads.
            if (DeviceHelper.isSpecialDeviceType(deviceType)) {
                remindView.setVisibility(View.VISIBLE);
                initRemindSwitch();
                remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                    @Override
                    public void onSwitchButtonOnOff(SwitchButton v, View buttonView, boolean isChecked) {
                        // Each toggle flips isPush on the cached record and sends it to the
                        // server. For example, isPush 0 (switch shown on) becomes 1. On result 0 a
                        // reload of server parameters is broadcast; otherwise an error toast is
                        // shown. The switch is not reverted on failure.
                        showDialog();
                        MessagePushRequest messagePushRequest = new MessagePushRequest() {
                            @Override
                            public void onMessagePushResult(int result, MessagePush messagePush) {
                                dismissDialog();
                                if (result == 0) {
                                    BroadcastUtil.sendLoadServerParamNotice();
                                } else {
                                    ToastUtil2.showErrorToast(result);
                                }
                                // Called for both success and failure, after the dialog is
                                // dismissed.
                                stopProcessResult();
                            }
                        };
                        if (messagePush.getIsPush() == 1) {
                            messagePush.setIsPush(0);
                        } else {
                            messagePush.setIsPush(1);
                        }
                        messagePushRequest.sendMessagePush(messagePush);
                    }
                });
            }

            // Finds the owning device by model and uid, asking for type 30 when the Ffd65d check
            // passes and 67 otherwise. A missing result leaves the label unchanged.
            Device representDevice = DeviceDao.getInstance().getDeviceByModel(device.getModel(), DeviceTypeChecker.isModelFfd65dDevice(device) ? 30 : 67, device.getUid());
            if (representDevice != null) {
                belongDeviceView.setRightNoArrowText(representDevice.getDeviceName());
            }

            // This branch sends "change remote" to RemoteLearnActivity in learning mode. The else
            // branch fetches remote data from KookongSDK instead and adds the unbind and
            // long-press handlers.
            if (DeviceTypeChecker.isModelFfd65dCompanyUnknown(device)
                    && !DeviceTypeChecker.isModel32bedeNotType67(device)) {
                changeRemoteView.setLeftText(getString(R.string.remote_control_modify));
                changeRemoteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), RemoteLearnActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("is_start_learn", true);
                        intent.putExtra("is_change_remote", true);
                        startActivity(intent);
                    }
                });
            } else {
                // The unbind entry is shown only when an IR record exists for this device id; kkIr
                // is final so the click handler can capture it.
                final KKIr kkIr = IrDao.getInstance().findByDeviceId(device.getDeviceId());
                if (kkIr != null) {
                    unbindTvPowerView.setVisibility(View.VISIBLE);
                    unbindTvPowerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CustomizeDialog dialog = new CustomizeDialog(getActivity());
                            String desc = getString(R.string.allone_learn_tip3);
                            // Only the second dialog button is given an action; the first is given
                            // a null listener.
                            OnBtnClickL onBtnClickL1 = null;
                            OnBtnClickL onBtnClickL2 = new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    showDialog();
                                    // Sends the update for the kkIr id with a null argument and 0.
                                    // On result 0 it posts IrDataEvent so other screens can reload
                                    // IR data, hides the unbind entry and shows a success toast.
                                    IrApi.updateIrDevice(userName, device.getUid(), null, kkIr.getKkIrId(), 0, new EventCallback() {
                                        @Override
                                        public void onResultReturn(BaseEvent event) {
                                            dismissDialog();
                                            int result = event.getResult();
                                            if (result == 0) {
                                                EventBus.getDefault().post(new IrDataEvent());
                                                unbindTvPowerView.setVisibility(View.GONE);
                                                ToastUtil2.showToast(R.string.auth_unbind_success);
                                            } else {
                                                ToastUtil2.showErrorToast(result);
                                            }
                                        }
                                    });
                                }
                            };
                            dialog.showTwoBtnCustomDialog(desc, ButtonTextStyle.CONFIRM_BTN, onBtnClickL1, onBtnClickL2);
                        }
                    });
                }

                changeRemoteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap within 1500 ms is ignored, so the same lookup is not
                        // started twice while the dialog is up.
                        if (!DebounceUtil.isFastClick(1500)) {
                            showDialog();
                            // The device's company string is parsed into brand, operator, area and
                            // country values that the remote-id queries below use.
                            final AlloneSaveData alloneSaveData = new AlloneSaveData();
                            alloneSaveData.setData(device.getCompany());
                            // Type 32 queries remote ids by brand, operator id and area id; every
                            // other type queries by brand and country code.
                            if (deviceType == 32) {
                                KookongSDK.getAllRemoteIds(DeviceHelper.toDeviceCode(deviceType), alloneSaveData.getBrandId(), alloneSaveData.getSpId(), alloneSaveData.getAreaId(), new IRequestResult<RemoteList>() {
                                    @Override
                                    public void onSuccess(String code, RemoteList result) {
                                        onRemotesLoaded(code, result);
                                    }

                                    @Override
                                    public void onFail(Integer code, String message) {
                                        onRemotesError(code, message);
                                    }

                                    public void onRemotesLoaded(String code, RemoteList result) {
                                        // The dialog is left open here; startRemoteControl closes
                                        // it on each of its paths.
                                        startRemoteControl(result.rids, alloneSaveData);
                                    }

                                    public void onRemotesError(Integer code, String msg) {
                                        dismissDialog();
                                        // A failed id lookup closes the dialog and shows a generic
                                        // data-error toast; the server code and message are not
                                        // shown.
                                        ToastUtil2.showToast(R.string.allone_error_data_tip);
                                    }
                                });
                            } else {
                                KookongSDK.getAllRemoteIds(DeviceHelper.toDeviceCode(deviceType), alloneSaveData.getBrandId(), alloneSaveData.getCountryCode(), new IRequestResult<RemoteList>() {
                                    @Override
                                    public void onSuccess(String code, RemoteList result) {
                                        onRemotesLoaded(code, result);
                                    }

                                    @Override
                                    public void onFail(Integer code, String message) {
                                        onRemotesError(code, message);
                                    }

                                    public void onRemotesLoaded(String code, RemoteList result) {
                                        startRemoteControl(result.rids, alloneSaveData);
                                    }

                                    public void onRemotesError(Integer code, String msg) {
                                        dismissDialog();
                                        ToastUtil2.showToast(R.string.allone_error_data_tip);
                                    }
                                });
                            }
                        }
                    }
                });

                // Long press toasts the IR device id of this device's stored row; returning false
                // leaves the event unconsumed.
                belongDeviceView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Unlike the outer lookup by model, this one reloads the current device
                        // itself by its id.
                        Device representDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                        if (representDevice != null) {
                            ToastUtil2.showToast(String.format(getString(R.string.magiccube_remote_id), representDevice.getIrDeviceId()));
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Re-reads the push record so the switch matches stored data after a refresh. This runs
        // even when the switch row is hidden.
        initRemindSwitch();
    }

    private void initRemindSwitch() {
        MessagePushDao messagePushDao = new MessagePushDao();
        // Looks up the stored record by user, family and this device id. If none is found, a
        // default is built with isPush 0 and a start and end time of 00:00:00.
        messagePush = messagePushDao.getByUserFamilyTask(userId, familyId, device.getDeviceId());
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }


        // Type 32 uses push type 10. Other types use type 1 and take isPush 1 from the user's
        // family-wide type-0 record when that record has isPush 1. For example, global isPush 1
        // turns this switch off even if the device record had 0. It never forces 0.
        if (deviceType == 32) {
            messagePush.setType(10);
        } else {
            messagePush.setType(1);
            MessagePush myMessagePush = messagePushDao.getByUserFamilyType(userId, familyId, 0);
            if (myMessagePush != null && myMessagePush.getIsPush() == 1) {
                messagePush.setIsPush(1);
            }
        }
        // isPush 为 0 时开关为选中
        remindView.setRightCheck(messagePush.getIsPush() != 0 ? false : true);
    }

    /**
     * With null or empty remote ids the dialog is just closed, with no toast and no navigation.
     */
    private void startRemoteControl(final List<Integer> remoteIds, final AlloneSaveData alloneSaveData) {
        if (remoteIds != null && remoteIds.size() > 0) {
            // Asks for IR data for the joined remote ids, using the device code derived from
            // deviceType.
            KookongSDK.getIRDataById(IrKeyCategories.joinFids(remoteIds, 0), DeviceHelper.toDeviceCode(deviceType), new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String code, IrDataList result) {
                    onDataLoaded(code, result);
                }

                @Override
                public void onFail(Integer code, String message) {
                    onDataError(code, message);
                }

                public void onDataLoaded(String code, IrDataList irDataList) {
                    dismissDialog();
                    List<IrData> irDataListResult = irDataList.getIrDataList();
                    Intent intent = new Intent(getActivity(), RemoteControlActivity.class);
                    intent.putExtra("device", device);
                    // remoteIds must be an ArrayList at runtime for the cast on the next line,
                    // since the extra is written as an Integer ArrayList.
                    intent.putExtra("all_one_data", (Serializable) irDataListResult);
                    intent.putIntegerArrayListExtra("all_one_remote_ids", (ArrayList<Integer>) remoteIds);
                    intent.putExtra("all_one_save_data", alloneSaveData);
                    // The same change flag that the learning path sets, here passed to
                    // RemoteControlActivity together with the fetched IR data, the remote ids and
                    // the parsed company data.
                    intent.putExtra("is_change_remote", true);
                    startActivity(intent);
                }

                public void onDataError(Integer code, String msg) {
                    dismissDialog();
                    // Same handling as a failed id lookup: the dialog is closed and a generic
                    // data-error toast replaces the server message.
                    ToastUtil2.showToast(R.string.allone_error_data_tip);
                }
            });
        } else {
            dismissDialog();
        }
    }
}

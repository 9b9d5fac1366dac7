/*
 * Loads the free service package list, from the VelravikCloudModule cache or else the server, and
 * shows the camera, doorbell, storage and push parts of the first package. A row is hidden when
 * its part is missing or has a count of zero. The claimed flag is read from the module and updated
 * from server error codes; it chooses the button image and stops a second claim. After a
 * successful claim, FreeServiceActivity moves on to another fragment when devices exist, or to the
 * main screen when there are none.
 */
package com.velravik.cloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.FreeServiceActivity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.FreeService;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.List;

/**
 * Shows the free service package and its parts, and lets the user claim it once. The claimed state
 * is kept both here and in VelravikCloudModule so it survives this fragment.
 */
public class FreeServiceFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout mRlNews;
	private RelativeLayout mRlIpcam;
	private RelativeLayout mRlDell;
	private RelativeLayout mRlZone;
	// tv
	private TextView mTvIpcamDes;
	private TextView mTvBellDes;
	private TextView mTvZoneDes;

	private ImageButton mIbtnGet;

	private VelravikCloud mVelravikCloud;

	private FreeServiceInfo mServiceInfo;
	/**
	 * Only element 0 of this list is used: mServiceInfo holds it and mFreeServices holds its
	 * parts.
	 */
	private List<FreeServiceInfo> mFreeServiceInfos;
	private List<FreeService> mFreeServices;
	/**
	 * Mirrors VelravikCloudModule.isGet: it is copied from the module in initData, and every later
	 * change sets both together.
	 */
	private boolean mIsGet;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.velravik_cloud_free_service_fragment, null);
		initView(view);
		initListener();
		return view;
	}

	private void initListener() {
		mIbtnGet.setOnClickListener(this);
	}

	private void initView(View view) {
		mRlNews = (RelativeLayout) view.findViewById(R.id.velravik_cloud_news_rl);
		mRlIpcam = (RelativeLayout) view.findViewById(R.id.velravik_cloud_ipcam_rl);
		mRlDell = (RelativeLayout) view.findViewById(R.id.velravik_cloud_bell_rl);
		mRlZone = (RelativeLayout) view.findViewById(R.id.velravik_cloud_zone_rl);

		mTvIpcamDes = (TextView) view.findViewById(R.id.velravik_cloud_ipcam_des_tv);
		mTvBellDes = (TextView) view.findViewById(R.id.velravik_cloud_bell_des_tv);
		mTvZoneDes = (TextView) view.findViewById(R.id.velravik_cloud_zone_des_tv);

		mIbtnGet = (ImageButton) view.findViewById(R.id.velravik_cloud_free_service_get_btn);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		mVelravikCloud = VelravikCloud.getVelravikCloud();
		mIsGet = VelravikCloudModule.getInstance().isGet;

		mFreeServiceInfos = VelravikCloudModule.getInstance().getFreeServiceInfos();

		// The package list is cached in VelravikCloudModule, so the server is only asked when
		// nothing is cached yet.
		if (mFreeServiceInfos == null || mFreeServiceInfos.size() == 0) {
			requestGetFreeService();
		} else {
			// 处理获取免费套餐包成功后的事宜
			mServiceInfo = mFreeServiceInfos.get(0);
			mFreeServices = mServiceInfo.getFreeServices();
			sortFreeServices();
			setGetStateView();
		}
	}

	private void requestGetFreeService() {
		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.getFreeService(0, new PlatformResultHandler() {
				@Override
				public void onSuccess(PlatformResult result) {
					dismissProgDialog();
					GetFreeServiceResult getFreeServiceResult = (GetFreeServiceResult) result;
					mFreeServiceInfos = getFreeServiceResult.getFreeServiceList();
					// The list is cached before the empty check, so an empty reply is stored too
					// and the next initData asks the server again.
					VelravikCloudModule.getInstance().setFreeServiceInfos(mFreeServiceInfos);
					// 直接从result中判断是否已经获取
					int errorCode = result.getErrorCode();

					// Error code 0 means not yet claimed and 2020 means already claimed, as the
					// claim handler below also treats it. Any other code leaves the flag as it
					// was.
					if (errorCode == 0) {
						mIsGet = false;
						VelravikCloudModule.getInstance().isGet = false;
					} else if (errorCode == 2020) {
						mIsGet = true;
						VelravikCloudModule.getInstance().isGet = true;
					}

					// 只处理所有免费套餐包中的第0个
					if (mFreeServiceInfos == null || mFreeServiceInfos.isEmpty()) {
						// With no package the button still shows the claimed state, but no rows
						// are updated and mServiceInfo stays null, which keeps
						// requestSetFreeService from sending a claim.
						setGetStateView();
						return;
					}
					mServiceInfo = mFreeServiceInfos.get(0);
					mFreeServices = mServiceInfo.getFreeServices();

					sortFreeServices();
					setGetStateView();

				}

				@Override
				public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
					dismissProgDialog();
				}

				@Override
				public void onCommandExecFailure(PlatformResult platformResult, int retCode) {
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(retCode, "unknown error"));
					dismissProgDialog();
				}
			});
		}
	}

	/**
	 * 根据是否已经领取，而设置领取按钮的图片
	 */
	private void setGetStateView() {
		if (mIsGet) {
			mIbtnGet.setImageResource(R.drawable.velravik_cloud_but_receive_p);
		} else {
			mIbtnGet.setImageResource(R.drawable.velravik_cloud_btn_lingqu_selector);
		}
	}

	/**
	 * 各种套餐进行分类并显示到界面上
	 */
	private void sortFreeServices() {
		// Each HandlerUtils lookup may return null, which the show method treats as absent, hiding
		// the row.
		FreeService ipcamFreeService = HandlerUtils.getIpcamFreeService(mFreeServices);
		showIpcamFreeView(ipcamFreeService);

		FreeService bellFreeService = HandlerUtils.getBellFreeService(mFreeServices);
		showBellFreeView(bellFreeService);

		FreeService storageFreeService = HandlerUtils.getStorageFreeService(mFreeServices);
		showStorageFreeView(storageFreeService);

		FreeService pushFreeService = HandlerUtils.getPushFreeService(mFreeServices);
		showPushFreeView(pushFreeService);
	}

	private void showPushFreeView(FreeService pushFreeService) {
		if (pushFreeService != null && pushFreeService.getNum() > 0) {
			mRlNews.setVisibility(View.VISIBLE);
		} else {
			mRlNews.setVisibility(View.GONE);
		}
	}

	private void showStorageFreeView(FreeService storageFreeService) {
		if (storageFreeService != null && storageFreeService.getNum() > 0) {
			mRlZone.setVisibility(View.VISIBLE);

			// The size with a G suffix is found again in the formatted text so it can be colored.
			// For example, a size of 5 gives 5G, and only the first 5G in the description turns
			// red.
			String num = storageFreeService.getSpaceSize() + "G";
			String description = String.format(getString(R.string.velravik_cloud_free_zone_des), num);

			SpannableStringBuilder styledText = new SpannableStringBuilder(description);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			int start = description.indexOf(num);
			// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the span red as well, but
			// not text inserted before it.
			styledText.setSpan(redSpan, start, start + num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			mTvZoneDes.setText(styledText);
		} else {
			mRlZone.setVisibility(View.GONE);
		}
	}

	private void showBellFreeView(FreeService bellFreeService) {
		if (bellFreeService != null && bellFreeService.getNum() > 0) {
			mRlDell.setVisibility(View.VISIBLE);
			// Only the first place the count appears in the description is colored, so a smaller
			// number earlier in the template text would take the color instead.
			String num = String.valueOf(bellFreeService.getNum());
			String description = String.format(getString(R.string.velravik_cloud_free_bell_des), num);

			SpannableStringBuilder styledText = new SpannableStringBuilder(description);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			int start = description.indexOf(num);
			styledText.setSpan(redSpan, start, start + num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvBellDes.setText(styledText);
		} else {
			mRlDell.setVisibility(View.GONE);
		}
	}

	private void showIpcamFreeView(FreeService ipcamFreeService) {
		if (ipcamFreeService != null && ipcamFreeService.getNum() > 0) {
			mRlIpcam.setVisibility(View.VISIBLE);

			String num = String.valueOf(ipcamFreeService.getNum());
			// The service name is looked up from the part's service type with an empty default.
			// Both the count and the name are colored at the first place each appears in the text.
			String ipcamService = HandlerUtils.getServiceNameByTag(ct, ipcamFreeService.getServiceType(), "");
			String description = String.format(getString(R.string.velravik_cloud_free_ipcam_des), num, ipcamService);

			SpannableStringBuilder styledText = new SpannableStringBuilder(description);
			ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
			ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
			int start1 = description.indexOf(num);
			int start2 = description.indexOf(ipcamService);
			styledText.setSpan(redSpan1, start1, start1 + num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			styledText.setSpan(redSpan2, start2, start2 + ipcamService.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTvIpcamDes.setText(styledText);
		} else {
			mRlIpcam.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.velravik_cloud_free_service_get_btn) {
			requestSetFreeService();
		}
	}

	private void requestSetFreeService() {
		// A claim is sent only with a network, when not yet claimed and once a package is loaded;
		// otherwise the tap does nothing.
		if (checkNetState() && !mIsGet && mServiceInfo != null) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.setFreeService(0, mServiceInfo.getPackageId(), new PlatformResultHandler() {

				@Override
				public void onSuccess(PlatformResult result) {
					dismissProgDialog();
					// The module flag is set before doGetSuccess leaves this screen, so the
					// claimed state still holds the next time the screen is built.
					VelravikCloudModule.getInstance().isGet = true;
					mIsGet = true;
					setGetStateView();
					doGetSuccess();
				}

				@Override
				public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
					dismissProgDialog();
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(404));
				}

				@Override
				public void onCommandExecFailure(PlatformResult result, int retCode) {
					ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(getActivity()).get(retCode, "unknown error"));
					dismissProgDialog();

					// 领取套餐返回已经领取的状态码时，标记为已领取
					if (retCode == 2020) {
						VelravikCloudModule.getInstance().isGet = true;
						mIsGet = true;
						setGetStateView();
					}
				}
			});
		}
	}

	private void doGetSuccess() {
		// A null list is treated the same as an empty one and leads to the main screen.
		List<CloudDeviceInfo> devInfos = mVelravikCloud.getDataFromCloud();
		// 如果有设备，则跳转到绑定设备界面，反之没有则直接跳转到主页面
		if (devInfos != null && devInfos.size() > 0) {
			((FreeServiceActivity) ct).switchFragment(20);
		} else {
			((FreeServiceActivity) ct).goToMainActivity();
		}
	}
}

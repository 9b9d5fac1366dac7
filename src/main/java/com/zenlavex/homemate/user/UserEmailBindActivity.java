/*
 * Lets the logged-in user enter an email address to bind to their account, or to replace the
 * current one, and then requests a verification code for it. Intent extras choose the title and
 * tips. They also set an email type that is sent with the request, passed on to the identify
 * screen and used to pick analytics events. Pressing Next shows a progress dialog and starts the
 * request; onResult closes the progress UI and then opens the identify screen, flags the address
 * as already bound, or shows a toast. The field's validation callbacks enable or disable Next, and
 * a broadcast receiver lets another screen close this one.
 */
package com.zenlavex.homemate.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

public class UserEmailBindActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener ,ProgressDialogFragment.OnCancelClickListener{

	private static final String TAG = UserEmailBindActivity.class
			.getSimpleName();

	private NavigationBar navigationBar;
	private TextView tip1TextView;
	private TextView tip2TextView;
	private TextView tip3TextView;
	private EditTextWithCompound emailEditText;
	private Button nextButton;

	private EmailBindRequest bindRequest;
	private String email;

	private Account account;
	
	private final int TYPE_BIND = 1;
	private final int TYPE_CHANGE = 2;
	/**
	 * Replaced in initViews by the user_bind_type extra; when the extra is absent, the default 3
	 * is kept, which selects the change-email texts.
	 */
	private int bindType = 3;
	/**
	 * Defaults to 4 when get_email_type is absent. Values 2 and 4 pick the analytics events on
	 * Back and Next, and the value is also passed to the code request and to the identify screen.
	 */
	private int emailType = 4;
	
	private ActivityCloseReceiver closeReceiver = null;
	private IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind_change);
		
		initViews();
		// Registers this screen under the bind_email path; onDestroy pops it and onBackPressed
		// ends the path.
		AppManager.getInstance().pushActivityInPath("bind_email", this);
		
		//注册接收关闭本activity的广播接收器
		closeReceiver = new ActivityCloseReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("set_password_bind_close_action");
		// Balanced by the unregisterReceiver call in onDestroy.
		registerReceiver(closeReceiver, intentFilter);
	}

	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		tip1TextView = (TextView) findViewById(R.id.tip1TextView);
		tip2TextView = (TextView) findViewById(R.id.tip2TextView);
		
		bindType = getIntent().getIntExtra("user_bind_type", bindType);
		// Only 0 means a first binding, which has no current address to show, so the current-email
		// line is hidden.
		if(bindType == 0){
			navigationBar.setCenterTitleText(getString(R.string.user_email_bind));
			tip1TextView.setText(R.string.user_email_bind_tip);
			//不显示当前绑定的邮箱
			tip2TextView.setVisibility(View.GONE);
		}else{
			navigationBar.setCenterTitleText(getString(R.string.user_email_change));
			tip1TextView.setText(R.string.user_email_change_tip);
		}
		emailType = getIntent().getIntExtra("get_email_type", emailType);

		tip3TextView = (TextView) findViewById(R.id.tip3TextView);
		tip3TextView.setText(R.string.user_email_has_bind_tip);
		// INVISIBLE rather than GONE keeps the tip's space in the layout, so showing it later does
		// not shift the views below.
		tip3TextView.setVisibility(View.INVISIBLE);

		emailEditText = (EditTextWithCompound) findViewById(R.id.userPhoneEmailEditText);
		emailEditText.setHint(R.string.user_email_address);
		emailEditText.setType(EditTextWithCompound.TYPE_EMAIL);
		emailEditText
				.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		emailEditText.setOnInputListener(this);
		emailEditText.setNeedRestrict(false);

		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);

		bindRequest = new EmailBindRequest(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the current address is refreshed when the user comes back from
		// later screens.
		showCurrentEmail();
	}

	/**
	 *  显示当前的邮箱地址
	 */
	private void showCurrentEmail() {
		String account_account = UserPrefs.getLastLoginUserName(UserEmailBindActivity.this);
		account = AccountDao.getInstance().findByAccount(account_account);
		AppLogger.getDevLoggerI().debug("account:"+account);
        account = AccountDao.getInstance().findByAccount(UserPrefs.getLastLoginUserName(UserEmailBindActivity.this));
		// When no stored account matches the last login name, tip2 keeps its layout text.
		if (account != null) {
			tip2TextView.setText(String.format(
					getString(R.string.user_email_change_current),
					StringUtil2.formatEmail(account.getEmail())));
		}
	}

	@Override
	public void onBarLeftClick(View v) {
		onBackPressed();
	}

	@Override
    public void onBackPressed() {
        //点击前面页面的“绑定邮箱”的文本框进入，点一下“返回”按钮事件
        if(emailType == 2){
            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_BindedEmail_Back), null);
        }
        //点击修改邮箱的“新邮箱绑定”页面的”返回“按钮
        else if(emailType == 4){
            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ChangeBindedEmail_NewEmail_Back), null);
        }
        AppManager.getInstance().endActivityPath("bind_email");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextButton:
			 //点击前面页面的“绑定邮箱”的文本框进入，点一下“下一步”按钮事件
	        if(emailType == 2){
	            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_BindedEmail_Next), null);
	        }
	        //点击修改邮箱的“新邮箱绑定”页面的”下一步“按钮
	        else if(emailType == 4){
	            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ChangeBindedEmail_NewEmail_Next), null);
	        }
			// The dialog and the bar stay up until onResult dismisses them.
			showDialog(UserEmailBindActivity.this, getString(R.string.user_identify_getting_code));
			navigationBar.showLoadProgressBar();
			// Kept in a field so startIdentify can forward the address once the asynchronous
			// result arrives.
			email = emailEditText.getText().toString();
			bindRequest.startGetEmailCode(email, emailType);

			break;

		default:
			break;
		}
	}

	@Override
	public void onRightful() {
		// Next is enabled only while the field reports valid input, and each of these callbacks
		// hides the already-bound tip.
		nextButton.setEnabled(true);
		showErrorTip(false);
	}

	@Override
	public void onUnlawful() {
		nextButton.setEnabled(false);
		showErrorTip(false);
	}

	@Override
	public void onClearText() {
		showErrorTip(false);
	}

    @Override
    public void onCancelClick(View view) {
        // Called from the progress dialog's cancel button.
        bindRequest.stopRequest();
    }

    private void startIdentify() {
		Intent intent = new Intent(UserEmailBindActivity.this,
				UserEmailIdentifyActivity.class);
		intent.putExtra("user_contact", email);
		intent.putExtra("get_email_type", emailType);
		startActivity(intent);
	}

	/**
	 * 设置邮箱已经被注册的提示。
	 * 
	 * @param show
	 *            是否显示。
	 */
	private void showErrorTip(boolean show) {
		// Only onResult shows the tip, for code 19; hiding it swaps the icon back to the neutral
		// tip icon.
		if (show) {
			tip3TextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.error_icon, 0, 0, 0);
			tip3TextView.setText(R.string.user_email_has_bind_tip);
			tip3TextView.setTextColor(getResources().getColor(R.color.red));
			tip3TextView.setVisibility(View.VISIBLE);
		} else {
			tip3TextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.tip_icon, 0, 0, 0);
			tip3TextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().popActivityFromPath("bind_email", this);
		// The null check and the reset stop the receiver from being unregistered twice, which
		// Android rejects with an IllegalArgumentException.
		if(closeReceiver != null){
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		if (bindRequest != null) {
			// The request is created in initViews, so it is stopped here along with the screen.
			bindRequest.stop();
		}
	}

	/**
	 * 发送获取邮箱的验证码
	 * 
	 */
	private class EmailBindRequest extends EmailCodeRequest {

		public EmailBindRequest(Context context) {
			super(context);
		}
		
		@Override
		public void onResult(int result) {
			// The progress UI is closed for every result before the code is checked.
			UserEmailBindActivity.this.dismissDialog();
			navigationBar.cancelLoadProgressBar();
			Log.d(getClass().getName(), "result:" + result);

			// 0 opens the code entry screen. 19 means the address is already bound, so the input is
			// marked invalid, which disables Next through onUnlawful, and then the error tip shows.
			// Any other code is shown as a toast.
			if (result == 0) {
				startIdentify();
			} else if (result == 19) {
				// 邮箱已被绑定
                emailEditText.setUnlawful();
				showErrorTip(true);
            } else {
				ToastUtil2.showToast(result);
			}
		}

		@Override
		public void stopRequest() {
			super.stopRequest();
		}

	}
	
	/**
	 * 接收关闭本页面的广播接收器
	 */
	public class ActivityCloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter registered in onCreate holds only this action, and the check also ignores
			// any other intent delivered here.
			if("set_password_bind_close_action".equals(action)){
				// Finishing runs onDestroy, which pops the bind_email path and unregisters this
				// receiver.
				finish();
			}
		}

	}

}

/*
 * Shows a login form prefilled with a fixed user name and password, and on a login press with both
 * fields filled it logs in through Session. When the login succeeds, it copies the new session and
 * its server path into the VelravikCloud singleton and then opens OssActivity, which relies on
 * that state.
 */
package com.velravik.oss.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.example.ossdemo.R;

public class MainActivity extends Activity implements View.OnClickListener {

	private EditText userNameEditTv;
	private EditText userPwdEditTv;
	private Button loginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		userNameEditTv = (EditText) findViewById(R.id.user_name_edit);
		userPwdEditTv = (EditText) findViewById(R.id.user_pwd_edit);
		loginBtn = (Button) findViewById(R.id.login_btn);

		loginBtn.setOnClickListener(this);

		userNameEditTv.setText("demo.user@example.com");
		userPwdEditTv.setText("PASSWORD_PLACEHOLDER");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the login button is registered with this listener in this activity, so no other
		// view reaches this method.
		if (R.id.login_btn == id) {
			login();
		}
	}

	private void login() {
		// TextUtils.isEmpty treats null and zero-length text as empty, so a press with either
		// field blank does nothing and sends no request.
		if (!TextUtils.isEmpty(userNameEditTv.getText().toString())
				&& !TextUtils.isEmpty(userPwdEditTv.getText().toString())) {
			// The session must be stored in VelravikCloud before OssActivity starts, because its
			// field initializer and onCreate read Session.getSession() at once.
			Session.login(0, userNameEditTv.getText()
					.toString(), userPwdEditTv.getText().toString(),
					AppType.ANDROID, "", null, new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult result) {
							// set session
							VelravikCloud.getVelravikCloud().setSession(
									Session.getSession());
							// The cloud URL comes from the same session object just stored, so
							// both values on VelravikCloud describe one login.
							VelravikCloud.getVelravikCloud().setVelravikCloudUrl(
									Session.getSession().getServerPath());
							// This activity is not finished here, so it stays on the back stack
							// below OssActivity.
							startActivity(new Intent(MainActivity.this,
									OssActivity.class));
						}

						@Override
						public void onOtherFailure(PlatformResult result,
								HttpException exception) {
						}

						@Override
						public void onCommandExecFailure(PlatformResult result,
								int errorCode) {
						}
					});
		}
	}
}

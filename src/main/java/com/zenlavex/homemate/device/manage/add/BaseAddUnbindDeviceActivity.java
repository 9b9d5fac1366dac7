/*
 * Shows a product's name, company and image above a next button and reacts to that button. On a
 * click, a logged-in user sees a dialog with the add-device text and the subclass hook
 * onAddConfirmed runs; anyone else gets the login dialog. Subclasses fill the views through
 * setProductInfo and loadProductImage and report the outcome through handleAddResult, which opens
 * the main screen or shows an error toast. The view fields are bound in onCreate, so those helpers
 * work only after super.onCreate has run.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * 添加未绑定设备的页面
 */
public class BaseAddUnbindDeviceActivity extends BaseActivity {
    private Button nextButton;
    private ImageView productImageView;
    private TextView productNameTextView;
    private TextView companyNameTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_unbind_device);
        // Views must be bound before setListeners, because it dereferences nextButton.
        initViews();
        setListeners();
    }


    private void initViews() {
        nextButton = (Button) findViewById(R.id.nextButton);
        productImageView = (ImageView) findViewById(R.id.productImageView);
        productNameTextView = (TextView) findViewById(R.id.productNameTextView);
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
    }

    /**
     * 设置产品信息
     */
    protected void setProductInfo(String productName, String companyName) {
        productNameTextView.setText(productName);
        companyNameTextView.setText(companyName);
    }

    /**
     * 加载产品图片
     */
    protected void loadProductImage(String url) {
        ImageLoader.getInstance().displayImage(url, productImageView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        LoginManager loginManager = LoginManager.getInstance(mAppContext);
        // Login is checked again on every click rather than cached, so a user who logs in from the
        // dialog and taps again goes on to the add.
        if (loginManager.isLogined()) {
            // The dialog is shown before the hook runs, so it is already visible while the
            // subclass starts its work.
            showDialog(null, getString(R.string.ap_config_add_device));
            onAddConfirmed();
        } else {
            //未登录
            showLoginDialog();
        }
    }

    /**
     * 确认添加后执行，子类实现
     */
    protected void onAddConfirmed() {
    }

    /**
     * 处理添加结果
     *
     * @param result 错误码，0为成功
     */
    protected void handleAddResult(int result) {
        // Zero is success: the main screen opens and this page finishes. Any other value stays on
        // this page as an error toast, for example 9 becomes 27 before it is shown.
        if (result == 0) {
            startActivity(new Intent(mAppContext, MainActivity.class));
            finish();
        } else {
            // 错误码9按27提示
            if (result == 9) {
                result = 27;
            }
            ToastUtil2.showErrorToast(result);
        }
    }

}

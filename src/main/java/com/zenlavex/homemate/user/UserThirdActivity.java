/*
 * Lists the user's linked third-party accounts and opens a detail screen for the row that is
 * tapped. initViews hides the WeChat, QQ and Sina rows when their auth settings are empty, and
 * shows the colourLife row only for the app name "ZhiJia365". On each resume, refreshThirdAccounts
 * rebuilds every row's name text and tag from the ThirdAccountDao records for userId. onClick
 * passes a row's tag (a ThirdAccount, or null when unlinked) to UserThirdInfoActivity together
 * with a numeric register type. The codes 1, 2, 3 and 9 must match between refreshThirdAccounts
 * and onClick.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.List;

/**
 * 用户第三方绑定设置界面
 */
public class UserThirdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected by ButterKnife.bind in onCreate, unlike the other rows, which initViews looks up
     * with findViewById.
     */
    @BindView(R.id.colourLifeRelativeLayout)
    RelativeLayout colourLifeRelativeLayout;//彩生活关联
    @BindView(R.id.colourLifeNickNameTextView)
    TextView colourLifeNickNameTextView;//彩生活名称
    private RelativeLayout weChatRelativeLayout;    //微信帐号项
    private RelativeLayout qqRelativeLayout;        //qq帐号项
    private RelativeLayout sinaRelativeLayout;      //sina帐号项
    private TextView weChatNickNameTextView;//微信昵称
    private TextView qqNickNameTextView;//qq昵称
    private TextView sinaNickNameTextView;//sina昵称
    private ThirdAccountDao thirdAccountDao; //第三方数据库操作对象
    private TextView thirdAuthTipsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_third);
        // Must run before initViews and setListeners, because both use colourLifeRelativeLayout.
        ButterKnife.bind(this);
        initViews();
        setListeners();
    }

    private void setListeners() {
        weChatRelativeLayout.setOnClickListener(this);
        qqRelativeLayout.setOnClickListener(this);
        sinaRelativeLayout.setOnClickListener(this);
        colourLifeRelativeLayout.setOnClickListener(this);
        // The DAO is created here. refreshThirdAccounts, called from onResume, therefore depends
        // on setListeners having run in onCreate.
        thirdAccountDao = new ThirdAccountDao();
    }


    private void initViews() {
        weChatRelativeLayout = (RelativeLayout) findViewById(R.id.weChatRelativeLayout);
        qqRelativeLayout = (RelativeLayout) findViewById(R.id.qqRelativeLayout);
        sinaRelativeLayout = (RelativeLayout) findViewById(R.id.sinaRelativeLayout);
        weChatNickNameTextView = (TextView) findViewById(R.id.weChatNickNameTextView);
        qqNickNameTextView = (TextView) findViewById(R.id.qqNickNameTextView);
        sinaNickNameTextView = (TextView) findViewById(R.id.sinaNickNameTextView);
        thirdAuthTipsTextView = (TextView) findViewById(R.id.thirdAuthTipsTextView);
        // When sAppSetting is null, all three rows stay visible whatever the auth settings are.
        if (ViHomeProApp.sAppSetting != null) {
            String wechatAuth = AppSettingUtil.getWechatAuth();
            String weiboAuth = AppSettingUtil.getWeiboAuth();
            String qqAuth = AppSettingUtil.getQqAuth();
            // TextUtils.isEmpty is true for both null and zero-length strings, so a missing auth
            // setting hides its row.
            if (TextUtils.isEmpty(wechatAuth)) {
                weChatRelativeLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(weiboAuth)) {
                sinaRelativeLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(qqAuth)) {
                qqRelativeLayout.setVisibility(View.GONE);
            }
        }
        if (AppConfig.appName.equals("ZhiJia365")) {
            colourLifeRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            colourLifeRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshThirdAccounts();
    }

    /**
     * 从数据库获取第三方数据刷新界面
     */
    private void refreshThirdAccounts() {
        //微信
        weChatNickNameTextView.setText(R.string.user_phone_no);
        // Texts and tags are reset first, so an account unlinked since the last resume leaves no
        // stale name or tag. Rows with no matching record keep the "no" text.
        weChatRelativeLayout.setTag(null);
        //qq
        qqNickNameTextView.setText(R.string.user_phone_no);
        qqRelativeLayout.setTag(null);
        //sina
        sinaNickNameTextView.setText(R.string.user_phone_no);
        sinaRelativeLayout.setTag(null);
        //彩生活
        colourLifeNickNameTextView.setText(R.string.user_phone_no);
        colourLifeRelativeLayout.setTag(null);
        // The tip is formatted with the app name taken from the com.velravik.cloud resource set.
        String authLoginTips = String.format(getResources().getString(R.string.auth_login_tips), getString(com.velravik.cloud.R.string.app_name));
        thirdAuthTipsTextView.setText(authLoginTips);
        List<ThirdAccount> thirdAccountList = thirdAccountDao.getByUserId(userId);
        // If several records share a register type, the last one in the list sets that row's name
        // and tag.
        for (ThirdAccount thirdAccount : thirdAccountList) {
            // Records with a register type other than 1, 2, 3 or 9 are ignored.
            if (thirdAccount.getRegisterType() == 1) {//微信
                weChatNickNameTextView.setText(thirdAccount.getThirdUserName());
                weChatRelativeLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 2) {//qq
                qqNickNameTextView.setText(thirdAccount.getThirdUserName());
                qqRelativeLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 3) {//sina
                sinaNickNameTextView.setText(thirdAccount.getThirdUserName());
                sinaRelativeLayout.setTag(thirdAccount);
            } else if (thirdAccount.getRegisterType() == 9) {//彩生活
                colourLifeNickNameTextView.setText(thirdAccount.getThirdUserName());
                colourLifeRelativeLayout.setTag(thirdAccount);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int registerType;
        switch (v.getId()) {
            case R.id.weChatRelativeLayout://微信
                registerType = 1;
                break;
            case R.id.qqRelativeLayout://qq
                registerType = 2;
                break;
            case R.id.sinaRelativeLayout://sina
                registerType = 3;
                break;
            case R.id.colourLifeRelativeLayout://彩生活
                registerType = 9;
                break;
            // Only the four rows register this listener, so the fallback to 1 is not reached from
            // them.
            default:
                registerType = 1;
                break;
        }
        // For an unlinked row the tag is null, so a null extra is sent and the detail screen
        // relies on register_type alone.
        Serializable serializable = (Serializable) v.getTag();
        Intent intent = new Intent(mContext, UserThirdInfoActivity.class);
        intent.putExtra("register_type", registerType);
        intent.putExtra("third_account", serializable);
        startActivity(intent);
    }


}

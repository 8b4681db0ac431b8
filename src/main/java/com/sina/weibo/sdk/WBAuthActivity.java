/*
 * Runs Weibo authorization before sharing. onCreate copies the share type, title and image URL
 * from the launching intent. If a stored token is still valid and the "connect" extra is false, it
 * forwards those values to WBShareActivity. Otherwise it starts SSO authorization, and
 * onActivityResult hands the result back to SsoHandler so that AuthListener is called. On success
 * AuthListener saves the token and forwards the same extras; on failure, cancel or exception it
 * shows a toast and finishes.
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmefen.mcbt.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WBAuthActivity extends Activity {
    private static final String TAG = "weibosdk";
    /**
     * Defaults to 1 and is replaced in onCreate by the intent extra, which uses the same default,
     * then passed on unchanged to WBShareActivity.
     */
    private int mShareType = 1;
    /**
     * When true, a valid stored token is ignored and authorization runs again.
     */
    private boolean isConnect = false;
    private Context mContext;

    private SsoHandler      mSsoHandler;
    private AuthInfo        mAuthInfo;
    private Oauth2AccessToken mAccessToken;
    private String mTitle;
    private String mImgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        mShareType = getIntent().getIntExtra("key_share_type", 1);
        mTitle = getIntent().getStringExtra("title");
        mImgUrl = getIntent().getStringExtra("imgUrl");
        isConnect = getIntent().getBooleanExtra("connect", false);
        mAuthInfo = new AuthInfo(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
        // onActivityResult null-checks this field, since the activity can receive results only
        // after it is built here.
        mSsoHandler = new SsoHandler(WBAuthActivity.this, mAuthInfo);
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        // A token read from AccessTokenKeeper skips authorization only if it is still valid and no
        // reconnect was requested; finish() removes this screen so Back does not return to it.
        if(mAccessToken.isSessionValid() && isConnect == false) {
            updateTokenView(true);
            Intent intent = new Intent(WBAuthActivity.this, WBShareActivity.class);
            intent.putExtra("key_share_type", mShareType);
            intent.putExtra("title", mTitle);
            intent.putExtra("imgUrl", mImgUrl);

            startActivity(intent);
            finish();
        } else {
            // AuthListener receives the outcome, so every later step for this path happens in its
            // callbacks.
            mSsoHandler.authorizeClientSso(new AuthListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Without this call the SSO flow started in onCreate never reaches AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Formats the token's expiry time as yyyy/MM/dd HH:mm:ss into a local message; hasExisted
     * prefixes "existed" for a token that was loaded rather than just issued.
     */
    private void updateTokenView(boolean hasExisted) {
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(mAccessToken.getExpiresTime()));
        String message = String.format("format_1", mAccessToken.getToken(), date);
        if (hasExisted) {
            message = "existed\n" + message;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Inner class so its callbacks can read the share fields and start or finish this activity.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            String phoneNum =  mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {
                updateTokenView(false);
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(WBAuthActivity.this, mAccessToken);
                Intent intent = new Intent(WBAuthActivity.this, WBShareActivity.class);
                intent.putExtra("key_share_type", mShareType);

                intent.putExtra("title", mTitle);
                intent.putExtra("imgUrl", mImgUrl);

                startActivity(intent);
                finish();
            } else {
                // An invalid parse may still carry an authorization code; it is appended to the
                // toast only when non-empty.
                String code = values.getString("code");
                String message = "false";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(WBAuthActivity.this, message, Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void onCancel() {
            // A user cancel ends the activity without saving anything.
            Toast.makeText(WBAuthActivity.this,
                    "cancel", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Shows the exception message and closes, leaving any stored token untouched.
            Toast.makeText(WBAuthActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

}

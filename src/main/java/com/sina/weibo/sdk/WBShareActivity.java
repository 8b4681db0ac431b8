package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.util.AppUtils;

/**
 * Hands the title and image it is given ("title", "imgUrl") to the Weibo app's share screen.
 * Without the Weibo app it says so and closes.
 */
public class WBShareActivity extends Activity {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isAppInstalled(this, WEIBO_PACKAGE)) {
            String title = getIntent().getStringExtra("title");
            String imgUrl = getIntent().getStringExtra("imgUrl");
            Intent share = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
            share.putExtra(Intent.EXTRA_TEXT, title);
            if (TextUtils.isEmpty(imgUrl)) {
                share.setType("text/plain");
            } else {
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
            }
            startActivity(share);
        } else {
            Toast.makeText(this, R.string.install_weibo, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}

package com.valmefen.mcbt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's entry (launcher, push taps): opens MainActivity, handing on the "bridgeUrl" and
 * "notifiUrl" extras it was started with.
 */
public class IntroActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, MainActivity.class);
        main.putExtra("bridgeUrl", getIntent().getStringExtra("bridgeUrl"));
        main.putExtra("notifiUrl", getIntent().getStringExtra("notifiUrl"));
        startActivity(main);
        finish();
    }
}

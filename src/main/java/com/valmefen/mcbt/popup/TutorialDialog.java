/*
 * Shows a full-screen tutorial overlay that animates a moving image, underlines the skip text and
 * routes the push, skip and close views to the three listeners passed to the constructor in that
 * order. When MainActivity's debug flag is the string "true", the tutorial layout is hidden and no
 * animation or listener is set up. Back handling matches PushPopupDialog: it clears the ranging
 * service's popup flag and finishes any live PushPopupActivity.
 */
package com.valmefen.mcbt.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.vellatra.recosample.RecoBackgroundRangingService;

/**
 * 튜토리얼 Dialog
 */
public final class TutorialDialog extends Dialog {

    private ImageView closeButton;
    private ImageView moveImage;
    private TextView skipView;
    private TextView pushView;
    private RelativeLayout layout;

    private View.OnClickListener pushListener;
    private View.OnClickListener skipListener;
    private View.OnClickListener closeListener;
    /**
     * Kept to load the animation and the skip string in onCreate.
     */
    private Context context;

	public TutorialDialog(Context context, View.OnClickListener btnListener, View.OnClickListener btnListener2, View.OnClickListener btnListener3) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.pushListener = btnListener;
		this.skipListener = btnListener2;
		this.closeListener = btnListener3;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		// A darker dim than the push popup's 0.7.
		lpWindow.dimAmount = 0.9f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.tutorial_dialog);

		layout = findViewById(R.id.main_tutorial_layout);
		closeButton = findViewById(R.id.main_tutorial_close);
		moveImage = findViewById(R.id.main_tutorial_move_img);
		skipView = findViewById(R.id.main_tutorial_skip);
		pushView = findViewById(R.id.main_tutorial_push);

		// Calling equals on the literal means a null debugFlag simply counts as not "true".
		if ("true".equals(MainActivity.debugFlag)) layout.setVisibility(View.GONE);
		else {
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_translate);
            moveImage.startAnimation(animation);

			String text = context.getString(R.string.tutorial_skip);
			SpannableString spannableString = new SpannableString(text);
			// The span runs from 0 to the string's length, so the whole skip text is underlined.
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
			skipView.setText(spannableString);

			closeButton.setOnClickListener(closeListener);
			pushView.setOnClickListener(pushListener);

			skipView.setOnClickListener(skipListener);
		}
	}

	@Override
	public final void onBackPressed() {
		RecoBackgroundRangingService.isPopupShown = false;
		// The static instance is null when no push popup activity is live, hence the check.
		PushPopupActivity pushActivity = (PushPopupActivity) PushPopupActivity.instance;
		if (pushActivity != null) pushActivity.finish();
		super.onBackPressed();
	}

}

/*
 * Shows a pushed image in a full-screen translucent dialog over a dimmed, possibly locked screen,
 * and passes taps to listeners the caller supplies. The image is loaded through Universal Image
 * Loader only when a URL was given. Pressing back clears the ranging service's popup flag and
 * finishes the current PushPopupActivity.
 */
package com.valmefen.mcbt.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.vellatra.recosample.RecoBackgroundRangingService;

/**
 * 푸시 이미지 팝업 Dialog
 */
public final class PushPopupDialog extends Dialog {

	private String imageUrl;
	private ImageView popupImage;
	private ImageView closeButton;
	private View.OnClickListener imageClickListener;
	private View.OnClickListener closeClickListener;

	/**
	 * The url argument is stored as the image address, and message is not stored.
	 */
	public PushPopupDialog(Context context, String url, String message, View.OnClickListener imgListener, View.OnClickListener btnListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.imageUrl = url;
		this.imageClickListener = imgListener;
		this.closeClickListener = btnListener;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		// Darkens what lies behind the dialog by 0.7 on a 0 to 1 scale.
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.custom_dialog);

		closeButton = findViewById(R.id.push_close);
		popupImage = findViewById(R.id.popup_image);

		if (imageUrl != null) {
			// 팝업 이미지 세팅
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Caches the loaded image in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc()
					.build();
			// ImageLoader must already be initialised before this call.
			imageLoader.displayImage(imageUrl, new ImageViewAware(popupImage), options, null, null);
		}

		// The close listener is attached only together with an image listener, so with a null
		// image listener neither view gets a click handler.
		if (imageClickListener != null && closeClickListener != null) {
			popupImage.setOnClickListener(imageClickListener);
			closeButton.setOnClickListener(closeClickListener);
		} else if (imageClickListener != null && closeClickListener == null) {
			popupImage.setOnClickListener(imageClickListener);
		}
	}

	@Override
	public final void onBackPressed() {
		// Resets the service's shared flag before the activity and dialog close.
		RecoBackgroundRangingService.isPopupShown = false;
		PushPopupActivity pushActivity = (PushPopupActivity) PushPopupActivity.instance;
		if (pushActivity != null) pushActivity.finish();
		super.onBackPressed();
	}

}

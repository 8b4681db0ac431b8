/*
 * Shows a full-screen translucent push popup with an image loaded from an address and optional
 * click handlers for the image and a close button. The constructors only store values. onCreate
 * runs when the dialog is first created: it sets the window flags, inflates the layout, starts
 * loading the image and attaches the listeners. Pressing back clears the popup-click flag it
 * shares with the background ranging service, then finishes the push popup activity if one is
 * running.
 */
package com.valmefen.mcbt.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellatra.recosample.RecoBackgroundRangingService;

import java.io.InputStream;
import java.net.URL;

/**
 * @class describe
 * 메인에서 푸시 팝업 오픈하는 페이지에 대한 다이얼로그 설정 클래스
 */
public class CustomDialog extends Dialog {

	private Context mContext;

	private ImageView popupImg;
	private ImageView popupCloseBtn;

	private String mTitle;
	private String mContent;
	private Button mLeftButton;
	private Button mRightButton;
	private View.OnClickListener mLinkUrlClickListener;
	private View.OnClickListener mCloseClickListener;

	// 원본 팝업 이미지 저장
	private Bitmap mBitmap;

	// 이미지 주소
	private String notiImg;

	// 이미지 클릭 시 걸리는 주소
	private String notiUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// With FLAG_DIM_BEHIND set, this value darkens the content behind the dialog by 70
		// percent, on a scale where 0 means no dimming and 1 means fully black.
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);

		// 다이얼로그 레이아웃 설정
		setContentView(R.layout.custom_dialog);

		// 푸시 닫기 버튼
		popupCloseBtn = (ImageView) findViewById(R.id.push_close);

		// 팝업 이미지
		popupImg = (ImageView) findViewById(R.id.popup_image);

		// 푸시 이미지 불러오기
		if (notiImg != null) {
			// This call must come after popupImg is looked up, because the loader draws into that
			// view. A null address skips loading and leaves popupImg as it was inflated.
			imageloading(notiImg);
		}
		// 이미지 링크와 창 닫기 링크 모두 적용 될 경우
		if(mLinkUrlClickListener != null && mCloseClickListener != null) {
			popupImg.setOnClickListener(mLinkUrlClickListener);
			popupCloseBtn.setOnClickListener(mCloseClickListener);
		// 이미지 링크만 적용될 경우
		}else if(mLinkUrlClickListener != null && mCloseClickListener == null) {
			// In this link-only case the close button gets no click handler. When only the close
			// listener is non-null, neither branch runs, so neither view gets a handler.
			popupImg.setOnClickListener(mLinkUrlClickListener);
		}
	}

	/**
	 * Hands the address to the Universal Image Loader singleton, which loads the image off the UI
	 * thread into popupImg and caches it in memory and on disk, so a repeat popup of the same
	 * image skips the download. The loader must already be initialised with a configuration.
	 */
	private void imageloading(String img) {

		ImageLoader imageLoader = ImageLoader.getInstance();

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		imageLoader.displayImage(img, popupImg, defaultOptions);

	}

	/**
	 * With this constructor notiImg stays null, so onCreate loads no image, and only the image
	 * click handler can be attached.
	 */
	public CustomDialog(Context context, String title,
			View.OnClickListener singleListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mTitle = title;
		this.mLinkUrlClickListener = singleListener;
	}

	/**
	 * The image at notiImg is loaded in onCreate, and the image and close handlers are both
	 * attached only if both are non-null.
	 */
	public CustomDialog(Context context, String notiImg,String notiUrl,
			View.OnClickListener linkUrlListener,
			View.OnClickListener closeListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.notiImg = notiImg;
		this.notiUrl = notiUrl;
		this.mLinkUrlClickListener = linkUrlListener;
		this.mCloseClickListener = closeListener;
	}

	/**
	 * Stores the same values as the image constructor, plus a title and content text.
	 */
	public CustomDialog(Context context, String title, String content,
			String notiImg, String notiUrl,
			View.OnClickListener linkUrlListener,
			View.OnClickListener closeListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mTitle = title;
		this.mContent = content;
		this.notiImg = notiImg;
		this.notiUrl = notiUrl;
		this.mLinkUrlClickListener = linkUrlListener;
		this.mCloseClickListener = closeListener;
	}

	// 팝업 클릭 상태를 해제하고 푸시 팝업 액티비티를 종료하는 부분
	@Override
	public void onBackPressed() {
		RecoBackgroundRangingService.isClickPopup = false;
		// PushPopupActivity.instance is a static reference that can be null, so it is checked before finish and the
		// dialog then closes as usual.
		PushPopupActivity aActivity = (PushPopupActivity) PushPopupActivity.instance;
		if (aActivity != null) {
			aActivity.finish();
		}
		// The base handler cancels the dialog after the activity has been asked to finish.
		super.onBackPressed();
	}

	// 팝업 이미지를 비트맵으로 내려받는 작업 (현재 사용되지 않음)
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// Only the first address passed to execute is used.
			String urldisplay = urls[0];

			try {
				InputStream in = new URL(urldisplay).openStream();
				// The decoded bitmap goes into the enclosing dialog's mBitmap field. If opening or
				// decoding fails, the method returns whatever mBitmap held before, which is null
				// if it was never set.
				mBitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}

			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// This runs on the UI thread, so the view can be updated here. A null result clears
			// the image.
			bmImage.setImageBitmap(result);
		}
	}

}

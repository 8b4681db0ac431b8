/*
 * Shows the main-screen tutorial as a full-screen translucent dialog dimmed heavily behind. The
 * constructor stores the push, skip and close click handlers. onCreate first runs init, which sets
 * the window flags and content view, then initView, which looks up the views. Unless
 * MainActivity.debugFlag equals "true", initView also starts the move animation, underlines the
 * skip text and attaches the handlers. Pressing back clears the shared popup-click flag and
 * finishes the push popup activity if one exists.
 */
package com.valmefen.mcbt.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.vellatra.recosample.RecoBackgroundRangingService;

/**
 * 메인 튜토리얼 팝업관련 클래스
 */
public class CustomTutorialDialog extends Dialog {

	private Context mContext;

	private ImageView mMainTutorialClose;
	private ImageView mMainTutorialMoveImg;
	private TextView mMainTutorialSkip, mMainTutorialPushLayout;
	private RelativeLayout mMainTutorialLayout;

	private View.OnClickListener mCloseClickListener;
	private View.OnClickListener mPushClickListener;
	private View.OnClickListener mSkipClickListener;

	// Tutorial 생성자
	public CustomTutorialDialog(Context context,
			View.OnClickListener pushListener,
			View.OnClickListener skipListener,
			View.OnClickListener closeListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mPushClickListener = pushListener;
		this.mSkipClickListener = skipListener;
		this.mCloseClickListener = closeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before initView, because findViewById only finds views once setContentView
		// has inflated the layout.
		init();
		initView();
	}

	/**
	 * @Description Dialog창 셋팅 작업
	 **/
	private void init() {
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// A dim amount of 0.9 on the 0 to 1 scale darkens the background more than the push popup
		// does, which uses 0.7.
		lpWindow.dimAmount = 0.9f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.tutorial_dialog);
	}

	/**
	 * @Description UI 레이아웃 설정
	 **/
	private void initView() {

		mMainTutorialLayout = (RelativeLayout) findViewById(R.id.main_tutorial_layout);
		// 닫기 버튼
		mMainTutorialClose = (ImageView) findViewById(R.id.main_tutorial_close);

		// 이동
		mMainTutorialMoveImg = (ImageView) findViewById(R.id.main_tutorial_move_img);

		// 건너뛰기
		mMainTutorialSkip = (TextView) findViewById(R.id.main_tutorial_skip);

		// 푸시 수신설정
		mMainTutorialPushLayout = (TextView) findViewById(R.id.main_tutorial_push);

		// The comparison is done on the string literal, so a null debugFlag falls through to the
		// normal tutorial. In debug mode the whole tutorial layout is hidden and no click handlers
		// are attached.
		if ("true".equals(MainActivity.debugFlag)) {
			mMainTutorialLayout.setVisibility(View.GONE);
			return;
		} else {
			// 이동 애니메이션 설정
			mMainTutorialMoveImg.startAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.main_translate));
			
			SpannableString content = new SpannableString(
					mContext.getString(R.string.tutorial_skip));
			// The underline covers the whole text, from index 0 to its length. For example, a
			// 4-character label gets the span 0 to 4, with the flags argument set to 0.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			// 건너뛰기 밑줄
			mMainTutorialSkip.setText(content);

			// listener 부분
			mMainTutorialClose.setOnClickListener(mCloseClickListener);
			// The push setting is a TextView, so its handler fires on a tap anywhere on that text.
			mMainTutorialPushLayout.setOnClickListener(mPushClickListener);
			mMainTutorialSkip.setOnClickListener(mSkipClickListener);
		}

	}

	// 팝업 클릭 상태를 해제하고 푸시 팝업 액티비티를 종료하는 부분
	@Override
	public void onBackPressed() {
		RecoBackgroundRangingService.isClickPopup = false;
		// PushPopupActivity.instance is static and can be null. The popup-click flag is cleared before the activity
		// and the dialog close.
		PushPopupActivity aActivity = (PushPopupActivity) PushPopupActivity.instance;
		if (aActivity != null) {
			aActivity.finish();
		}
		super.onBackPressed();
	}

}

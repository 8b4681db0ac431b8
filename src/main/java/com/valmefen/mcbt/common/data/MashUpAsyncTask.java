/*
 * Runs one MashUpHandler.callMashUp request on a worker thread and returns its MashUpResult on the
 * UI thread through MashUpCallback. The constructor builds a LoadingDialog, which is shown in
 * onPreExecute and dismissed in callback before the callback runs. Cancelling the dialog cancels
 * the task, and onCancelled then sends a user-cancel result in place of onPostExecute. Only the
 * first query map passed to execute is sent.
 */
package com.valmefen.mcbt.common.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.valmefen.mcbt.LoadingDialog;

import java.util.HashMap;

public class MashUpAsyncTask extends AsyncTask<HashMap<String, String>, Integer, MashUpResult> implements DialogInterface.OnCancelListener {
	private static final String TAG = MashUpAsyncTask.class.getSimpleName();

	private Context mContext = null;
	private MashUpCallback mCallback = null;
	private boolean mLogin = true;
	
	/**
	 * 데이터 호출중 표시하는 다이얼로그 (Plz wait...)
	 */
	private Dialog mLoadingDialog = null;
	private int method = 0;
	private String url = null;
	private long mElapsedTime;
	private boolean mShowLoadingDialog = false;

	/**
	 * 생성자.
	 * @param context    - 콘텍스트
	 * @param method	 - 메소드 타입
	 * @param url		 - 요청 URL
	 * @param callback   - 콜백
	 * @param showLoadingDialog - 로딩 다이얼로그 표시 여부
	 */
	public MashUpAsyncTask(Context context, int method, String url, MashUpCallback callback, boolean showLoadingDialog) {
		this.mContext  = context;
		this.mCallback = callback;
		this.method    = method;
		this.url       = url;
		this.mLoadingDialog = new LoadingDialog(mContext);
		// The task listens for the dialog's cancel, so a user cancelling the dialog reaches
		// onCancel and stops the request.
		this.mLoadingDialog.setOnCancelListener(this);
		this.mShowLoadingDialog = showLoadingDialog;
	}

	/**
	 * 콜백 변경
	 * @param callback
	 */
	public void setCallback(MashUpCallback callback) {
		mCallback = callback;
	}

	@Override
	protected MashUpResult doInBackground(HashMap<String, String>... params) {
		Thread.currentThread().setName(TAG);
		// If execute gets no map, this returns null and the callback receives null.
		if (params != null && params.length >= 1) {
			MashUpResult result = null;
			try {
				HashMap<String, String> query = params[0];
				long start = System.currentTimeMillis();
				result = MashUpHandler.callMashUp(mContext, this.method, query, this.url);
				mElapsedTime = System.currentTimeMillis() - start;
			} catch (Exception ex) {
				Log.d("mashup", "" + ex);
			}
			return result;
		}
		return null;
	}

	protected void onPreExecute() {
		// Once the earlier checks pass, the cast needs the context to be an Activity. A finishing
		// activity skips the dialog.
		if( mShowLoadingDialog && mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing() )
			mLoadingDialog.show();

		super.onPreExecute();
	}

	protected void onPostExecute(MashUpResult result) {
		super.onPostExecute(result);
		callback(result);
	};
	private void callback(MashUpResult result) {
		// Dismiss errors are swallowed so the callback below still runs.
		if (mLoadingDialog != null)
			try {
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
			} catch (Exception e) {
			}

		if (mCallback != null)
		{
			try
			{
				mCallback.onMashUpCallback(result);
			}
			catch (Exception e)
			{
				Log.e(TAG, "onMashUpCallback failed", e);
			}
		}
	}

	public interface MashUpCallback {
		/**
		 * AsyncTask 작업이 끝난 후 UI 쓰레드에서 호출된다.
		 * 
		 * @param result
		 *            - 수행 결과 MashUpResult 객체.
		 */
		public abstract void onMashUpCallback(MashUpResult result);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// cancel(true) may interrupt the worker thread. AsyncTask then calls onCancelled rather
		// than onPostExecute.
		cancel(true);
	}
	
	@Override
	protected void onCancelled()
	{
		// This user-cancel result goes through the same dismiss-then-callback path as a finished
		// request.
		MashUpResult result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_USER_CANCEL);
		callback(result);
	}

	public boolean isProgressShowing()
	{
		if( mLoadingDialog != null )
			return mLoadingDialog.isShowing();
		else
			return false;
	}
}

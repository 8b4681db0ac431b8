package com.valmefen.mcbt.version.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.version.model.VersionDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 앱 버전정보를 체크
 */
public final class VersionChecker
{
	/** Context */
	private Context context = null;

	/** 리스너 */
	private VersionCallback listener = null;

	private int state = -1;

	/** 로딩다이얼로그 */
	private Dialog dialog = null;

	/**
	 * 생성자
	 * @param context
	 * @param initialize_listener
	 */
	public VersionChecker(final Context context, final VersionCallback initialize_listener)
	{

		// Stored here, but requestVersion replaces it with its own argument.
		this.context = context;
		listener     = initialize_listener;

	}

	/**
	 * 버전정보 요청
	 * @param context			context
	 * @param params            queryParams
	 */
	public final void requestVersion (final Context context, HashMap<String, String> params, boolean isDebug)
	{

		// Each call replaces the context and builds a new LoadingDialog, so the dialog field only
		// points to the latest request's dialog.
		this.context = context;
		dialog = new LoadingDialog(this.context);
		final Dialog requestDialog = dialog;

		// The context must be an Activity for this cast; the dialog is shown only while that
		// Activity is not finishing.
		if(this.context != null && dialog != null && !((Activity)this.context).isFinishing()) {
			dialog.show();
		}

		// Retrofit rejects a base URL whose path does not end in '/'.
		String strHostDomain = this.context.getString(R.string.OPEN_HOST_DOMAIN_SSL);

		Interface service = new Retrofit.Builder()
				.baseUrl(strHostDomain)
				.addConverterFactory(GsonConverterFactory.create())
				.build()
				.create(Interface.class);

		Call<ServerResponse> call  = service.getVersionData(params);
		// Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread.
		call.enqueue(new Callback<ServerResponse>() {
			@Override
			public final void onResponse(final Call<ServerResponse> call, final Response<ServerResponse> response) {

				// Only 200 is parsed. Any other code closes the dialog and the listener receives
				// null.
				if(response.code() == 200) {

					// 정상수신
					try {

						ArrayList<VersionDataSet> lstData = new ArrayList<>();
						VersionDataSet data = new VersionDataSet();
						Gson gson = new Gson();
						// Parses the "android" entry of RESULT into one VersionDataSet. A null
						// body or a missing entry throws and falls into the catch below.
						data = gson.fromJson(((ServerResponse) response.body()).getRESULT().get("android").toString(), VersionDataSet.class);
						lstData.add(data);

						if(listener != null) {
							listener.onVersionResult(lstData);
						}

						AppUtils.dismissSafely(requestDialog);

					} catch(Exception e) {

						// On any parsing exception the listener receives null instead of a list.
						if(listener != null) {
							listener.onVersionResult(null);
						}

						AppUtils.dismissSafely(requestDialog);
					}

				} else {

					// 404, 500 등 HTTP CODE
					AppUtils.dismissSafely(requestDialog);
					if(listener != null) {
						listener.onVersionResult(null);
					}
				}

			}

			@Override
			public final void onFailure(final Call<ServerResponse> call, final Throwable t) {

				// On a network failure the dialog is dismissed and the listener receives null too.
				AppUtils.dismissSafely(requestDialog);
				if(listener != null) {
					listener.onVersionResult(null);
				}
				t.toString();

			}
		});
	}

	/**
	 * 콜백 리스너
	 */
	public interface VersionCallback
	{
		/**
		 * list holds exactly one item on success and is null when parsing, the answer or the network failed.
		 */
		void onVersionResult(final ArrayList<VersionDataSet> list);
	}

}

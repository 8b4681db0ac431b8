/*
 * Sends the data map through getPushPostData with Retrofit and passes the reply to a
 * PushPostListener as a list of ApiPushDataSet. requestPushPost may show a LoadingDialog, builds a
 * client on the push host and queues the call with the device, agent and PRV_AH headers. HTTP 200
 * and 201 both parse the data object into a single entry. A 204 response, other codes and network
 * failures deliver null, and the dialog is dismissed in each branch.
 */
package com.valmefen.mcbt.api.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.model.ApiPushDataSet;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerApiResponse;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class PushPostRequest {
	private Context context = null;
	private PushPostListener listener = null;
	private int code = -1;
	private Dialog progressDialog = null;

	public PushPostRequest(Context _Context, PushPostListener _Listener) {
		context = _Context;
		listener = _Listener;
	}

	public final void requestPushPost(Context _context, String _agent, HashMap<String, String> _data, boolean _isShow) {
		// The context given here replaces the constructor's. It is cast to Activity when _isShow
		// is true, so it must then be an Activity.
		context = _context;
		// The dialog is stored in a field that the callback reads when it runs, not in a per-call
		// copy.
		progressDialog = new LoadingDialog(context);

        if (_isShow && context != null) {
			if (progressDialog != null && !((Activity) context).isFinishing()) {
				progressDialog.show();
			}
        }

		// A Retrofit instance is built per call. Its base URL resource must end with a slash, as
		// Retrofit requires.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(context.getString(R.string.OPEN_HOST_PUSH_SSL))
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		Call<ServerApiResponse> call = retrofit.create(Interface.class).getPushPostData(AppUtils.getEncodedDeviceInfo(context), AppUtils.getUserAgent(context), context.getString(R.string.PRV_AH), _agent, _data);

		call.enqueue(new Callback<ServerApiResponse>() {
			@Override
			public void onResponse(Call<ServerApiResponse> call, Response<ServerApiResponse> response) {
				// 201 is accepted alongside 200, so a creation reply is parsed the same way as a
				// plain success.
				if (response.code() == 200 || response.code() == 201) {
					try {
						ArrayList<ApiPushDataSet> dataList = new ArrayList<ApiPushDataSet>();
						Gson gson = new Gson();
						ApiPushDataSet dataSet = new ApiPushDataSet();

						Gson gson2 = new Gson();
						// The data element is parsed from its JSON text, and the http code then
						// comes from the envelope. Example: envelope code 201 gives one entry with
						// code 201. A null body or data throws into the catch below.
						dataSet = gson2.fromJson(response.body().getData().toString(), ApiPushDataSet.class);
						dataSet.setHttp_code(response.body().getHttp_code());
						dataList.add(dataSet);

						if (listener != null) {
							listener.onPushPostResult(dataList);
						}

						AppUtils.dismissSafely(progressDialog);
					} catch (Exception e) {
						// On a parse failure the listener gets null, and the dialog is dismissed
						// only when a listener is set.
						if (listener != null) {
							listener.onPushPostResult(null);
							AppUtils.dismissSafely(progressDialog);
						}
					}

				} else if (response.code() == 204) {
					try {
						if (listener != null) {
							// A 204 response yields null, the same value as a failure.
							listener.onPushPostResult(null);
							AppUtils.dismissSafely(progressDialog);
						}
					} catch (Exception e) {
						if (listener != null) {
							listener.onPushPostResult(null);
							AppUtils.dismissSafely(progressDialog);
						}
					}

				} else {
					// Other codes deliver null to the listener.
					AppUtils.dismissSafely(progressDialog);
					if (listener != null) {
						listener.onPushPostResult(null);
					}
				}
			}

			@Override
			public void onFailure(Call<ServerApiResponse> call, Throwable t) {

				// Network failures dismiss the dialog and deliver null to the listener.
				AppUtils.dismissSafely(progressDialog);
				if (listener != null) {
					listener.onPushPostResult(null);
				}

				t.toString();
			}
		});

	}


	public interface PushPostListener {
		void onPushPostResult(final ArrayList<ApiPushDataSet> _List);
	}

}

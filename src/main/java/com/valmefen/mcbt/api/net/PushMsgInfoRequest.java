/*
 * Fetches message data for the given _memno through Retrofit and passes it to a
 * PushMsgInfoListener. On HTTP 200 the reply becomes a single ApiMsgArrayDataSet. It holds the
 * envelope's http code and description plus the data array parsed into ApiRetrofitDataSet objects.
 * The dialog made for the call is dismissed in each callback branch, apart from a parse failure
 * with no listener. The listener receives null on any failure.
 */
package com.valmefen.mcbt.api.net;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.model.ApiMsgArrayDataSet;
import com.valmefen.mcbt.api.model.ApiRetrofitDataSet;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerApiArrayResponse;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class PushMsgInfoRequest {
	private Context context = null;
	private PushMsgInfoListener listener = null;
	private int code = -1;
	private Dialog progressDialog = null;

	public PushMsgInfoRequest(Context _Context, PushMsgInfoListener _Listener) {
		context = _Context;
		listener = _Listener;
	}

	public final void requestPushMsgInfo(Context _context, String _agent, String _memno, HashMap<String, String> _data, boolean _isShow) {
		// The context given here replaces the constructor's and is used for the dialog, the
		// resources and the request headers.
		context = _context;
		progressDialog = new LoadingDialog(context);
		// Here the dialog is shown on _isShow alone, with no cast to Activity.
		if (_isShow) {
			progressDialog.show();
		}

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(context.getString(R.string.OPEN_HOST_PUSH_SSL))
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		Call<ServerApiArrayResponse> call = retrofit.create(Interface.class).getPushMsgInfoData(AppUtils.getEncodedDeviceInfo(context), AppUtils.getUserAgent(context), context.getString(R.string.PRV_AH), _agent, _memno, _data);

		call.enqueue(new Callback<ServerApiArrayResponse>() {
			@Override
			public void onResponse(Call<ServerApiArrayResponse> call, Response<ServerApiArrayResponse> response) {
				// Only 200 is parsed. Any other code dismisses the dialog and reports null to the
				// listener.
				if (response.code() == 200) {
					try {
						ArrayList<ApiMsgArrayDataSet> dataList = new ArrayList<>();
						Gson gson = new Gson();

						ApiMsgArrayDataSet dataSet = new ApiMsgArrayDataSet();

						Gson gson2 = new Gson();

						// The envelope's code and description go on the wrapper, and the parsed
						// array goes into its data list.
						dataSet.setHttp_code(response.body().getHttp_code());
						dataSet.setHttp_desc(response.body().getHttp_desc());

						JsonElement element = response.body().getData();
						// The JsonElement is parsed directly, without a string round trip.
						// Example: an array of three objects becomes a three-entry list inside one
						// wrapper. On success the listener therefore sees an outer list of exactly
						// one element.
						ArrayList<ApiRetrofitDataSet> data = gson2.fromJson(element, new TypeToken<List<ApiRetrofitDataSet>>(){}.getType());
						dataSet.setData(data);

						dataList.add(dataSet);

						if (listener != null) {
							listener.onResult(dataList);
						}

						AppUtils.dismissSafely(progressDialog);
					} catch (Exception e) {
						// A null body or a data element that is not a valid array ends here. The
						// listener gets null, and the dialog is dismissed only when a listener is
						// set.
						if (listener != null) {
							listener.onResult(null);
							AppUtils.dismissSafely(progressDialog);
						}
					}

				} else {
					AppUtils.dismissSafely(progressDialog);
					if (listener != null) {
						listener.onResult(null);
					}
				}
			}

			@Override
			public void onFailure(Call<ServerApiArrayResponse> call, Throwable t) {

				// Network failures dismiss the dialog and report a null result to the listener.
				AppUtils.dismissSafely(progressDialog);
				if (listener != null) {
					listener.onResult(null);
				}

				t.toString();
			}
		});

	}

	public interface PushMsgInfoListener {
		void onResult(final ArrayList<ApiMsgArrayDataSet> _List);
	}


}

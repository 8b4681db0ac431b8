/*
 * Fetches a list of push records through Retrofit and passes them to a PushListListener as
 * ApiRetrofitDataSet objects. requestPushList may show a LoadingDialog and builds a client on the
 * push host. It sends the encoded device info, the user agent, the PRV_AH string, the agent and
 * the data map, then queues the call. The callback parses the data array only on HTTP 200, then
 * dismisses the dialog. The listener receives the list, or null for any other outcome.
 */
package com.valmefen.mcbt.api.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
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

public final class PushListRequest {
	private Context context = null;
	private PushListListener listener = null;
	private int code = -1;
	private Dialog progressDialog = null;

	public PushListRequest(Context _Context, PushListListener _Listener) {
		context = _Context;
		listener = _Listener;
	}

	public final void requestPushList(Context _context, String _agent, HashMap<String, String> _data, boolean _isShow) {
		// The context given here replaces the constructor's. It is cast to Activity when _isShow
		// is true, so it must then be an Activity.
		context = _context;
		// A new dialog is kept in a field for each call. The callback dismisses whatever that
		// field holds when the response arrives.
		progressDialog = new LoadingDialog(context);

		if (_isShow && context != null) {
			if (progressDialog != null && !((Activity) context).isFinishing()) {
				progressDialog.show();
			}
		}

        // A Retrofit instance is built per request with Gson conversion. Its base URL resource
        // must end with a slash, as Retrofit requires.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_PUSH_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<ServerApiArrayResponse> call = retrofit.create(Interface.class).getPushListData(AppUtils.getEncodedDeviceInfo(context), AppUtils.getUserAgent(context), context.getString(R.string.PRV_AH), _agent, _data);

        // On Android, Retrofit delivers these callbacks on the main thread, so the listener and
        // the dialog dismissal run there.
        call.enqueue(new Callback<ServerApiArrayResponse>() {
            @Override
            public void onResponse(Call<ServerApiArrayResponse> call, Response<ServerApiArrayResponse> response) {
                // Only 200 yields a list. 204, parse errors and other codes deliver null.
                if (response.code() == 200) {
                    try {
                        ArrayList<ApiRetrofitDataSet> dataSet = new ArrayList<>();
                        Gson gson2 = new Gson();
                        JsonElement element = response.body().getData();
                        // The TypeToken keeps the element type List<ApiRetrofitDataSet>, which
                        // erasure would otherwise lose. For a List type Gson builds an ArrayList,
                        // so the assignment holds. Example: [{..},{..}] gives two entries, and []
                        // gives an empty list rather than null.
                        dataSet = gson2.fromJson(element.toString(), new TypeToken<List<ApiRetrofitDataSet>>(){}.getType());

                        if (listener != null) {
                            listener.onResult(dataSet);
                        }

                        AppUtils.dismissSafely(progressDialog);
                    } catch (Exception e) {
                        // A null body or data, or malformed JSON, lands here. The listener gets
                        // null, and the dialog is dismissed only when a listener is set.
                        if (listener != null) {
                            listener.onResult(null);
                            AppUtils.dismissSafely(progressDialog);
                        }
                    }

                } else if (response.code() == 204) {
                    try {
                        if (listener != null) {
                            // On a 204 response the listener cannot tell an empty result from a
                            // failure by the value alone.
                            listener.onResult(null);
                            AppUtils.dismissSafely(progressDialog);
                        }
                    } catch (Exception e) {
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

                // Network failures dismiss the dialog and deliver null to the listener.
                AppUtils.dismissSafely(progressDialog);

                if (listener != null) {
                    listener.onResult(null);
                }

                t.toString();
            }
        });

    }

	public interface PushListListener {
		void onResult(final ArrayList<ApiRetrofitDataSet> _List);
	}

}

/*
 * Runs a MashUp API call in the background with MashUpHandler.callMashUp and hands the result to a
 * ResultCallback on the UI thread, showing a loading dialog while it runs if asked. onPreExecute
 * shows the dialog, doInBackground performs the call with the request type and API path given to
 * the constructor, and onPostExecute dismisses the dialog and delivers the result. If the user
 * cancels the dialog, the task is cancelled and onCancelled delivers a user-cancel result through
 * the same path.
 */
package com.valmefen.mcbt.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.common.data.MashUpHandler;
import com.valmefen.mcbt.common.data.MashUpResult;

import java.util.HashMap;

/**
 * MashUp API 호출을 담당하는 AsyncTask
 * 
 */
public class MashUpTask extends AsyncTask<HashMap<String, String>, Void, MashUpResult> implements DialogInterface.OnCancelListener {

    private static final String logTag = MashUpTask.class.getSimpleName();
    private Context context = null;
    private ResultCallback callback = null;
    /**
     * Defaults to true, but the constructor always replaces it with its argument.
     */
    private boolean showProgress = true;
    private Dialog progressDialog = null;
    private int requestType = 0;
    private String apiPath = null;
    
    public MashUpTask(Context context, int requestType, String apiPath, final ResultCallback callback, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.requestType = requestType;
        this.apiPath = apiPath;
        this.progressDialog = new LoadingDialog(this.context);
        this.progressDialog.setOnCancelListener(this);
        this.showProgress = showProgress;
    }
    
    @Override
    protected MashUpResult doInBackground(HashMap<String, String>... params) {
        return requestMashUp(params);
    }

    private MashUpResult requestMashUp(HashMap<String, String>... params) {
        // Names the worker thread after the class so it can be identified in thread dumps and
        // logs.
        Thread.currentThread().setName(logTag);

        MashUpResult result = null;
        // Only params[0] is read; an empty or null array sends null to the callback.
        if (params != null && params.length > 0) {
            HashMap<String, String> param = params[0];
            try {
            	
                System.currentTimeMillis();
                result = MashUpHandler.callMashUp(context, requestType, param, apiPath);
                System.currentTimeMillis();
            } catch (Exception e) {
            	Log.d("mashup", "" + e);
            }

        }

        return result;
    }

    @Override
    protected void onPostExecute(MashUpResult result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // context is cast to Activity only when showProgress is true and both context and the
        // dialog are non-null, so those callers must pass an Activity.
        if (showProgress && context != null && progressDialog != null && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        super.onPreExecute();
    }

    private void deliverResult(MashUpResult result) {
        // Errors while dismissing the dialog are swallowed so that the callback still runs.
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
        if (callback != null) {
            try {
                callback.onResult(result);
            } catch (Exception e) {
                Log.e(logTag, "onResult failed", e);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the loading dialog is cancelled; interrupting the worker makes AsyncTask
        // call onCancelled rather than onPostExecute.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        MashUpResult result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_USER_CANCEL);

        deliverResult(result);
    }

    /**
     * Implemented by callers to receive the outcome on the UI thread; result may be null when the
     * call threw or no params were given.
     */
    public static interface ResultCallback {
        void onResult(MashUpResult result);
    }
}

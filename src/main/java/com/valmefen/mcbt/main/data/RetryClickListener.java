/*
 * Retry button of the main-data failure alert. It clears MainActivity.isActive and reruns the
 * loader's last load with its stored context, query map and loading flag.
 */
package com.valmefen.mcbt.main.data;

import android.content.DialogInterface;

import com.valmefen.mcbt.MainActivity;

final class RetryClickListener implements DialogInterface.OnClickListener {

    private MainDataResponseHandler handler;

    RetryClickListener(MainDataResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.isActive = false;
        this.handler.loader.load(this.handler.loader.context, this.handler.loader.queryParams, this.handler.loader.showLoading);
    }
}

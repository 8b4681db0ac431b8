/*
 * Shows a transparent, full-window loading popup built from the popup_loading layout. A back press
 * closes it unless the dialog's context implements Cancelable.
 */
package com.valmefen.mcbt;

import android.app.Dialog;
import android.content.Context;

public final class LoadingDialog extends Dialog {

    private Context context;

    public LoadingDialog(Context context) {
        this(context, R.style.Transparent);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, R.style.Transparent);
        this.context = context;

        // The layout is set inside the constructor, so a new instance can be shown right away.
        setContentView(R.layout.popup_loading);
        System.gc();
    }

    @Override
    public final void onBackPressed() {
        if (!(context instanceof Cancelable)) {
            super.onBackPressed();
        }
    }

    // Contexts implementing this keep the dialog open on back press.
    public interface Cancelable {

    }
}

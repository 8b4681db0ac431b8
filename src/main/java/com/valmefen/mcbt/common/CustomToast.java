/*
 * Shows a toast whose view is inflated from the app's common_toast layout, with the message placed
 * in its text view and the toast positioned above the screen centre.
 */
package com.valmefen.mcbt.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.mcbt.R;

/**
 * 커스텀 토스트 메시지를 사용하기 위한 Toast 확장 클래스
 *
 * @see {@link Toast}
 *
 */
public final class CustomToast extends Toast {
    private Context context;

    public CustomToast(Context c) {
        super(c);
        this.context = c;
    }
    
    public final void showCustomToast(String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.common_toast, null);
        TextView toastContentTextView = (TextView) layout.findViewById(R.id.custom_toast_content);
        toastContentTextView.setText(message);
        // With CENTER gravity, a negative y offset moves the toast up, here by 200 pixels.
        this.setGravity(Gravity.CENTER, 0, -200);
        this.setDuration(duration);
        this.setView(layout);
        this.show();
    }
}

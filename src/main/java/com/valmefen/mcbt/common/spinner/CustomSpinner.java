package com.valmefen.mcbt.common.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner that reports a pick even when the same entry is picked again, and tells when its
 * drop-down opens and closes.
 */
public class CustomSpinner extends Spinner {

    /**
     * Opening and closing of the drop-down.
     */
    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    /**
     * Closing of the drop-down.
     */
    public interface OnPopupDismissListener {
        void onPopupDismissed();
    }

    private AdapterView.OnItemSelectedListener selectionListener;
    private OnSpinnerEventsListener spinnerEventsListener;
    private OnPopupDismissListener popupDismissListener;
    private boolean popupOpen;
    /** Set when the Spinner has just reported a pick itself. */
    private boolean reported;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listener for every pick, including a pick of the entry already selected.
     */
    public void setOnItemSelectedEvenIfUnchangedListener(final AdapterView.OnItemSelectedListener listener) {
        selectionListener = listener;
        setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reported = true;
                listener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /** Same as setOnItemSelectedEvenIfUnchangedListener. */
    public void setSelectionListener(AdapterView.OnItemSelectedListener listener) {
        setOnItemSelectedEvenIfUnchangedListener(listener);
    }

    /** Same as setOnItemSelectedEvenIfUnchangedListener. */
    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        setOnItemSelectedEvenIfUnchangedListener(listener);
    }

    public void setOnSpinnerEventListener(OnSpinnerEventsListener listener) {
        spinnerEventsListener = listener;
    }

    public void setOnPopupDismissListener(OnPopupDismissListener listener) {
        popupDismissListener = listener;
    }

    /** Same as setOnPopupDismissListener. */
    public void setPopupDismissListener(OnPopupDismissListener listener) {
        setOnPopupDismissListener(listener);
    }

    @Override
    public void setSelection(int position) {
        boolean unchanged = position == getSelectedItemPosition();
        reported = false;
        super.setSelection(position);
        popupClosed();
        // The Spinner itself stays silent when the selection does not change.
        if (unchanged && !reported && selectionListener != null) {
            selectionListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!popupOpen) {
            popupOpen = true;
            if (spinnerEventsListener != null) {
                spinnerEventsListener.onSpinnerOpened();
            }
        }
        return handled;
    }

    /**
     * The drop-down takes the focus while it shows; getting it back means it has closed, with or
     * without a pick.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            popupClosed();
        }
    }

    private void popupClosed() {
        if (popupOpen) {
            popupOpen = false;
            if (spinnerEventsListener != null) {
                spinnerEventsListener.onSpinnerClosed();
            }
            if (popupDismissListener != null) {
                popupDismissListener.onPopupDismissed();
            }
        }
    }
}

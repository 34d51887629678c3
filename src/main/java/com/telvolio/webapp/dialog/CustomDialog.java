/*
 * A two-button dialog with its own layout, sized to most of the screen width. The first
 * constructor sets a title. The second hides the title and fills in the message and button texts.
 * Both wire the buttons through init, which must run before any view field is used. show(message,
 * cancelText, okText) replaces the texts each time, so one instance can be reused for different
 * messages.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvolio.ktyxcyh.R;

/**
 * Message dialog with a cancel and an ok button. A null cancel listener just dismisses; the ok
 * listener decides itself whether to hide the dialog.
 */
public class CustomDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView okView;

    public CustomDialog(Context context, String title, View.OnClickListener cancel, View.OnClickListener ok) {
        super(context);
        init(cancel, ok);
        // Only the title is set here; the message and button labels keep their layout text until
        // setTexts runs, for example through show(message, cancelText, okText).
        titleView.setText(title);
    }

    public CustomDialog(Context context, String message, String cancelText, String okText,
                        View.OnClickListener cancel, View.OnClickListener ok) {
        super(context);
        init(cancel, ok);
        titleView.setVisibility(View.GONE);
        setTexts(message, cancelText, okText);
    }

    private void init(View.OnClickListener cancel, View.OnClickListener ok) {
        // Requesting the window feature must happen before setContentView, which is why it comes
        // first in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        okView = (TextView) findViewById(R.id.dialog_ok);
        // A null cancel listener is replaced by one that dismisses the dialog, so the cancel
        // button always closes it unless a caller supplies other behaviour.
        if (cancel == null) {
            cancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        cancelView.setOnClickListener(cancel);
        okView.setOnClickListener(ok);
        // Runs after setContentView, so the layout call applies to the window that now holds the
        // content.
        resetSize();
    }

    private void setTexts(String message, String cancelText, String okText) {
        messageView.setText(message);
        cancelView.setText(cancelText);
        okView.setText(okText);
    }

    /**
     * Replaces the texts on every call before showing, so the same dialog can show different
     * messages one after another.
     */
    public void show(String message, String cancelText, String okText) {
        setTexts(message, cancelText, okText);
        show();
    }

    /**
     * Fits the dialog to 80 % of the screen's current width (called again after a rotation).
     */
    public void resetSize() {
        // Example: a screen 1080 px wide gives (int)(1080 * 0.8f) = 864 px; the height follows the
        // content.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}

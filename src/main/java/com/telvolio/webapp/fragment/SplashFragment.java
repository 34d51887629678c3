/*
 * A dialog fragment that shows the launch image full screen and dismisses itself on a timer. Its
 * onDismiss posts two EventBus events that other screens wait for. onDestroy cancels the timer if
 * the fragment goes away first.
 */
package com.telvolio.webapp.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.telvolio.ktyxcyh.R;
import com.telvolio.webapp.modes.CheckUpdate;

import de.greenrobot.event.EventBus;

/**
 * Full-screen launch image, gone after about two seconds.
 */
public class SplashFragment extends DialogFragment {
    /**
     * Created with the fragment, so it posts to the thread that created the fragment.
     */
    private Handler handler = new Handler();
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // dismissAllowingStateLoss lets the timer fire even after the activity has saved its
            // state, where dismiss() would throw.
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the splash; only the timer or code
        // dismisses it.
        setCancelable(false);
        // Started in onCreate, so the 2000 ms count from the fragment's creation, not from when
        // the image appears.
        handler.postDelayed(dismissTask, 2000);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView splash = new ImageView(getActivity());
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(R.mipmap.splash);
        dialog.setContentView(splash);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // MainActivityFixup waits for CheckUpdate(0); WebFragmentFixup shows its loading dialog.
        EventBus.getDefault().post(new CheckUpdate(0));
        // Both events are posted on every dismissal, whether the timer or other code closed the
        // dialog.
        EventBus.getDefault().post("splashOk1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending dismiss so it does not run after the fragment is destroyed.
        handler.removeCallbacks(dismissTask);
    }
}

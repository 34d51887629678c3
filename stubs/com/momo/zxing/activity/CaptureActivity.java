// Stand-in for the camera scanner of the com.momo.zxing library, which can't be had here: there is no
// camera, so it finishes at once with RESULT_CANCELED (a real scan would return "data" and "callback").
package com.momo.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

/* Stand-in for com.google.zxing.client.android.CaptureActivity (ZXing barcode scanner app, not served):
 * there is no camera scan; the screen closes at once and answers "cancelled" with no code. */
package com.google.zxing.client.android;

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

/* Stand-in for com.google.zxing.client.android.RobotActivity (scanner screen of the ZXing client, not
 * served): there is no camera scan; the screen closes at once and answers "cancelled". */
package com.google.zxing.client.android;

public class RobotActivity extends CaptureActivity {
}

/*
 * Displays a fixed layout and closes itself when its close icon is tapped, returning to the
 * previous screen; it keeps no state.
 */
package com.zenlavex.homemate.common.launch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.yidongtwo.R;

public class EggsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eggs);
        // The layout must contain icon_close; if it is missing, findViewById gives null and
        // setting the listener throws.
        ImageView closeView = (ImageView) findViewById(R.id.icon_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

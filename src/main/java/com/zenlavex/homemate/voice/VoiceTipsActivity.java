/*
 * Builds its whole layout in code: a vertical LinearLayout with a ListView of tips and a start
 * button below it. The tips are six arrays joined in the order light, socket, curtain, ac, tv,
 * stb. This differs from the order in VoiceHelperListFragment.TIP_ARRAYS.
 */
package com.zenlavex.homemate.voice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 语音控制介绍：列出可以说的话，点按钮进入语音控制
 */
public class VoiceTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> tips = new ArrayList<>();
        int[] arrays = {R.array.voice_light_tips, R.array.voice_socket_tips, R.array.voice_curtain_tips,
                R.array.voice_ac_tips, R.array.voice_tv_tips, R.array.voice_stb_tips};
        for (int array : arrays) {
            tips.addAll(Arrays.asList(getResources().getStringArray(array)));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tips));
        // Height 0 with weight 1 lets the list take all the height the button leaves, so the
        // button stays on screen however many tips there are.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button startButton = new Button(this);
        startButton.setText(R.string.voice_tips_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VoiceTipsActivity.this, VoiceActivity.class));
                // Finishing here means Back from VoiceActivity does not return to the tips.
                finish();
            }
        });
        root.addView(startButton);
        setContentView(root);
    }
}

/*
 * Shows one or two wheels filled from lists passed in the intent and returns the chosen positions
 * as the activity result. Both wheels use WheelAdapter. The first wheel is hidden when no first
 * list arrives, and the result then carries only the second index.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 一个或两个滚轮的选择页，确定后返回两个滚轮的选中位置
 */
public class WheelViewActivity extends BaseActivity {
    private WheelView firstWheel;
    private WheelView secondWheel;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_view);
        firstWheel = (WheelView) findViewById(R.id.wv_first);
        secondWheel = (WheelView) findViewById(R.id.wv_second);
        Intent intent = getIntent();
        List<WheelBo> firstBos = (List<WheelBo>) intent.getSerializableExtra("first_wheel_bos");
        List<WheelBo> secondBos = (List<WheelBo>) intent.getSerializableExtra("second_wheel_bos");
        // 没有第一个滚轮的数据时只显示第二个
        if (firstBos != null) {
            firstWheel.setAdapter(new WheelAdapter(this, firstBos));
            // A missing index extra defaults to 0, the top item.
            firstWheel.setSelection(intent.getIntExtra("first_selected_index", 0));
        } else {
            firstWheel.setVisibility(View.GONE);
        }
        // The second wheel is always shown. A null second list gives an empty wheel, because
        // WheelAdapter counts a null list as zero rows.
        secondWheel.setAdapter(new WheelAdapter(this, secondBos));
        secondWheel.setSelection(intent.getIntExtra("second_selected_index", 0));
        findViewById(R.id.tv_wheel_confirm).setOnClickListener(this);
        findViewById(R.id.tv_wheel_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wheel_confirm) {
            Intent data = new Intent();
            // Visibility records whether a first list was supplied, so first_selected_index is in
            // the result only when the caller sent first_wheel_bos.
            if (firstWheel.getVisibility() == View.VISIBLE) {
                data.putExtra("first_selected_index", firstWheel.getSelectedItemPosition());
            }
            data.putExtra("second_selected_index", secondWheel.getSelectedItemPosition());
            setResult(RESULT_OK, data);
        }
        // Any other click, such as cancel, finishes without setResult, so the caller gets the
        // platform default, RESULT_CANCELED.
        finish();
    }
}

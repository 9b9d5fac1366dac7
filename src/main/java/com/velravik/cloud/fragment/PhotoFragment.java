/*
 * Inflates and returns the photo layout with no listeners, data or state of its own; any image
 * shown must come from the layout or its callers.
 */
package com.velravik.cloud.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.cloud.R;

/**
 * 用于显示图片
 */
public class PhotoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.velravik_cloud_fragment_photo, null);
        return view;
    }
}

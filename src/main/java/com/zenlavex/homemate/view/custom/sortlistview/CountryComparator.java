package com.zenlavex.homemate.view.custom.sortlistview;

import com.zenlavex.homemate.device.magiccube.add.DeviceSortItem;

import java.util.Comparator;

/**
 * 国家按首字母排序，"#"开头的排在最后
 */
public class CountryComparator implements Comparator<DeviceSortItem> {

    @Override
    public int compare(DeviceSortItem o1, DeviceSortItem o2) {
        return LetterOrder.compare(o1.getLetter(), o2.getLetter());
    }
}

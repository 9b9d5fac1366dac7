package com.zenlavex.homemate.view.custom.sortlistview;

import com.kookong.app.data.BrandList;

import java.util.Comparator;

/**
 * 品牌按拼音首字母排序，"#"开头的排在最后
 */
public class PinyinComparator implements Comparator<BrandList.Brand> {

    @Override
    public int compare(BrandList.Brand o1, BrandList.Brand o2) {
        return LetterOrder.compare(o1.initial, o2.initial);
    }
}

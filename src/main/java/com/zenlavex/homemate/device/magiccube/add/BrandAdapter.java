/*
 * Backs a list view of brands, each row showing a Chinese and an English name, with an optional
 * letter header above the first row of each initial-letter group. The constructor and updateBrands
 * store the list and the header flag. getView inflates or reuses a row and asks
 * getSectionForPosition for the row's letter code. It then compares the row with
 * getPositionForSection to decide whether to show the header, and forwards row clicks to the
 * shared listener. Headers group correctly only when rows with the same initial sit next to each
 * other.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.kookong.app.data.BrandList;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter implements
        SectionIndexer {

    /**
     * Never null after construction, because setBrands replaces a null argument with an empty
     * list, so getCount returns 0 instead of throwing.
     */
    private List<BrandList.Brand> brands;
    private LayoutInflater inflater;
    /**
     * When false, getView hides the letter header on every row, whatever the grouping.
     */
    private boolean showLetters;
    /**
     * Receives the Brand of a clicked row and must be non-null before any row is clicked, since
     * the click handler calls it directly.
     */
    private OnBrandClickListener listener;

    public interface OnBrandClickListener {
        void onItemClick(Object brand);
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear on the next redraw; it does
     * not call notifyDataSetChanged itself.
     */
    public void setBrands(List<BrandList.Brand> brands) {
        if (brands == null) {
            this.brands = new ArrayList<>();
        } else {
            this.brands = brands;
        }
    }

    public void setListener(OnBrandClickListener listener) {
        this.listener = listener;
    }

    public BrandAdapter(Context context, List<BrandList.Brand> brands, boolean showLetters, OnBrandClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.showLetters = showLetters;
        setBrands(brands);
        setListener(listener);
    }

    /**
     * Use this rather than setBrands on a list that is already shown, because only this path
     * triggers a redraw.
     */
    public void updateBrands(List<BrandList.Brand> brands, boolean showLetters) {
        this.showLetters = showLetters;
        setBrands(brands);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.brands.size();
    }

    /**
     * A negative position is clamped to 0, so getItem(-1) returns the first brand; on an empty
     * list List.get still throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        if (position < 0) {
            position = 0;
        }
        return brands.get(position);
    }

    /**
     * The brand's own brandId serves as the row id.
     */
    public long getItemId(int position) {
        return brands.get(position).brandId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder viewHolder;
        if (convertView == null) {
            // Reached only when there is no recycled view to reuse; the holder built here is
            // stored as the view's tag so later binds skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.sortlistview_item, null);
            viewHolder = new BrandViewHolder();
            viewHolder.letterLayout = (RelativeLayout) convertView.findViewById(R.id.letter_name_layout);
            viewHolder.brandLayout = (RelativeLayout) convertView.findViewById(R.id.rl_brand_layout);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.nameZh = (TextView) convertView.findViewById(R.id.device_name_zh);
            viewHolder.nameEn = (TextView) convertView.findViewById(R.id.device_name_en);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) convertView.getTag();
        }

        final BrandList.Brand brand = brands.get(position);

        // The section is the character code of the brand's initial, so an initial of "B" gives 66.
        int section = getSectionForPosition(position);

        //根据position获取分类的首字母的Char ascii值
        if (position == getPositionForSection(section) && showLetters) {
            viewHolder.letterLayout.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(brand.initial);
        } else {
            viewHolder.letterLayout.setVisibility(View.GONE);
            // Clearing the text matters because a recycled row may still carry the letter of the
            // brand it showed before.
            viewHolder.catalog.setText("");
        }

        viewHolder.nameZh.setText(brand.cname);
        viewHolder.nameEn.setText(brand.ename);

        // A new listener is attached on every bind and captures the current brand, so a recycled
        // row reports the brand it now shows, not the earlier one.
        viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(brand);
            }
        });

        return convertView;

    }

    /**
     * Returns the UTF-16 code of the first character of the initial, so "A" gives 65; a null or
     * empty initial throws.
     */
    public int getSectionForPosition(int position) {
        return brands.get(position).initial.charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided; callers of this indexer work only with the numeric
        // character codes.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 10; i < getCount(); i++) {
            if (brands.get(i).initial.toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // BaseAdapter's observable throws IllegalArgumentException on a null observer, so a null
        // is ignored here.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * ViewHolder,加速layout显示
     */
    class BrandViewHolder {
        /**
         * Header strip above the brand row; getView sets it to VISIBLE or GONE for each position.
         */
        RelativeLayout letterLayout;
        RelativeLayout brandLayout;
        TextView catalog;
        TextView nameZh;
        TextView nameEn;
    }

}

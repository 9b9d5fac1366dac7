/*
 * Feeds a RecyclerView with rows of DeviceBrand names, using a private copy of the list passed in.
 * For some app builds the shown name is replaced: either a matching curtain name becomes the
 * rf_curtain text, or in OEM_Vti the name is chosen by device type. A tap on a row's name hands
 * that brand to the registered OnBrandClickListener. The divider under the last row is hidden.
 */
package com.zenlavex.homemate.device.rfhub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter {

    /**
     * Set through setOnBrandClickListener and given the tapped view and the brand at its position.
     */
    public interface OnBrandClickListener {
        public void onBrandClick(View view, DeviceBrand brand);
    }

    /**
     * Entries are copied in, so later changes to the caller's list are only seen after another
     * setBrands call.
     */
    private List<DeviceBrand> brands = new ArrayList<>();
    private Context context;
    private OnBrandClickListener brandClickListener;

    /**
     * A null list leaves the adapter empty.
     */
    public BrandAdapter(Context context, List<DeviceBrand> brands) {
        this.context = context;
        if (brands != null) {
            this.brands.clear();
            this.brands.addAll(brands);
        }
    }

    /**
     * A null argument is ignored: the old contents stay and no refresh is issued.
     */
    public void setBrands(List<DeviceBrand> brands) {
        if (brands != null) {
            this.brands.clear();
            this.brands.addAll(brands);
            notifyDataSetChanged();
        }
    }

    public void setOnBrandClickListener(OnBrandClickListener brandClickListener) {
        this.brandClickListener = brandClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBrandHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a BrandViewHolder.
        bindBrand((BrandViewHolder) holder, position);
    }

    public BrandViewHolder createBrandHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_brand, parent, false);
        return new BrandViewHolder(itemView);
    }

    public void bindBrand(BrandViewHolder holder, final int position) {
        DeviceBrand brand = brands.get(position);
        String brandName = brand.getBrandName();
        // The AoKe and ChuangMing builds replace only a name equal to their curtain string
        // resource; names that are empty or different pass through.
        if (AppConfig.appName.equals("OEM_AoKe")) {//写死窗帘
            if(!StringUtil2.isEmpty(brandName) && brandName.equals(context.getResources().getString(R.string.curtain_aoke))){
                brandName = context.getResources().getString(R.string.rf_curtain);
            }
        }else if (AppConfig.appName.equals("OEM_ChuangMing")) {//写死窗帘
            if(!StringUtil2.isEmpty(brandName) && brandName.equals(context.getResources().getString(R.string.curtain_ruixiang))){
                brandName = context.getResources().getString(R.string.rf_curtain);
            }
        }else if (AppConfig.appName.equals("OEM_Vti")) {
            // The codes 34, 42, 105 and 106 match those SelectTypeFragment sends for an OEM_Vti
            // curtain tap; any other type keeps its brand name.
            int deviceType = brand.getDeviceType();
            if (deviceType == 34) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_curtain);
            } else if (deviceType == 42) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_roller);
            } else if (deviceType == 105) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_sliding);
            } else if (deviceType == 106) {
                brandName = context.getResources().getString(R.string.oem_vti_rf_vertical_blinds);
            }
        }
        holder.nameView.setText(brandName);
        // The last row has no divider: with 3 brands, position 2 gets GONE and positions 0 and 1
        // get VISIBLE.
        holder.bottomLine.setVisibility((position == getItemCount() - 1) ? View.GONE : View.VISIBLE);
        // A new listener is set on each bind. It looks up brands.get(position) and checks for a
        // listener at tap time, so a listener registered after binding still works.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandClickListener != null) {
                    brandClickListener.onBrandClick(v, brands.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // brands is set when the adapter is created and never reassigned, so this is its size.
        return brands != null ? brands.size() : 0;
    }

    /**
     * Holds the name text and the bottom divider found in item_select_brand.
     */
    protected static class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LineView bottomLine;

        public BrandViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.deviceBrandTextView);
            bottomLine = (LineView) itemView.findViewById(R.id.bottom_line);
        }
    }
}

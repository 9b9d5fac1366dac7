/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them, translating each outer position into the inner adapter's position. getItemViewType
 * gives each header and footer a key-based view type. onCreateViewHolder uses that key to wrap the
 * stored View instead of asking the inner adapter, and onBindViewHolder skips those rows. When
 * attached to a grid, headers and footers span the full row while inner items keep the grid's
 * earlier span lookup.
 */
package com.zenlavex.homemate.device.home.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private RecyclerView.Adapter innerAdapter;
	private int totalHeaderHeight;
	private SparseArrayCompat<View> headerViews=new SparseArrayCompat<>();
	private SparseArrayCompat<View> footerViews=new SparseArrayCompat<>();

	public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
		this.innerAdapter=innerAdapter;
	}


	private boolean isHeaderPosition(int position){
		return position<getHeaderCount();
	}
	private boolean isFooterPosition(int position){
		// Outer positions at or past headers plus inner items are footers; e.g. 2 headers and 5
		// items make position 7 the first footer.
		return position>=getHeaderCount()+getInnerItemCount();
	}
	
	//添加Header
	public void addHeaderView(final View view){
		// Keys start at 100000 and grow by one per header (first 100000, second 100001), so an
		// inner adapter view type in that range would be taken for a header.
		headerViews.put(headerViews.size()+100000 , view);
		view.post(new Runnable() {
			@Override
			public void run() {
				// Posted so the height is read after layout, since getHeight is 0 before the view
				// has been measured.
				totalHeaderHeight += view.getHeight();
			}
		});
	}
	
	public int getHeaderCount(){
		return headerViews.size();
	}
	
	public int getFooterCount(){
		return footerViews.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (headerViews.get(viewType)!=null ){
			return new RecyclerView.ViewHolder(headerViews.get(viewType)) {
			};
		}else if(footerViews.get(viewType)!=null){
			return new RecyclerView.ViewHolder(footerViews.get(viewType)) {
			};
		}
		return innerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public int getItemViewType(int position) {

		if (isHeaderPosition(position)) {
			// Header rows use their insertion order, so the row at index n gets the nth key added.
			return headerViews.keyAt(position);
		}else if(isFooterPosition(position)){
			return footerViews.keyAt(position-getHeaderCount()-getInnerItemCount());
		}
		return innerAdapter.getItemViewType(position-getHeaderCount());
	}

	private int getInnerItemCount() {
		return innerAdapter.getItemCount();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isHeaderPosition(position) || isFooterPosition(position)) {
			return;
		}
		// Headers and footers are not bound; inner rows shift by the header count, e.g. with 2
		// headers position 5 binds inner item 3.
		innerAdapter.onBindViewHolder(holder,position-getHeaderCount());

	}

	@Override
	public int getItemCount() {
		return getHeaderCount()+getFooterCount()+getInnerItemCount();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		innerAdapter.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager=recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager manager = (GridLayoutManager) layoutManager;

			final GridLayoutManager.SpanSizeLookup originalLookup=manager.getSpanSizeLookup();
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

				@Override
				public int getSpanSize(int position) {

					int viewType=getItemViewType(position);
					// Header and footer types take the whole span count; other rows use the lookup
					// the grid had before, or 1 if it had none.
					return headerViews.get(viewType) != null ? ((GridLayoutManager) layoutManager).getSpanCount()
							: footerViews.get(viewType) != null ? ((GridLayoutManager) layoutManager).getSpanCount()
							:originalLookup!=null?originalLookup.getSpanSize(position)
							:1;
				}
						
			});
			manager.setSpanCount(manager.getSpanCount());
		}
	}
	
	
}

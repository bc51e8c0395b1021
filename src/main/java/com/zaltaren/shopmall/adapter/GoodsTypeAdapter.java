/*
 * Lists goods types as a row of buttons whose background shows whether each type is selected. The
 * selection lives in each GoodsTypeModel's issel flag. The setSel overloads and clearSel rewrite
 * every flag and then call notifyDataSetChanged, so getView redraws the backgrounds, and getSel
 * reads the first flagged entry back. A tap selects its position before reporting it to the
 * registered OnItemBtnClickListener.
 */
package com.zaltaren.shopmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.entity.GoodsTypeModel;
import com.zaltaren.shopmall.view.XHorizontalListView;

import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
	private List<GoodsTypeModel> menus;
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Used only by setSel(String), to scroll to the type it selects.
	 */
	private XHorizontalListView gv_typelist;

	public GoodsTypeAdapter(Context ctx, List<GoodsTypeModel> menus,XHorizontalListView gv_typelist) {
		super();
		this.ctx = ctx;
		this.menus = menus;
		inflater = LayoutInflater.from(this.ctx);
		this.gv_typelist = gv_typelist;
	}

	public int getCount() {
		return menus.size();
	}

	public Object getItem(int position) {
		return menus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsTypeModel entity = menus.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goodstypp_item, null);
			viewHolder = new ViewHolder();
			viewHolder.btn_platemore = (Button) convertView
					.findViewById(R.id.btn_platemore);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (entity.issel()) {
			viewHolder.btn_platemore
					.setBackgroundResource(R.drawable.plate_more_selected);
		} else {
			viewHolder.btn_platemore
					.setBackgroundResource(R.drawable.plate_more_unselected);
		}
		// TextUtils.isEmpty covers both null and "", and in either case setText is skipped.
		if (!TextUtils.isEmpty(entity.getMall_goods_typename()))
			viewHolder.btn_platemore.setText(entity.getMall_goods_typename());
		// The selection is updated before the callback, so the listener already sees the tapped
		// type through getSel. clickListener must be set through setOnclickListener before the
		// first tap.
		viewHolder.btn_platemore.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				setSel(position);
				clickListener.OnItemClick(position, v);
			}
		});
		return convertView;
	}

	private OnItemBtnClickListener clickListener;

	public interface OnItemBtnClickListener {
		void OnItemClick(int position, View v);
	}

	public void setOnclickListener(OnItemBtnClickListener v) {
		this.clickListener = v;
	}

	/**
	 * Selects every type whose name equals index and scrolls the list to it. If several match, the
	 * last one is scrolled to, and no match clears the whole selection.
	 */
	public void setSel(String index) {
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getMall_goods_typename().equals(index)) {
				gv_typelist.setSelection(i);
				menus.get(i).setIssel(true);
			} else {
				menus.get(i).setIssel(false);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Selects exactly the entry at index; an index outside 0..size-1 clears all flags.
	 */
	public void setSel(int index) {
		for (int i = 0; i < menus.size(); i++) {
			if (i==index) {
				menus.get(i).setIssel(true);
			} else {
				menus.get(i).setIssel(false);
			}
		}
		notifyDataSetChanged();
	}
	public void clearSel() {
		for (int i = 0; i < menus.size(); i++) {
				menus.get(i).setIssel(false);

		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		Button btn_platemore;
	}

	/**
	 * Returns the entry at index, or null instead of throwing when index is negative or past the
	 * end.
	 */
	public GoodsTypeModel getSelEntity(int index) {
		GoodsTypeModel pushie_entity = null;
		for (int i = 0; i < menus.size(); i++) {
			if (i==index) {
				pushie_entity = menus.get(i);
				break;
			}
		}
		return pushie_entity;
	}
	/**
	 * Returns the first entry whose flag is set, or null if none is selected.
	 */
	public GoodsTypeModel getSel() {
		GoodsTypeModel pushie_entity = null;
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).issel()) {
				pushie_entity = menus.get(i);
				break;
			}
		}
		return pushie_entity;
	}
}

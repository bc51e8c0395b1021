/*
 * Supplies one row per ChargeEntity to a list widget: a price, a content-or-title label, a
 * highlight when selected, and tv_tj shown when istj is true. The constructor keeps the caller's
 * list by reference. setSel writes issel into those entities and calls notifyDataSetChanged, and
 * getView reads the flags back.
 */
package com.zaltaren.shopmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.entity.ChargeEntity;

import java.util.List;

public class VipChargeAdapter extends BaseAdapter {

	private Context ctx;
	private List<ChargeEntity> fusionProInfos;
	private LayoutInflater inflater;
	private OnSelListener onSelListener;
	
	public VipChargeAdapter(Context ctx, List<ChargeEntity> fusionProInfos) {
		this.ctx = ctx;
		this.fusionProInfos = fusionProInfos;
		this.inflater = LayoutInflater.from(this.ctx);
	}
	
	
	@Override
	public int getCount() {
		return fusionProInfos.size();
	}


	@Override
	public Object getItem(int position) {
		return fusionProInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Reused rows take their holder back from the tag instead of inflating again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vip_charge_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ChargeEntity fusionProInfo = fusionProInfos.get(position);
		
		if (fusionProInfo != null) {
			// String concatenation appends the character 元 to the price's string form.
			holder.tv_price.setText(fusionProInfo.getPrice() + "元");
			// Only null falls back to the title; an empty content string is shown as an empty
			// label.
			if (fusionProInfo.getContent() == null) {
				holder.tv_member.setText(fusionProInfo.getTitle());
			} else {
				holder.tv_member.setText(fusionProInfo.getContent());
			}
			// Background and text colour are set in both branches, so a recycled row never keeps
			// another entry's highlight.
			if (fusionProInfo.issel()) {
				holder.rl_parent.setBackgroundResource(R.drawable.charge_sel_bg);
				holder.tv_member.setTextColor(ctx.getResources().getColor(R.color.appcolor));
			} else {
				holder.rl_parent.setBackgroundResource(R.drawable.allview_selector);
				holder.tv_member.setTextColor(ctx.getResources().getColor(R.color.black));
				holder.tv_tj.setVisibility(View.GONE);
			}
			// Runs after the selection branch, so istj alone decides whether tv_tj is visible.
			if (fusionProInfo.istj()) {
				holder.tv_tj.setVisibility(View.VISIBLE);
			} else {
				holder.tv_tj.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	
	static class ViewHolder {
		@Bind(R.id.rl_parent)RelativeLayout rl_parent;
		@Bind(R.id.tv_price)TextView tv_price;
		@Bind(R.id.tv_member)TextView tv_member;
		@Bind(R.id.tv_tj)TextView tv_tj;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
	
	/**
	 * Example: setSel(0) on three entries flags entry 0 and clears 1 and 2, and an out-of-range
	 * position clears every flag.
	 */
	public void setSel(int position) {
		for(int i=0;i<fusionProInfos.size();i++) {
			if (i == position) {
				fusionProInfos.get(i).setIssel(true);
			} else {
				fusionProInfos.get(i).setIssel(false);
			}
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * The first flagged entry wins; null means no entry is flagged or the list is empty.
	 */
	public ChargeEntity getSel() {
		for(int i=0;i<fusionProInfos.size();i++) {
			if (fusionProInfos.get(i).issel()) {
				return fusionProInfos.get(i);
			}
		}
		return null;
	}
	
	public void setOnSelListener(OnSelListener onSelListener) {
        this.onSelListener = onSelListener;
    }

    public interface OnSelListener {
    	void OnSel(int position, ChargeEntity chargeModel);
    }
}

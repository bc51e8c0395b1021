/*
 * Supplies one row per PayTypeEntity to a list widget, showing its icon, its description and a
 * checked or unchecked mark. The constructor keeps the caller's list by reference. setSel writes
 * issel into those entities and calls notifyDataSetChanged, getView reads the flag back to pick
 * the mark, and getSel returns the flagged entry.
 */
package com.zaltaren.shopmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.entity.ChargeEntity;
import com.zaltaren.shopmall.entity.PayTypeEntity;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

	private Context ctx;
	private List<PayTypeEntity> fusionProInfos;
	private LayoutInflater inflater;
	private OnSelListener onSelListener;
	
	public PayTypeAdapter(Context ctx, List<PayTypeEntity> fusionProInfos) {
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
		
		// Reused rows take their ViewHolder back from the tag; only a new row is inflated and
		// bound, so the id lookups run once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paytype_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PayTypeEntity fusionProInfo = fusionProInfos.get(position);
		
		if (fusionProInfo != null) {
			holder.iv_payicon.setImageResource(fusionProInfo.getPayicon());
			holder.tv_paytname.setText(fusionProInfo.getDesc());
			
			// Both branches set the mark, so a recycled row never keeps the previous entry's
			// state.
			if (fusionProInfo.issel()) {
				holder.iv_weixin.setImageResource(R.mipmap.hy_list_zficon_h);
			} else {
				holder.iv_weixin.setImageResource(R.mipmap.hy_list_zficon);
			}
		}
		return convertView;
	}
	
	
	static class ViewHolder {
		@Bind(R.id.rl_weixin)RelativeLayout rl_weixin;
		@Bind(R.id.iv_weixin)ImageView iv_weixin;
		@Bind(R.id.iv_payicon)ImageView iv_payicon;
		@Bind(R.id.tv_paytname)TextView tv_paytname;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
	
	/**
	 * Example: with four entries, setSel(2) flags entry 2 and clears 0, 1 and 3, and a position
	 * outside 0..size-1 clears every flag. Each entry must be non-null here.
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
	public PayTypeEntity getSel() {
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

    public interface OnSelListener  {
    	void OnSel(int position, ChargeEntity chargeModel);
    }
}

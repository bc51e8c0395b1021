/*
 * Shows a product list as a two-column grid through a BaseAdapter: row p holds the items at
 * indexes 2p and 2p+1 of the shared list, and the right cell is hidden when there is no second
 * item. getView loads each picture with Glide at half the screen width, colours the points figure
 * red, and tags each cell with its GoodsModel. One shared click listener reads that tag and passes
 * the product to the mc handler.
 */
package com.zaltaren.shopmall.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.entity.GoodsModel;
import com.zaltaren.shopmall.util.ScreenUtils;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private List<GoodsModel> fusionProInfos;
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Shared by both cells of every row. The tapped cell's tag carries its GoodsModel, which is
	 * handed to mc; nothing happens while mc is null.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			GoodsModel pushie = (GoodsModel) v.getTag();
			if (mc != null) {
				mc.onClick(v, pushie);
			}

		}
	};

	public GoodsListAdapter(Context ctx, List<GoodsModel> fusionProInfos) {
		super();
		this.ctx = ctx;
		this.fusionProInfos = fusionProInfos;
		inflater = LayoutInflater.from(this.ctx);
	}

	/**
	 * The row count is the item count halved and rounded up. For example, 5 items give 5/2+1 = 3
	 * rows, and the last row has only a left cell; an empty list gives 0.
	 */
	public int getCount() {

		return fusionProInfos.size() % 2 == 0 ? fusionProInfos.size() / 2
				: fusionProInfos.size() / 2 + 1;
	}

	public Object getItem(int position) {
		return fusionProInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row p starts at item 2p, so row 2 shows items 4 and 5.
		GoodsModel fusionProInfo = fusionProInfos.get(position * 2);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.newmall_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (fusionProInfo != null) {
			int size = ScreenUtils.getScreenWidth(ctx) / 2;
			String headimgurl = fusionProInfo.getPro_Pic();
			// A picture field may list several paths separated by '|', and only the first is
			// loaded. split needs the escaped pattern because a bare '|' is a regex alternation.
			if(headimgurl.indexOf("|")>-1){
				headimgurl = headimgurl.split("\\|")[0];
			}
			// Both dimensions are forced to half the screen width and centre-cropped, so pictures
			// of any shape fill a square cell. The user picture shows while loading and on error.
			Glide.with(ctx)
					.load(headimgurl)
					.error(R.mipmap.user_pic)
					.placeholder(R.mipmap.user_pic)
					.override(size,size)
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(viewHolder.goodspic);

			viewHolder.goodsname.setText(fusionProInfo.getPro_Name());
			String text = fusionProInfo.getNeedjifen()+"";
			SpannableString msp=new SpannableString(text);
			// The span covers the whole text, because searching a string for itself gives index 0.
			// For example, 150 points gives "150", index 0 and len 3, so all of it is red.
			int index=text.indexOf(fusionProInfo.getNeedjifen()+"");
			int len=(fusionProInfo.getNeedjifen()+"").length();

			msp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red)),index,index+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_price.setText(msp);

			viewHolder.tv_addtime.setText(fusionProInfo.getSell_type());
			viewHolder.ll_1.setTag(fusionProInfo);
			viewHolder.ll_1.setOnClickListener(listener);
			// The right cell is filled only when a second item exists for this row; otherwise it is
			// hidden, so a recycled row shows no earlier item there.
			if (position * 2 + 1 < fusionProInfos.size()) {
			viewHolder.ll_2.setVisibility(View.VISIBLE);
			fusionProInfo = fusionProInfos.get(position * 2 + 1);
			headimgurl = fusionProInfo.getPro_Pic();
			if(headimgurl.indexOf("|")>-1){
				headimgurl = headimgurl.split("\\|")[0];
			}
			Glide.with(ctx)
					.load(headimgurl)
					.error(R.mipmap.user_pic)
					.placeholder(R.mipmap.user_pic)
					.override(size,size)
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(viewHolder.goodspic1);

			viewHolder.goodsname1.setText(fusionProInfo.getPro_Name());
				text = fusionProInfo.getNeedjifen()+"";
				msp=new SpannableString(text);
				index=text.indexOf(fusionProInfo.getNeedjifen()+"");
				len=(fusionProInfo.getNeedjifen()+"").length();

				msp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red)),index,index+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_price1.setText(msp);
			viewHolder.tv_addtime1.setText(fusionProInfo.getSell_type());
			viewHolder.ll_2.setTag(fusionProInfo);
			viewHolder.ll_2.setOnClickListener(listener);
			} else {
				viewHolder.ll_2.setVisibility(View.INVISIBLE);
			}
			setMyClickListener(new MyClick() {
				public void onClick(View v,GoodsModel tpsd) {

				}
			});

		}
		return convertView;
	}

	private MyClick mc;

	private void setMyClickListener(MyClick mc) {
		this.mc = mc;
	}

	private interface MyClick {
		void onClick(View v,GoodsModel entity);
	}
	/**
	 * Only appends and does not call notifyDataSetChanged, so the new item shows after the next
	 * refresh of the list.
	 */
	public  void addItem(GoodsModel item)
	{
		fusionProInfos.add(item);
	}
	static

	class ViewHolder {

		@Bind(R.id.goodspic) ImageView goodspic;

		@Bind(R.id.goodsname) TextView goodsname;
		@Bind(R.id.tv_addtime) TextView tv_addtime;

		@Bind(R.id.tv_price) TextView tv_price;

		@Bind(R.id.ll_1) RelativeLayout ll_1;


		@Bind(R.id.goodspic1) ImageView goodspic1;

		@Bind(R.id.goodsname1) TextView goodsname1;
		@Bind(R.id.tv_addtime1) TextView tv_addtime1;

		@Bind(R.id.tv_price1) TextView tv_price1;

		@Bind(R.id.ll_2) RelativeLayout ll_2;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}

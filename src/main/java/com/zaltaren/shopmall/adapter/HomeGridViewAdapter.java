/*
 * Shows one page of banner entries in a grid. The adapter sees only the slice starting at curIndex
 * * pageSize, so several adapters over the same list can each show one page. Each cell shows a
 * title and picture and is tagged with its BannerEntity. A tap goes through the shared listener to
 * the handler that getView installs in mc, which either opens a web address with the logged-in
 * user's id or maps a numeric code to a screen, asking for login first where one is needed.
 */
package com.zaltaren.shopmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltaren.shopmall.JifenRechargeActivity;
import com.zaltaren.shopmall.LoginActivity;
import com.zaltaren.shopmall.NewMainActivity;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.RechargeActivity;
import com.zaltaren.shopmall.WebActivity;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.BannerEntity;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {

	private List<BannerEntity> mDatas;

	private LayoutInflater inflater;
	private int curIndex;
	private int pageSize;
	private Context ctx;
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			BannerEntity pushie = (BannerEntity) v.getTag();
			if (mc != null) {
				mc.onClick(v, pushie);
			}

		}
	};

	public HomeGridViewAdapter(Context context, List<BannerEntity> mDatas,
                               int curIndex, int pageSize) {
		inflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.curIndex = curIndex;
		this.pageSize = pageSize;
		this.ctx = context;
	}

	@Override
	public int getCount() {
		// Full pages report pageSize and the last page reports the remainder. For example, 10
		// entries with pageSize 8 give 8 on page 0 and 10 - 8 = 2 on page 1.
		return mDatas.size() > (curIndex + 1) * pageSize ? pageSize : mDatas
				.size() - curIndex * pageSize;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(curIndex * pageSize + position);
	}

	@Override
	public long getItemId(int position) {
		return curIndex * pageSize + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused, so the holder is
		// always new.
		View itemView = inflater.inflate(R.layout.item_gridview, null);
		ViewHolder viewHolder = new ViewHolder(itemView);
		itemView.setTag(viewHolder);
		// Turns the page-local position into an index of the whole list.
		position = position + curIndex * pageSize;
		viewHolder.tv.setText(mDatas.get(position).getTitle());
		viewHolder.ll_1.setTag(mDatas.get(position));
		viewHolder.ll_1.setOnClickListener(listener);
		Glide.with(ctx)
				.load(mDatas.get(position).getPicturl())
				.error(R.drawable.loading)
				.placeholder(R.drawable.loading)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(viewHolder.iv);

		setMyClickListener(new MyClick() {
			public void onClick(View v, BannerEntity tpsd) {
				// The first stored Account counts as the logged-in user. With none, userid stays
				// empty and the login-only codes show a dialog instead.
				String userid = "";
				Account account = null;
				if (DatabaseManager.getInstance().getQueryAll(Account.class).size()>0)
					account =	(Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
				if (account!=null)
					userid=account.getUserid_aes();
				String _url = tpsd.getUrl();
				// Any address starting with http, https included, gets from=android and the user
				// id appended, with ? if it has no query yet and & otherwise.
				if (_url.startsWith("http"))
				{	if(_url.indexOf("?")==-1)
				_url +="?from=android&userid="+userid;
					else
					_url +="&from=android&userid="+userid;
					ctx.startActivity(new Intent(ctx, WebActivity.class).putExtra("url", _url));

				}
				else{
					// Anything not starting with http must be a decimal code; Integer.parseInt
					// throws NumberFormatException on other text.
					int pos = Integer.parseInt(_url);

					switch (pos) {
						case 2:

							if (account==null)
							{
								// The dialog's button opens LoginActivity for a result with
								// request code 1, which casts ctx, so the adapter needs an
								// Activity as its context.
								DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((Activity) ctx).startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
									}
								});
							}else
							ctx.startActivity(new Intent(ctx, WebActivity.class).putExtra("url",Contast.baseUrl+"/jfgl/zhuanqian.jsp?userid="+account.getUserid_aes()));

							break;


						case 7:

							if (account==null)
							{
								DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((Activity) ctx).startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
									}
								});
							}else
								ctx.startActivity(new Intent(ctx, RechargeActivity.class));

							break;
						case 9:
							if (account==null)
							{
								DialogUtils.NoLoginDialog(ctx, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((Activity) ctx).startActivityForResult(new Intent(ctx, LoginActivity.class), 1);
									}
								});
							}else
								ctx.startActivity(new Intent(ctx, JifenRechargeActivity.class));


							break;
						default:
							// Codes other than 2, 7 and 9 open NewMainActivity without a login
							// check.
							ctx.startActivity(new Intent(ctx, NewMainActivity.class));

							break;
					}
				}
			}
		});

		return itemView;
	}

	private MyClick mc;

	private void setMyClickListener(MyClick mc) {
		this.mc = mc;
	}

	private interface MyClick {
		void onClick(View v, BannerEntity tpsd);
	}
	public  void addItem(BannerEntity item)
	{
		mDatas.add(item);
	}
	static class ViewHolder {
		@Bind(R.id.imageView)ImageView iv;
		@Bind(R.id.textView) TextView tv;
		@Bind(R.id.ll_1) LinearLayout ll_1;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}

/*
 * Builds bottom-sheet action menus for a contact's or group's QR image, or for any image URL, and
 * runs the chosen action. Each Show* method builds a fresh BottomMenuDialog and stores it in the
 * dialog field. The item listeners read that field when tapped, so they dismiss the dialog that
 * was built last. The userInfo-based menus need the two-argument constructor; the ShowDownPic
 * variants need only a Context. Saving a QR image also records userInfo in the local database if
 * no equal entry is already stored.
 */
package com.zaltaren.shopmall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zaltaren.shopmall.LoginActivity;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.UserInfo;
import com.zaltaren.shopmall.task.SaveContactsTask;
import com.zaltaren.shopmall.task.SaveImageTask;
import com.zaltaren.shopmall.task.WriteContactTask;
import com.zaltaren.shopmall.view.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowMenu {
	/**
	 * Reassigned by every Show* call; listeners call dismiss() on whatever dialog this field holds
	 * when they fire.
	 */
	BottomMenuDialog dialog;
	/**
	 * ctx must be an Activity if the login prompt can run, because that path casts it to Activity.
	 */
	Context ctx;UserInfo userInfo;
	ShareUtil share;
	/**
	 * The first stored Account, or null if none is stored; null is treated as "not logged in".
	 */
	Account account;
	/**
	 * Reads the account once here, so a login completed later is seen only by a ShowMenu built
	 * after it.
	 */
	public ShowMenu(Context ctx,UserInfo userInfo){
		this.ctx=ctx;
		this.userInfo=userInfo;
		// Queries all accounts twice and takes index 0; an empty result leaves account null.
		if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
			this.account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
		}
      
	}
	/**
	 * Leaves userInfo null, so only ShowDownPic and ShowDownPic1 can run their items without a
	 * NullPointerException.
	 */
	public ShowMenu(Context ctx){
		this.ctx=ctx;
		if(DatabaseManager.getInstance().getQueryAll(Account.class).size()>0){
			this.account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
		}
	}
	/**
	 * Four items: add the person to contacts, save the personal QR (getWxinewm), and two share
	 * items that differ only in the flag 0 or 1 passed to ShareUtil.
	 */
	public void ShowMenuInfo(){
		dialog=new BottomMenuDialog.Builder(ctx)
		.setTitle("请选择你要操作的项")
					.addMenu("添加到通讯录", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	// Without an account, the item prompts for login and returns before
		                	// any contact work; the dialog stays open.
		                	if(account==null){
		                		// The prompt's button starts LoginActivity with request code 1, so
		                		// the host Activity's onActivityResult sees the result under that
		                		// code.
		                		DialogUtils.NoLoginDialog(ctx, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										((Activity)ctx).startActivityForResult(new Intent(ctx,LoginActivity.class),1);
										
									}
								});
		                		return;
		                	}
		                	// SaveContactsTask takes a list, so the single userInfo is wrapped in
		                	// a one-element list.
		                	List<UserInfo>userInfos=new ArrayList<UserInfo>();
		                	userInfos.add(userInfo);
		                	//保存通讯录到本地
		                	WriteContactTask oneTask=new WriteContactTask(ctx);
		                	oneTask.execute();
		                	SaveContactsTask task=new SaveContactsTask(ctx, userInfos);
			                task.execute();
			                //最近通讯录
			                if(!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)){
			                    DatabaseManager.getInstance().insert(userInfo);
			                }
		                	// Dismisses only after the tasks are started and the database is
		                	// updated, so a failure above leaves the dialog open.
		                	dialog.dismiss();
		                }
         			})
					.addMenu("保存二维码到相册", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	SaveImageTask saveTask=new SaveImageTask(ctx);
		                	// Throws a NullPointerException if userInfo is null.
		                	saveTask.execute(userInfo.getWxinewm());
		                	if(!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)){
			                    DatabaseManager.getInstance().insert(userInfo);
			                }
			                dialog.dismiss();
		                }
         			})
					.addMenu("发送给微信好友", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	share=new ShareUtil(ctx);
		                	// A new ShareUtil is built on every tap; the share field only keeps
		                	// the last one.
		                	share.sharePic3weixin(0, userInfo.getWxinewm());
		                	dialog.dismiss();
		                }
         			})
					.addMenu("分享到微信朋友圈", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	 share=new ShareUtil(ctx);
		                	 share.sharePic3weixin(1, userInfo.getWxinewm());
		                	 dialog.dismiss();
		                }
         			})
         			
					.create();
		dialog.show();
   }
	/**
	 * Same as the personal menu without the contacts item, but every action uses the group QR from
	 * getWxingroupewm.
	 */
	public void ShowQunMenuInfo(){
		dialog=new BottomMenuDialog.Builder(ctx)
		.setTitle("请选择你要操作的项")
					.addMenu("保存二维码到相册", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	
		                	SaveImageTask saveTask=new SaveImageTask(ctx);
		                	// The group QR is saved, but the whole userInfo is what gets recorded
		                	// in the database below.
		                	saveTask.execute(userInfo.getWxingroupewm());
		                	if(!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)){
			                    DatabaseManager.getInstance().insert(userInfo);
			                }
			                dialog.dismiss();
		                }
         			})
					.addMenu("发送给微信好友", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	share=new ShareUtil(ctx);
		                	share.sharePic3weixin(0, userInfo.getWxingroupewm());
		                	dialog.dismiss();
		                }
         			})
					.addMenu("分享到微信朋友圈", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	 share=new ShareUtil(ctx);
		                	 share.sharePic3weixin(1, userInfo.getWxingroupewm());
		                	 dialog.dismiss();
		                }
         			})
         			
					.create();
		dialog.show();
   }
	/**
	 * Same items and image source (getWxinewm) as ShowMenuInfo minus the contacts item, so it
	 * needs no login check.
	 */
	public void ShowUserdetailDetailMenuInfo(){
		dialog=new BottomMenuDialog.Builder(ctx)
		.setTitle("请选择你要操作的项")
					.addMenu("保存二维码到相册", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	SaveImageTask saveTask=new SaveImageTask(ctx);
		                	saveTask.execute(userInfo.getWxinewm());
		                	if(!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)){
			                    DatabaseManager.getInstance().insert(userInfo);
			                }
			                dialog.dismiss();
		                }
         			})
					.addMenu("发送给微信好友", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	share=new ShareUtil(ctx);
		                	share.sharePic3weixin(0, userInfo.getWxinewm());
		                	dialog.dismiss();
		                }
         			})
					.addMenu("分享到微信朋友圈", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	 share=new ShareUtil(ctx);
		                	 share.sharePic3weixin(1, userInfo.getWxinewm());
		                	 dialog.dismiss();
		                }
         			})
         			
					.create();
		dialog.show();
   }
	/**
	 * Same items and image source (getWxingroupewm) as ShowQunMenuInfo.
	 */
	public void ShowQundetailDetailMenuInfo(){
		dialog=new BottomMenuDialog.Builder(ctx)
		.setTitle("请选择你要操作的项")
					.addMenu("保存二维码到相册", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	SaveImageTask saveTask=new SaveImageTask(ctx);
		                	saveTask.execute(userInfo.getWxingroupewm());
		                	if(!DatabaseManager.getInstance().getQueryAll(UserInfo.class).contains(userInfo)){
			                    DatabaseManager.getInstance().insert(userInfo);
			                }
			                dialog.dismiss();
		                }
         			})
					.addMenu("发送给微信好友", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	share=new ShareUtil(ctx);
		                	share.sharePic3weixin(0, userInfo.getWxingroupewm());
		                	dialog.dismiss();
		                }
         			})
					.addMenu("分享到微信朋友圈", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	 share=new ShareUtil(ctx);
		                	 share.sharePic3weixin(1, userInfo.getWxingroupewm());
		                	 dialog.dismiss();
		                }
         			})
					.create();
		dialog.show();
   }
	/**
	 * Works on a caller-supplied url and writes nothing to the database, so it runs with the
	 * Context-only constructor.
	 */
	public void ShowDownPic(final String url){
		dialog=new BottomMenuDialog.Builder(ctx)
		.setTitle("请选择你要操作的项")
					.addMenu("保存到相册", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	SaveImageTask saveTask=new SaveImageTask(ctx);
		                	// The url is passed through as given; the listeners capture it, which
		                	// is why the parameter is final.
		                	saveTask.execute(url);
		                	dialog.dismiss();
		                }
         			})
					.addMenu("发送给微信好友", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	share=new ShareUtil(ctx);
		                	share.sharePic3weixin(0, url);
		                	dialog.dismiss();
		                }
         			})
					.addMenu("分享到微信朋友圈", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	 share=new ShareUtil(ctx);
		                	 share.sharePic3weixin(1,url);
		                	 dialog.dismiss();
		                }
         			})
					.create();
		dialog.show();
   }
	/**
	 * Same three actions as ShowDownPic; only the title differs.
	 */
	public void ShowDownPic1(final String url){
		// The title is a multi-line instruction text; the \n\n pairs put a blank line between its
		// numbered points.
		dialog=new BottomMenuDialog.Builder(ctx)
		.setTitle("1.只支持微信扫一扫(摄像头对着二维码扫)\n\n2.不支持长按识别与浏览相册识别\n\n3.如提示升级到微信最新版请使用1中步骤\n\n4.二维码3分钟有效,过期在本界面重新获取\n")
					.addMenu("保存到相册", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	SaveImageTask saveTask=new SaveImageTask(ctx);
		                	saveTask.execute(url);
		                	dialog.dismiss();
		                }
         			})
					.addMenu("发送给微信好友", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	share=new ShareUtil(ctx);
		                	share.sharePic3weixin(0, url);
		                	dialog.dismiss();
		                }
         			})
					.addMenu("分享到微信朋友圈", new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	 share=new ShareUtil(ctx);
		                	 share.sharePic3weixin(1,url);
		                	 dialog.dismiss();
		                }
         			})
					.create();
		// show() runs right after create(), so a second call before the first dialog closes
		// repoints the field and leaves the earlier dialog without a handle.
		dialog.show();
   }
}

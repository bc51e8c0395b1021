/*
 * Deletes device contacts whose display name starts with the app_name string, running as an
 * AsyncTask. onPreExecute opens a progress HUD; doInBackground scans, deletes and publishes each
 * removed name; onPostExecute closes the HUD and shows the outcome. The result string doubles as a
 * status code, because onPostExecute compares it word for word to choose between a help dialog and
 * a toast.
 */
package com.zaltaren.shopmall.task;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.WebActivity;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.PermissionUtil;

public class ClearContactTask extends AsyncTask<Void,String,String>{
    private Context ctx;
    DialogUtils dialogUtils;
    public ClearContactTask(Context contenxt){
        ctx=contenxt;
        dialogUtils=new DialogUtils(ctx);
    }
    @Override
    protected void onPreExecute() {
        dialogUtils.showProgressHUD("正在清理通讯录……");
    }

    @Override
    protected String doInBackground(Void... params) {
        // Failure is the default, and only reaching the end of the scan replaces it, so an
        // exception from the query or from a delete leaves this message.
        String result="清理失败，请确认已经授权本应用修改/删除通讯录，如未授权请授权，基础设置请查看新手教程！";
        Cursor contactsCur=null;
        try{
            // Only READ_CONTACTS is checked. Without it the permission message is returned, which
            // onPostExecute turns into the help dialog.
            if (!PermissionUtil.hasPermission(ctx, Manifest.permission.READ_CONTACTS)){
                result="未获取通讯录权限，无法清除通讯录，基础设置请查看新手教程！";
            }
            else {
                ContentResolver cr = ctx.getContentResolver();
                contactsCur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                // A null cursor from query throws here and lands in the catch, keeping the default
                // failure text.
                while (contactsCur.moveToNext()) {
                    String name = contactsCur.getString(contactsCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    // A contact with no display name is skipped.
                    if (name != null && name.startsWith(ctx.getResources().getString(R.string.app_name))) {
                        // Each match triggers two deletes on RawContacts, both of the raw contact
                        // that gives the name: one selecting on its _ID and one by URI with
                        // NAME_RAW_CONTACT_ID appended.
                        int id = contactsCur.getInt(contactsCur.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID));
                        String rawId = contactsCur.getString(contactsCur.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID));
                        String where = ContactsContract.RawContacts._ID + " =?";
                        String[] whereparams = new String[]{rawId};
                        ctx.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, where, whereparams);
                        ctx.getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id), null, null);
                        publishProgress(name);
                    }
                }
                // Set after the loop whether or not anything matched, so a contact list with no
                // matching names still reports success.
                result="清理成功";
            }
        }
        catch (Exception ex){
            LogUtils.e("er3:"+ex.getMessage());
        }
        finally {
            // The cursor is closed on every path, including after an exception mid-scan.
            if (contactsCur!=null){
                contactsCur.close();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Shows the most recently published name; there is one call per deleted contact.
        dialogUtils.showProgressIn("正在清理"+values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        dialogUtils.closeProgressHUD();
        // Must match the text set in doInBackground exactly; changing either string alone sends
        // the permission case to the plain toast.
        if (result.equals("未获取通讯录权限，无法清除通讯录，基础设置请查看新手教程！")){
            DialogUtils.ShowDialog(ctx, "未获取通讯录权限，无法导入数据，点击确定查看如何获取权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the contacts help page under Contast.baseurl in WebActivity.
                    ctx.startActivity(new Intent(ctx, WebActivity.class).putExtra("url", Contast.baseurl+"/app_txl_help.jsp"));
                }
            });
        }
        else {
            Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
        }
    }
}

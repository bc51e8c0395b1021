/*
 * Imports a list of UserInfo entries into the device contacts as an AsyncTask. doInBackground
 * turns each entry with a usable userid into a raw contact plus name, phone and organization data
 * rows. It collects every operation in one list and applies them with a single applyBatch call at
 * the end. Entries are published as they are queued, and onProgressUpdate uses the shared counter
 * i and the list size to report progress. The stored display name is app_name, a dash and the
 * userid, the prefix ClearContactTask looks for.
 */
package com.zaltaren.shopmall.task;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.widget.Toast;

import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.entity.UserInfo;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveContactsTask extends AsyncTask<Void,UserInfo,String>{
    private Context ctx;
    DialogUtils dialogUtils;
    private List<UserInfo> list;
    /**
     * Counts progress updates, starting at 1 so the first update reads as one imported; it is
     * touched only from onProgressUpdate.
     */
    int i=1;
    public SaveContactsTask(Context contenxt,List<UserInfo> ls){
        ctx=contenxt;
        dialogUtils=new DialogUtils(ctx);
        list=ls;
    }
    @Override
    protected void onPreExecute() {
        dialogUtils.showProgressHUD("正在导入通讯录……");
    }

    @Override
    protected String doInBackground(Void... params) {
        // Remains the failure text unless applyBatch returns results, so a null or empty list, or
        // a batch that throws, reports failure.
        String result=ctx.getResources().getString(R.string.import_contact_failed);
        try {
            if (list != null && list.size() > 0) {

                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                int saved=0;

                for (UserInfo contact : list) {

                    try {
                        // Entries whose userid is null, empty or the text "null" are skipped
                        // before any operation is added. The continue also skips publishProgress,
                        // so these entries do not move the progress counter.
                        if(contact.getUserid()==null||"".equals(contact.getUserid())||"null".equals(contact.getUserid())) continue;
                        // The position the raw contact insert will take in ops; the data rows use
                        // it as a back reference to obtain the new raw contact id. After two
                        // earlier entries of four operations each, this is 8.
                        int rawContactInsertIndex = ops.size();
                        ops.add(ContentProviderOperation
                                .newInsert(RawContacts.CONTENT_URI)
                                .withValue(RawContacts.ACCOUNT_TYPE, null)
                                .withValue(RawContacts.ACCOUNT_NAME, null)
                                .withYieldAllowed(true).build());

                        // Display name row: with an app_name of "App" and userid "13800000000" it
                        // stores "App-13800000000".
                        ops.add(ContentProviderOperation
                                .newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(
                                        ContactsContract.Data.RAW_CONTACT_ID,
                                        rawContactInsertIndex)
                                .withValue(
                                        ContactsContract.Data.MIMETYPE,
                                        StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(
                                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                        ctx.getResources().getString(R.string.app_name) + "-" + contact.getUserid()).withYieldAllowed(true).build());


                        if (contact.getUserid() != null && !"".equals(contact.getUserid())) {
                            // Phone row storing the userid as a mobile number.
                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                            rawContactInsertIndex)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            contact.getUserid())
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Phone.TYPE,
                                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).withYieldAllowed(true).build());
                        }




                        if ((contact.getUserid() != null && !"".equals(contact.getUserid())) || (contact.getUserid() != null && !"".equals(contact.getUserid()))) {
                            // Organization row that uses the userid as both company and title,
                            // typed as work.
                            ops.add(ContentProviderOperation
                                    .newInsert(ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getUserid())
                                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getUserid())
                                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK).withYieldAllowed(true).build());
                        }
                        // Counts entries whose operations were all queued; this number, not the
                        // list size, goes into the success message.
                        saved++;
                    }
                    catch (Exception ex){
                        LogUtils.e("er1:"+ex.getMessage());
                    }
                    // Published once per entry that passed the userid check, including entries
                    // whose operation building threw.
                    publishProgress(contact);
                }

                if (ops != null) {
                    try {
                        // Every queued operation goes into one applyBatch call. If it throws, the
                        // failure text stays and the saved count is never reported.
                        ContentProviderResult[] results = ctx.getContentResolver()
                                .applyBatch(ContactsContract.AUTHORITY, ops);
                        if (results != null) {
                            result = "成功导入通讯录" + saved + "条记录";
                        }
                    } catch (Exception ex) {
                        LogUtils.e("er2:"+ex.getMessage());
                    }
                }
            }
        }
        catch (Exception ex){
            LogUtils.e("er3:"+ex.getMessage());
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(UserInfo... values) {
        super.onProgressUpdate(values);
        String name;
        // Prefers the nickname and falls back to the userid.
        if (values[0].getNick()!=null){
            name=values[0].getNick();
        }
        else {
            name=values[0].getUserid();
        }
        // With 10 entries, the first update reads imported 1, remaining 9. Skipped entries publish
        // nothing, so the counts can end short of the list size.
        dialogUtils.showProgressIn("正在导入"+name+"，当前已导入"+i+"条，剩余"+(list.size()-i)+"条");
        i++;
    }

    @Override
    protected void onPostExecute(String result) {
        dialogUtils.closeProgressHUD();
        Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
    }
}

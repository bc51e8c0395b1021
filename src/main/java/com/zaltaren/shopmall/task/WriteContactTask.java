/*
 * Gets its input from DatabaseManager, so ShopApplication must have initialised it first. It reads
 * the first stored Account and asks reqData.getUserList for that phone's users. For each user it
 * queues three inserts: a raw contact, then a name row and a phone row that refer back to it. One
 * applyBatch call then writes them. Any exception along the way is logged and the task ends.
 */
package com.zaltaren.shopmall.task;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.UserInfo;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.reqData;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the logged-in user's contact list (reqData.getUserList) and writes each entry, nick as name
 * and phone as mobile number, into the phone book in one batch.
 */
public class WriteContactTask extends AsyncTask<Void,Void,Void>{
    private Context ctx;
    public WriteContactTask(Context contenxt){
        ctx=contenxt;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            List<Account> accounts = DatabaseManager.getInstance().getQueryAll(Account.class);
            // With no stored account there is no phone to query, so nothing is written.
            if (accounts.size() == 0) {
                return null;
            }
            List<UserInfo> list = reqData.getUserList(accounts.get(0).getPhone());
            // A null list from reqData also ends the task with no writes; an empty list leads to a
            // batch with no operations.
            if (list == null) {
                return null;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (UserInfo contact : list) {
                // The raw contact's position in the batch; for example, for the second user ops
                // already holds 3 entries, so index 3 is the raw contact, and the rows at 4 and 5
                // take their RAW_CONTACT_ID from result 3.
                int rawContactInsertIndex = ops.size();
                // A null account type and name create the contact without attaching it to any sync
                // account.
                ops.add(ContentProviderOperation
                        .newInsert(RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null).build());
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, contact.getNick()).build());
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, contact.getPhone())
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            }
            // Writing contacts requires the WRITE_CONTACTS permission; without it the call throws,
            // and the exception is only logged below.
            ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }
        catch (Exception ex){
            LogUtils.e("er:"+ex.getMessage());
        }
        return null;
    }
}

/*
 * A nickname-edit screen on a FakeActivity: onCreate loads the first stored Account and pre-fills
 * the text field with its nickname. Save trims the input, rejects an empty value with a toast,
 * closes without uploading when it equals the stored nickname, and otherwise sends it through
 * UploadTask. On a reply containing "成功" the account is updated in the local database, the
 * listener gets the text and the screen closes. The back icon, the back key and an OK result for
 * request code 1 also close it and pass the current field text to the OnFinishListener, whether or
 * not it was saved.
 */
package com.zaltaren.shopmall.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.tools.FakeActivity;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.UpLoadInfo;
import com.zaltaren.shopmall.task.UploadTask;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.ToastUtils;

public class UpdateNick extends FakeActivity implements View.OnClickListener {
    private OnFinishListener finishListener;

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    EditText edit_username;
    TextView tv_save;
    ImageView iv_back;
    DialogUtils dialogUtils;

    Account account;

    @Override
    public void onCreate() {
        activity.setContentView(R.layout.view_update_nick);
        edit_username = (EditText) findViewById(R.id.edit_username);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        dialogUtils = new DialogUtils(activity);
        // Takes the first Account row, so at least one account must exist before this screen
        // opens.
        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        if (account.getNickname() != null) {
            // Every "null" substring is dropped, not only a whole value of "null": a stored
            // "nullable" would show as "able".
            edit_username.setText(account.getNickname().replace("null", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                // Reports the field as typed, trimmed and with "null" removed, even when that text
                // was never saved.
                finishListener.onFinish(edit_username.getText().toString().trim().replace("null", ""));
                break;
            case R.id.tv_save:
                Login();
                break;
        }
    }

    private void Login() {
        final String username = edit_username.getText().toString().trim();
        // trim never returns null, so the empty-string check is the one that rejects blank input
        // such as three spaces.
        if (username != null && !username.equals("")) {
            // An unchanged nickname closes the screen without uploading and without calling the
            // listener.
            if (username.equals(account.getNickname())) {
                activity.finish();
            } else {
                UpLoadInfo info = new UpLoadInfo();
                // The server identifies the user by the account's phone number.
                info.setUserid(account.getPhone());
                info.setNickname(username);
                UploadTask task = new UploadTask(activity, info, "正在保存……");
                task.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {
                    @Override
                    public void onFinishedUpload(String audioPath) {
                        LogUtils.i(audioPath);
                        try {
                            // Success is recognised by the marker text anywhere in the reply;
                            // otherwise the reply itself is toasted and the screen stays open for
                            // another try.
                            if (audioPath.indexOf("成功") > -1) {
                                // The trimmed value is stored locally before the listener is told
                                // and the screen is closed.
                                account.setNickname(username);
                                DatabaseManager.getInstance().update(account);
                                finishListener.onFinish(edit_username.getText().toString().trim().replace("null", ""));
                                finish();
                            } else {
                                ToastUtils.show(activity, audioPath);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
                task.execute();
            }
        } else {
            ToastUtils.show(activity, "请输入昵称");
        }
    }

    public void show(Context context) {
        super.show(context, null);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            finishListener.onFinish(edit_username.getText().toString().trim().replace("null", ""));
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 1 closes the screen; other results are left to
        // FakeActivity alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            activity.finish();
            finishListener.onFinish(edit_username.getText().toString().trim().replace("null", ""));
        }
    }

    /**
     * Callback fired on close with the nickname text as currently shown.
     */
    public interface OnFinishListener {
        void onFinish(String nickname);
    }
}

/*
 * A sex-choice screen hosted by a FakeActivity: onCreate reads the first stored Account, marks its
 * current sex with one of two check images and keeps that value in the male field. Tapping a row
 * uploads the new sex through UploadTask, and only when the server reply contains "成功" does it
 * write the value to the local database and move the check mark. Leaving by the back icon or the
 * back key hands male to the OnFinishListener, so setFinishListener must be called before the
 * screen is shown.
 */
package com.zaltaren.shopmall.model;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mob.tools.FakeActivity;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.UpLoadInfo;
import com.zaltaren.shopmall.task.UploadTask;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.ToastUtils;

public class SexSelect extends FakeActivity implements View.OnClickListener {
    /**
     * Receives the last confirmed sex on exit; every exit path calls it directly, so it has to be
     * set before show is called.
     */
    private OnFinishListener finishListener;

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    RelativeLayout re_male;
    RelativeLayout re_female;
    ImageView iv_select1, iv_back, iv_select2;

    DialogUtils dialogUtils;

    Account account;
    /**
     * Sex as last confirmed, starting from the stored account; it stays null when the account has
     * none, and that null is then what the listener receives.
     */
    String male;

    @Override
    public void onCreate() {
        activity.setContentView(R.layout.view_sex_select);
        re_male = (RelativeLayout) findViewById(R.id.re_male);
        re_female = (RelativeLayout) findViewById(R.id.re_female);
        re_male.setOnClickListener(this);
        re_female.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_select1 = (ImageView) findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) findViewById(R.id.iv_select2);
        dialogUtils = new DialogUtils(activity);
        // Takes the first Account row, so at least one account must be stored before this screen
        // opens.
        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        // Only the two known values move the check mark; any other stored value leaves both images
        // as the layout defines them.
        if (account.getSex() != null) {
            male = account.getSex();
            if (male.equals("男")) {
                iv_select1.setVisibility(View.VISIBLE);
                iv_select2.setVisibility(View.GONE);
            } else if (male.equals("女")) {
                iv_select2.setVisibility(View.VISIBLE);
                iv_select1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                // The listener gets male, which changes only after a successful upload, so a tap
                // the server did not accept is never reported.
                finishListener.onFinish(male);
                break;
            case R.id.re_male:
                Login("男");
                break;
            case R.id.re_female:
                Login("女");
                break;
        }
    }

    private void Login(final String gender) {
        // Choosing the sex already stored skips the upload and exits, reporting the unchanged
        // value.
        if (gender.equals(account.getSex())) {
            finish();
            finishListener.onFinish(male);
            return;
        }
        UpLoadInfo info = new UpLoadInfo();
        // The server identifies the user by the account's phone number.
        info.setUserid(account.getPhone());
        info.setSex(gender);
        UploadTask task = new UploadTask(activity, info, "正在保存……");
        task.setOnFinishedUploadListener(new UploadTask.OnFinishedUploadListener() {
            @Override
            public void onFinishedUpload(String audioPath) {
                LogUtils.i(audioPath);
                try {
                    // Success is detected by the marker text anywhere in the reply; any other
                    // reply is shown to the user as a toast and nothing local changes.
                    if (audioPath.indexOf("成功") > -1) {
                        // Database row, field and check marks are updated together so the screen
                        // and the value reported on exit agree; the screen stays open after a
                        // success.
                        account.setSex(gender);
                        DatabaseManager.getInstance().update(account);
                        male = gender;
                        if (male.equals("男")) {
                            iv_select1.setVisibility(View.VISIBLE);
                            iv_select2.setVisibility(View.GONE);
                        } else if (male.equals("女")) {
                            iv_select2.setVisibility(View.VISIBLE);
                            iv_select1.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.show(activity, audioPath);
                    }
                } catch (Exception e) {

                }

            }
        });
        task.execute();
    }

    /**
     * Passes null as the second argument to FakeActivity.show.
     */
    public void show(Context context) {
        super.show(context, null);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // The back key closes and reports like the back icon, then still lets FakeActivity handle
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            finishListener.onFinish(male);
        }
        return super.onKeyEvent(keyCode, event);
    }

    /**
     * Callback fired when the screen closes, with the last confirmed sex or null.
     */
    public interface OnFinishListener {
        void onFinish(String sex);
    }
}

/*
 * The task runs in three steps. onPreExecute shows a non-cancellable HUD on the UI thread.
 * doInBackground does the blocking download and the file work. onPostExecute dismisses the HUD and
 * shows the resulting text as a toast. The only value passed between steps is that text, so the
 * toast always reads either failure or success, never something in between.
 */
package com.zaltaren.shopmall.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Downloads one image URL as a bitmap, writes it as a JPEG into DCIM/Camera, registers it with
 * MediaStore and sends a media scan broadcast.
 */
public class SaveImageTask extends AsyncTask<String,Void,String>{
    private Context ctx;
    private KProgressHUD hud;
    /**
     * Width and height of the download; the original size unless given.
     */
    private int size=Target.SIZE_ORIGINAL;
    public SaveImageTask(Context contenxt){
        ctx=contenxt;
    }

    public SaveImageTask(Context contenxt,int size){
        ctx=contenxt;
        this.size=size;
    }

    @Override
    protected void onPreExecute() {
        hud=KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setCancellable(false);
        hud.setLabel("正在下载...");
        hud.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Starts as the failure text, so an early return or any caught exception below reports
        // failure.
        String result=ctx.getResources().getString(R.string.save_picture_failed);
        try {
            File appDir = new File(Environment.getExternalStorageDirectory(),
                    "DCIM/Camera/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // Only params[0] is used. The Glide request is blocking, which is why it runs in
            // doInBackground; a width and height of SIZE_ORIGINAL keep the source size.
            Bitmap image = Glide.with(ctx).load(params[0]).asBitmap().into(size, size).get();
            // The name is "jscloud_" followed by the current milliseconds, so saves made in
            // different milliseconds never overwrite each other.
            String fileName = "jscloud_"+ System.currentTimeMillis()+".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            boolean written = image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // When the JPEG could not be written at quality 100, the task returns failure before
            // registering or scanning the file.
            if (!written){
                return result;
            }
            try {
                MediaStore.Images.Media.insertImage(ctx.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                // A failed MediaStore insert is only logged; the scan broadcast and the success
                // text still follow.
                LogUtils.e("err:L1"+e.getMessage());
            }
            // 最后通知图库更新
            ctx.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + file.getAbsolutePath())));
            // The success text is formatted with the directory path, not the file name.
            result=ctx.getResources().getString(R.string.save_picture_success, appDir.getAbsolutePath());
        }
        catch (Exception ex){
            LogUtils.e("err:L2"+ex.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // hud is assigned in onPreExecute, which always runs before this method.
        hud.dismiss();
        Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Downloads images from a list of URLs and saves each as a JPEG in DCIM/Camera on external
 * storage, running as an AsyncTask. doInBackground loads each picture through Glide as a 300 by
 * 300 bitmap, writes it, registers it with MediaStore, broadcasts a media scan and publishes the
 * running count of saved images. onProgressUpdate turns that count into a percentage of the list
 * length on the HUD, and onPostExecute dismisses the HUD and toasts the result.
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageListTask extends AsyncTask<Void,Integer,String>{
    private Context ctx;
    private KProgressHUD hud;
    /**
     * With the default 0, each list entry is used directly as the image URL.
     */
    private int type=0;
    private String[] downList;
    public SaveImageListTask(Context contenxt,String[] list){
        ctx=contenxt;
        downList=list;
    }

    public SaveImageListTask(Context contenxt,String[] list,int type){
        ctx=contenxt;
        downList=list;
        this.type=type;
    }

    @Override
    protected void onPreExecute() {
        hud=KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                .setMaxProgress(100);
        hud.setCancellable(false);
        hud.setLabel("正在下载...");
        hud.setProgress(0);
        hud.show();
    }

    /**
     * Saved-image count shared by the loop and the progress display; it rises only after a file is
     * written and compress reports success.
     */
    int count=0;
    @Override
    protected String doInBackground(Void... empty) {
        String result=ctx.getResources().getString(R.string.save_picture_failed);
        try {
            // 首先保存图片
            File appDir = new File(Environment.getExternalStorageDirectory(),
                    "DCIM/Camera/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            for (String pic:downList){
                String url="";
                if (type==1){
                }
                else if (type==0){
                    url=pic;
                }
                // Null, empty and "null" entries are passed over without being counted.
                if (url != null&&!url.equals("")&&!url.equals("null")) {
                    Bitmap image=null;
                    try{
                        // Glide's get() blocks until the bitmap is ready, which is acceptable
                        // because doInBackground runs off the main thread. Any load failure leaves
                        // image null, and the entry is skipped without a message.
                        image = Glide.with(ctx).load(url).asBitmap().into(300, 300).get();
                    }
                    catch (Exception ex){

                    }

                    if (image!=null){
                        String fileName = "jscloud_"+ System.currentTimeMillis()+".jpg";
                        File file = new File(appDir, fileName);
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            boolean written = image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            // When compress reports failure, the image is not counted and no
                            // MediaStore entry or scan is made for it.
                            if (!written){
                                continue;
                            }
                        } catch (FileNotFoundException e) {
                            LogUtils.e("err:L3"+e.getMessage());
                            e.printStackTrace();
                            continue;


                        } catch (IOException e) {
                            LogUtils.e("err:L2"+e.getMessage());
                            e.printStackTrace();
                            continue;
                        }
                        try {
                            // A failure to insert into MediaStore is only logged; the scan
                            // broadcast and the count still follow.
                            MediaStore.Images.Media.insertImage(ctx.getContentResolver(),
                                    file.getAbsolutePath(), fileName, null);
                        } catch (FileNotFoundException e) {
                            LogUtils.e("err:L1"+e.getMessage());
                            e.printStackTrace();
                        }
                        // 最后通知图库更新
                        ctx.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                + file.getAbsolutePath())));
                        count++;
                        publishProgress(count);
                    }
                }
                // The result is set only once a picture is saved, so an empty list or one where
                // nothing is saved keeps the failure message.
                if (count>0){
                    result=ctx.getResources().getString(R.string.save_picture_success, appDir.getAbsolutePath());
                }
            }
        }
        catch (Exception ex){
            // Any exception escaping the loop replaces the result with a generic message, even if
            // some images were already saved.
            result="出意外了！";
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values[0]>0){
            // Percentage of the list done, measured against all entries including skipped ones: 3
            // saved out of 4 entries gives 75.
            hud.setProgress((int) ((float) values[0] * 1 / downList.length * 100));
            hud.setLabel("正在下载第"+values[0]+"张图片");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        hud.dismiss();
        Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
    }
}

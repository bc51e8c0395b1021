/*
 * The task runs in three steps. onPreExecute shows a DialogUtils HUD with msg. doInBackground
 * builds the multipart body and makes a blocking OkHttp call, returning either the reply body or
 * an error text. onPostExecute closes the HUD and gives that text to the listener. A caller can
 * tell an error only by the text it receives.
 */
package com.zaltaren.shopmall.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zaltaren.shopmall.entity.UpLoadInfo;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the non-null fields of an UpLoadInfo as multipart form data to updateuser.jsp;
 * headimgurl is a local file sent as the avatar. The reply text, or an error text, goes to the
 * listener on the UI thread.
 */
public class UploadTask extends AsyncTask<Void,Void,String>{
    private Context ctx;
    private UpLoadInfo info;
    /**
     * Used unless the three-argument constructor supplies another label.
     */
    private String msg="正在上传……";
    private DialogUtils hud;
    private OnFinishedUploadListener listener;

    public UploadTask(Context contenxt,UpLoadInfo info){
        ctx=contenxt;
        this.info=info;
    }

    public UploadTask(Context contenxt,UpLoadInfo info,String msg){
        ctx=contenxt;
        this.info=info;
        this.msg=msg;
    }

    public interface OnFinishedUploadListener {
        void onFinishedUpload(String result);
    }

    /**
     * Must be set before the task completes; if listener is null, onPostExecute drops the result.
     */
    public void setOnFinishedUploadListener(OnFinishedUploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        hud=new DialogUtils(ctx);
        hud.showProgressHUD(msg);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // add skips null values, so a field left null is not sent at all, rather than being
            // sent as an empty part.
            add(builder, "userid", info.getUserid());
            add(builder, "nickname", info.getNickname());
            add(builder, "sex", info.getSex());
            add(builder, "city", info.getCity());
            // headimgurl is used as a local file path, and the file's own name becomes the part's
            // file name.
            if (info.getHeadimgurl() != null) {
                File file = new File(info.getHeadimgurl());
                builder.addFormDataPart("headimgurl", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            Request request = new Request.Builder().url(Contast.baseurl + "/updateuser.jsp")
                    .post(builder.build()).build();
            Response response = new OkHttpClient().newCall(request).execute();
            // For a non-2xx status, the body is closed unread and the code is put in the text; a
            // 404, for example, ends the text with "404".
            if (!response.isSuccessful()) {
                response.close();
                return "接口内部错误，错误码：" + response.code();
            }
            return response.body().string();
        } catch (Exception ex) {
            // Any exception while building or executing the request yields this one fixed text,
            // and the cause is not kept.
            return "服务器连接异常";
        }
    }

    private void add(MultipartBody.Builder builder, String name, String value) {
        if (value != null) {
            builder.addFormDataPart(name, value);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        hud.closeProgressHUD();
        if (listener != null) {
            listener.onFinishedUpload(result);
        }
    }
}

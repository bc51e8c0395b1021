/*
 * Asks a version endpoint for the latest version and, when it differs from the installed version
 * name, offers an update in a non-cancellable dialog. Accepting shows a progress HUD and downloads
 * the package into a version folder under FileUtil.SDPATH. The file is installed through AppUtils
 * only after isSignedLikeThisApp confirms it carries this app's package name and signatures. An
 * optional OnNoUpdateListener learns whether a prompt was shown. The hud field is shared by the
 * click handler and the download callbacks, which update and dismiss it.
 */
package com.zaltaren.shopmall.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.util.AppUtils;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.FileUtil;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.ToastUtils;
import com.zaltaren.shopmall.view.IcPropmtDialog;
import com.zaltaren.update.UpdataInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends BaseService {
    /**
     * Created anew on each update click; the download callbacks dereference it, so they rely on
     * the click having set it before the download starts.
     */
    private KProgressHUD hud;
    /**
     * Receives true when an update prompt was shown and false when the versions matched.
     */
    public interface OnNoUpdateListener{
       public void onNoUpdate(boolean hasUpdate);
    }
    private OnNoUpdateListener onNoUpdateListener;
    public void setOnNoUpdateListener(OnNoUpdateListener onNoUpdateListener) {
        this.onNoUpdateListener = onNoUpdateListener;
    }

    private Context context;
    public UpdateService(Context context){
        this.context = context;
    }


    /**
     * The request is tagged with this service. A network error is only logged, so no listener call
     * happens in that case.
     */
    public void checkUpdate(){
        ToastUtils.show(context,"检查更新");
        OkHttpUtils.post().tag(this).url(Contast.updateVersion).build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.i("eerr:"+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.i(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // optString yields an empty string for a missing key, so a response
                            // without a version is still compared with the local version name
                            // rather than failing.
                            String version = object.optString("version");
                            String content = object.optString("description");
                            String url = object.optString("url");

                            AppUtils appUtils = new AppUtils(context);
                            //最新的版本
                            UpdataInfo updateInfo = new UpdataInfo();
                            updateInfo.setVersion(""+version);
                            updateInfo.setUrl(url);
                            updateInfo.setDescription(content);
                            String local_version = appUtils.getVersionName();
                            //检查更新
                            boolean ishad=false;
                            //如果版本号与本地不同，提示更新
                            if (!version.equals(local_version)){
                                //提示新版本
                                prop(updateInfo);
                                ishad=true;
                            }
                            // Reached only after the response parsed as JSON, so the listener
                            // fires for both outcomes, with ishad telling which. It is skipped
                            // when the request fails or parsing throws.
                            if (onNoUpdateListener!=null)
                                onNoUpdateListener.onNoUpdate(ishad);
                        } catch (JSONException e) {
                            LogUtils.i("rrr:"+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * Holds url and version as finals so the click handler and the download callbacks can read
     * them after this method returns.
     */
    private void prop(final UpdataInfo updateInfo) {
        final String url = updateInfo.getUrl();
        final String version = updateInfo.getVersion();
        final IcPropmtDialog icPropmtDialog = new IcPropmtDialog(context, R.style.CustomDialog);
        icPropmtDialog.setMessage(updateInfo.getDescription());
        icPropmtDialog.setCancelable(false);
        icPropmtDialog.setArgs(new boolean[]{true,false});
        icPropmtDialog.setBtnNames(new String[]{"更新","取消"});
        icPropmtDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icPropmtDialog.dismiss();
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                        .setMaxProgress(100);
                hud.setCancellable(false);
                hud.setLabel("新版本下载...");
                hud.setProgress(0);
                hud.show();
                //下载新版本
                String path = FileUtil.SDPATH + "version/";
                // A failure to create the folder is ignored here, and the download is still
                // started.
                try {
                    FileUtil.createSDDir(path);
                } catch (Exception e) {

                }
                //下载更新文件
                OkHttpUtils.get().url(url)
                        .build()
                        .execute(new FileCallBack(path, "jscloud_v"+version+"_"+System.currentTimeMillis()+".jar") {
                            @Override
                            public void inProgress(float progress, long total) {
                                // progress arrives as a fraction from 0 to 1 and the HUD maximum
                                // is 100, so 0.42 becomes 42; the cast truncates, so 0.999 shows
                                // 99.
                                int pro = (int) (progress*100);
                                hud.setProgress(pro);

                            }
                            @Override
                            public void onError(Call call, Exception e) {
                                hud.dismiss();
                                ToastUtils.show(context,"下载失败");
                            }
                            @Override
                            public void onResponse(File response) {
                                hud.dismiss();
                                // When the package name or signature set differs from the running
                                // app's, the downloaded file is removed and nothing is installed.
                                if (!isSignedLikeThisApp(response)) {
                                    response.delete();
                                    ToastUtils.show(context,"更新包无效");
                                    return;
                                }
                                //安装新版本
                                AppUtils appUtils = new AppUtils(context);
                                appUtils.installApk(response);
                            }
                        });
            }
        });
        icPropmtDialog.show();
    }

    /**
     * Rejects the archive when its package info or signatures are missing or its package name
     * differs from this app's. Otherwise it compares both signature arrays as sets, so order and
     * repeats are ignored. Any exception, including a lookup failure, counts as a mismatch.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A null signature array for the installed app also counts as a mismatch.
            return own.signatures != null
                    && new HashSet<>(Arrays.asList(own.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            LogUtils.i("sig:" + e.getMessage());
            return false;
        }
    }
}

/*
 * Drives the account page. It loads the first stored Account from DatabaseManager, fills the
 * profile views from it and shows menu rows that depend on the account's level. It then refreshes
 * that account from the server with LoginService.refresh. A refresh starts on pull-to-refresh, 150
 * ms after the view is built, after a request-code-1 activity returns RESULT_OK, on a tap of
 * tv_meth, and on the "sharesuccess" or "uupdateinfo" broadcasts. A successful reply replaces the
 * stored row and calls getUserInfo to redraw. dialogUtils, mPtrFrame and the account field are
 * shared by these paths, so onCreate must run before onCreateView and ButterKnife.bind must run
 * before any view is touched.
 */
package com.zaltaren.shopmall.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltaren.shopmall.JifenRechargeActivity;
import com.zaltaren.shopmall.LoginActivity;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.RechargeActivity;
import com.zaltaren.shopmall.RegActivity;
import com.zaltaren.shopmall.WebActivity;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.LoginService;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.GlideCircleTransform;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys used by newInstance to write both arguments and by onCreate to read them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    @Bind(R.id.tv_register)
    TextView tv_register;
    @Bind(R.id.tv_login)
    TextView tv_login;
    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.ll_login)
    LinearLayout ll_login;
    @Bind(R.id.rl_publish)
    RelativeLayout rl_publish;
    @Bind(R.id.re_myad_view)
    View re_myad_view;
    @Bind(R.id.re_myad)
    RelativeLayout re_myad;
    @Bind(R.id.re_czvip_view)
    View re_czvip_view;
    @Bind(R.id.re_czvip)
    RelativeLayout re_czvip;
    @Bind(R.id.re_adcz_view)
    View re_adcz_view;
    @Bind(R.id.re_adcz)
    RelativeLayout re_adcz;
    @Bind(R.id.re_yaoqing_view)
    View re_yaoqing_view;
    @Bind(R.id.re_yaoqing)
    RelativeLayout re_yaoqing;
    @Bind(R.id.re_yaoqing_award_view)
    View re_yaoqing_award_view;
    @Bind(R.id.re_yaoqing_award)
    RelativeLayout re_yaoqing_award;
    @Bind(R.id.re_tuike)
    RelativeLayout re_tuike;
    @Bind(R.id.re_taskget)
    RelativeLayout re_taskget;
    @Bind(R.id.rl_sign)
    RelativeLayout rl_sign;
    @Bind(R.id.re_guite)
    RelativeLayout re_guite;
    @Bind(R.id.re_kefu)
    RelativeLayout re_kefu;
    @Bind(R.id.iv_usericon)
    ImageView iv_usericon;
    @Bind(R.id.tv_sp)
    TextView tv_sp;
    @Bind(R.id.tv_jifen)
    TextView tv_jifen;
    @Bind(R.id.tv_hit)
    TextView tv_hit;
    @Bind(R.id.tv_province)
    TextView tv_province;
    @Bind(R.id.tv_level)
    TextView tv_level;
    @Bind(R.id.iv_vip)
    ImageView iv_vip;
    @Bind(R.id.tv_vipendtime)
    TextView tv_vipendtime;
    @Bind(R.id.tv_meth)
    TextView tv_meth;
    @Bind(R.id.btn_yj)
    Button btn_yj;
    /**
     * Cached copy of the first stored Account, or null when the table is empty. It is set in
     * onCreate and in getUserInfo. The click handlers decide between the login prompt and the real
     * action from this field. getData reads the database itself instead.
     */
    private Account account;
    /**
     * Receiver registered by registerMessageReceiver and unregistered in onDestroy.
     */
    WxPayReceiver wxPayReceiver;
    /**
     * Progress dialog shown by the tv_meth refresh and closed by every getData outcome. It is
     * created in onCreate because getData can run from onCreateView.
     */
    DialogUtils dialogUtils;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        // The arguments go into the fragment's Bundle rather than plain fields, so the framework
        // can hand them back when it recreates the fragment.
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        dialogUtils=new DialogUtils(getActivity());
        // Only row 0 is used. An empty table leaves account null, which the rest of the fragment
        // treats as logged out.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account)DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        // Fills every @Bind field from v. All view access below depends on this call.
        ButterKnife.bind(this, v);
        // Row visibility depends on the level. For example, level 0 or 1 shows the invitation row,
        // level 2 shows the VIP-recharge and invitation-award rows, and level 3 shows the ad,
        // ad-recharge and invitation-award rows. Any level above 3 shows none of them. With no
        // account the rows are shown as for a low level. Rows not set here keep whatever
        // visibility the layout gives them.
        if (account!=null){
            if (account.getLevel()<2){
                re_yaoqing_view.setVisibility(View.VISIBLE);
                re_yaoqing.setVisibility(View.VISIBLE);
            }else if (account.getLevel()==2){
                re_czvip_view.setVisibility(View.VISIBLE);
                re_czvip.setVisibility(View.VISIBLE);
                re_yaoqing_award_view.setVisibility(View.VISIBLE);
                re_yaoqing_award.setVisibility(View.VISIBLE);
            }else if (account.getLevel()==3){
                re_myad_view.setVisibility(View.VISIBLE);
                re_myad.setVisibility(View.VISIBLE);
                re_adcz_view.setVisibility(View.VISIBLE);
                re_adcz.setVisibility(View.VISIBLE);
                re_yaoqing_award_view.setVisibility(View.VISIBLE);
                re_yaoqing_award.setVisibility(View.VISIBLE);
            }
        }else{
            re_yaoqing_view.setVisibility(View.VISIBLE);
            re_yaoqing.setVisibility(View.VISIBLE);
        }
        // Opens login only while no account is stored. Request code 1 sends a successful return to
        // onActivityResult, which refreshes.
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() <= 0) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                }
            }
        });
        // All remaining clickable views share the onClick switch below, keyed by view id.
        tv_register.setOnClickListener(this);
        tv_meth.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        rl_publish.setOnClickListener(this);
        re_myad.setOnClickListener(this);
        re_czvip.setOnClickListener(this);
        re_adcz.setOnClickListener(this);
        re_yaoqing.setOnClickListener(this);
        re_yaoqing_award.setOnClickListener(this);
        re_tuike.setOnClickListener(this);
        re_taskget.setOnClickListener(this);
        rl_sign.setOnClickListener(this);
        re_guite.setOnClickListener(this);
        re_kefu.setOnClickListener(this);
        btn_yj.setOnClickListener(this);
        // Fills the views from the local row at once, before any network reply arrives.
        getUserInfo();
        mPtrFrame.autoRefresh(false);
        // The header uses the google_colors palette and a transparent background. Its size is
        // match_parent wide (-1) by wrap_content high (-2), with 15 dp top padding and 10 dp
        // bottom padding.
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it animate with the pull and refresh state.
        mPtrFrame.addPtrUIHandler(header);
        // Pinning keeps the content in place while only the header slides down.
        mPtrFrame.setPinContent(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // getData always ends the refresh state, through refreshComplete in onAfter or in
                // its no-account branch. Otherwise the header would stay expanded.
                getData();
            }
        });
        // Registered after the views are bound, because the receiver calls getData, which uses
        // mPtrFrame and dialogUtils.
        registerMessageReceiver();
        // Posting through mPtrFrame runs getData on the UI thread 150 ms after the view is
        // returned.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 150);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Every startActivityForResult in this fragment uses code 1. Only RESULT_OK triggers a
        // refresh, so a cancelled login or recharge changes nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    getData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // For each row, a null account shows NoLoginDialog, whose button opens LoginActivity with
        // code 1. Rows started for a result refresh the page when they return RESULT_OK. Rows
        // opened with plain startActivity do not.
        switch (v.getId()) {
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegActivity.class));
                break;
            case R.id.tv_meth:
                // The dialog opened here is closed by getData on a reply, an error, or when no
                // account exists.
                dialogUtils.showProgressHUD("正在刷新……");
                getData();
                break;
            case R.id.btn_yj:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }else{
                    // The state parameter is already percent-encoded and is appended as is, so it
                    // must not be encoded again. The page starts at 1 and the keyword is empty.
                    String url= Contast.baseurl+"/app_order_list.jsp?userid="+account.getUserid_aes()+"&pages=1&state=%E4%BA%A4%E6%98%93%E6%88%90%E5%8A%9F&keyword=";
                    startActivityForResult(new Intent(getActivity(), WebActivity.class).putExtra("url", url), 1);
                }
                break;
            case R.id.tv_login:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                break;
            case R.id.rl_publish:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }
                break;
            case R.id.re_myad:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }
                break;
            case R.id.re_czvip:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }else {
                    // Started for a result so that a successful recharge refreshes the balances
                    // shown on this page.
                    startActivityForResult(new Intent(getActivity(), RechargeActivity.class), 1);
                }
                break;
            case R.id.re_adcz:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }else {
                    startActivityForResult(new Intent(getActivity(), JifenRechargeActivity.class), 1);
                }

                break;
            case R.id.re_yaoqing:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }
                break;
            case R.id.re_yaoqing_award:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }
                break;
            case R.id.re_tuike:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    // Opened without a result, so returning from this page does not trigger a
                    // refresh.
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",Contast.baseurl+"/app_tuike.jsp?userid="+account.getUserid_aes()));
                }
                break;
            case R.id.re_taskget:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",Contast.baseurl+"/app_agent_ad_order_get_list.jsp?userid="+account.getUserid_aes()));
                }
                break;
            case R.id.rl_sign:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }
                break;
            case R.id.re_guite:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }else {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", Contast.baseurl+"/app_help.jsp?userid="+account.getUserid_aes()));
                }

                break;
            case R.id.re_kefu:
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                }else {
                    // Open a QQ chat with customer service; falls back to a toast when QQ is missing
                    try {
                        // The number goes into a mqqwpa URI. When no installed app handles that
                        // scheme, startActivity throws ActivityNotFoundException, which reaches
                        // the catch below. The catch shows the number so the user can add it by
                        // hand.
                        String pkg= account.getKf_qq();
                        String url="mqqwpa://im/chat?chat_type=wpa&uin="+pkg;
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e1) {
                        ToastUtils.show(getActivity(),"您未安装手机QQ，请手动添加客服QQ："+account.getKf_qq());
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in registerMessageReceiver.
        this.getActivity().unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        // Dropping the previous receiver first means a rebuilt view never leaves two receivers
        // registered, which would run getData twice per broadcast.
        if (wxPayReceiver != null) {
            getActivity().unregisterReceiver(wxPayReceiver);
        }
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        // These action strings must match the senders exactly. Either one only triggers a data
        // refresh.
        filter.addAction("sharesuccess");
        filter.addAction("uupdateinfo");
        getActivity().registerReceiver(wxPayReceiver, filter);
    }

    /**
     * An inner, non-static class so that onReceive can call the enclosing fragment's getData.
     */
    public class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent carries one action, so each broadcast causes at most one getData call.
            if ("sharesuccess".equals(intent.getAction())) {
                getData();
            }
            if ("uupdateinfo".equals(intent.getAction())) {
               getData();
            }
        }
    }
    /**
     * Reloads row 0 into the account field and redraws the profile from it. With an empty table
     * nothing changes and the views keep their previous content.
     */
    private void getUserInfo() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account)DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            // The default icon shows while the image loads and if it fails. The result is cropped
            // to a circle and cached on disk.
            Glide.with(getActivity()).load(account.getHeadimgurl())
                    .error(R.mipmap.user_default_icon).placeholder(R.mipmap.user_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(iv_usericon);
            // The nickname is shown only when it holds real text. null, "" and the literal text
            // "null" all fall back to the phone number.
            if (account.getNickname()!=null&&!account.getNickname().equals("") &&!account.getNickname().equals("null")){
                tv_login.setText(account.getNickname());
            }else{
                tv_login.setText(account.getPhone());
            }
            // Once logged in, tv_login shows the user's name. Its listener is replaced with one
            // that does nothing, so tapping the name no longer opens LoginActivity.
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            tv_sp.setVisibility(View.GONE);
            tv_register.setVisibility(View.GONE);
            // Prefixing "" turns the int into text. setText with a bare int would be read as a
            // string resource id instead.
            tv_jifen.setText(""+account.getJifen());
            tv_hit.setText(""+account.getHit());
            // Every "null" substring is stripped only for the emptiness test. A province of "",
            // "null" or null shows the unknown-area text; any other value is shown unchanged.
            tv_province.setText(String.valueOf(account.getProvince()).replace("null","").equals("")?"未知区域":account.getProvince());
            // Shows the ad balance and the commission balance as two lines on the button, using
            // the stored strings exactly as received.
            btn_yj.setText("广告余额: "+account.getAd_balance()+"元\n佣金余额: "+account.getBalance()+"元");
            // Only levels 0 to 3 have a label. Any other value leaves tv_level's previous text in
            // place.
            switch (account.getLevel()){
                case 0:
                    tv_level.setText("普通用户");
                    break;
                case 1:
                    tv_level.setText("推客");
                    break;
                case 2:
                    tv_level.setText("代理商");
                    break;
                case 3:
                    tv_level.setText("合伙人");
                    break;
            }

        }

    }
    private void getData() {
        // This local shadows the field, so the decision below comes from the database and not the
        // cached account.
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account)DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // With no stored account no request is sent. The dialog and the pull header are closed at
        // once so neither stays on screen.
        if (account == null) {
            dialogUtils.closeProgressHUD();
            mPtrFrame.refreshComplete();
        } else {
            LoginService loginService = new LoginService();
            // The refresh is keyed by the stored phone number. On the request path only onAfter
            // ends the pull refresh, while onError and onResponse each close the dialog.
            loginService.refresh(account.getPhone(), new ICStringCallback(getActivity()) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    dialogUtils.closeProgressHUD();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    mPtrFrame.refreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    // The dialog is closed before parsing, so a malformed reply cannot leave it on
                    // screen.
                    dialogUtils.closeProgressHUD();
                    LogUtils.i(response);
                    try {
                        // The reply must be a {code, data} object; any code but "000" leaves the
                        // stored account as it was.
                        JSONObject jsonObject=new JSONObject(response);
                        // A reply without "code" throws JSONException, which the catch below only
                        // logs. Any code other than "000" leaves the stored data untouched.
                        if (jsonObject.getString("code").equals("000")){
                            // getString returns the text of whatever value sits under "data", so
                            // this re-parse accepts both a nested object and an object encoded as
                            // a string.
                            JSONObject data=new JSONObject(jsonObject.getString("data"));
                            // Row 0 is read again here. If the table was emptied while the request
                            // ran, get(0) throws and the catch swallows it. optInt and optString
                            // give 0 and "" for missing keys, so a reply without "jifen", for
                            // example, stores 0 points.
                            Account account = (Account)DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                            account.setSeqid(data.optInt("seqid"));
                            account.setLevel(data.optInt("level"));
                            account.setHit(data.optInt("hit"));
                            account.setNickname(data.optString("nickname"));
                            account.setHeadimgurl(data.optString("headimgurl"));
                            account.setProvince(data.optString("province"));
                            account.setCity(data.optString("city"));
                            account.setSex(data.optString("sex"));
                            account.setWxinewm(data.optString("wxinewm"));
                            account.setWxinid(data.optString("wxinid"));
                            account.setMydesc(data.optString("mydesc"));
                            account.setJifen(data.optInt("jifen"));
                            account.setBalance(data.optString("balance"));
                            account.setLastlogintime(data.optString("lastlogintime"));
                            account.setAddtime(data.optString("addtime"));
                            account.setTjr_seqid(data.optString("tjr_seqid"));
                            account.setAd_balance(data.optString("ad_balance"));
                            account.setAd_price_per(data.optString("ad_price_per"));

                            account.setKf_qq(data.optString("kf_qq"));//客服QQ
                            account.setWxingroupewm(data.optString("wxingroupewm"));
                            account.setWxingroupewm_desc(data.optString("wxingroupewm_desc"));
                            // Replace the stored account with the refreshed one
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                DatabaseManager.getInstance().update(Account.class);
                            }
                            DatabaseManager.getInstance().insert(account);
                            // Redraws the views from the row just saved and updates the account
                            // field used by the click handlers.
                            getUserInfo();
                        }
                    }catch (Exception ex){
                        // Any failure is only logged. The views and the stored row keep their
                        // previous values.
                        LogUtils.i(ex.getMessage());
                    }

                }
            });
        }
    }
}

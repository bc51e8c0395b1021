/*
 * Drives a shop home screen: a pull-to-refresh goods list whose header holds a banner, a paged
 * icon-menu grid, a scrolling notice and a pop-up ad. Views are first filled from rows cached in
 * DatabaseManager. getData and loadNewAd then fetch fresh data, rewrite those rows and update the
 * views; both run at creation when connected and again on each pull, and each ends the pull in
 * onAfter. The stored Account, reread on resume and after a login result, decides whether taps
 * prompt for login and supplies the userid appended to links. Numeric ad codes go to typeDo, which
 * can open recharge screens or start a WeChat Moments share that PostBack reports.
 */
package com.zaltaren.shopmall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.zaltaren.shopmall.JifenRechargeActivity;
import com.zaltaren.shopmall.LoginActivity;
import com.zaltaren.shopmall.R;
import com.zaltaren.shopmall.RechargeActivity;
import com.zaltaren.shopmall.WebActivity;
import com.zaltaren.shopmall.adapter.GoodsListAdapter;
import com.zaltaren.shopmall.adapter.HomeGridViewAdapter;
import com.zaltaren.shopmall.adapter.ViewPagerAdapter;
import com.zaltaren.shopmall.application.AppManager;
import com.zaltaren.shopmall.db.DatabaseManager;
import com.zaltaren.shopmall.entity.Account;
import com.zaltaren.shopmall.entity.AdEntity;
import com.zaltaren.shopmall.entity.BannerEntity;
import com.zaltaren.shopmall.entity.GoodsModel;
import com.zaltaren.shopmall.service.ICStringCallback;
import com.zaltaren.shopmall.service.LoginService;
import com.zaltaren.shopmall.service.OrganService;
import com.zaltaren.shopmall.service.UserService;
import com.zaltaren.shopmall.util.Contast;
import com.zaltaren.shopmall.util.DialogUtils;
import com.zaltaren.shopmall.util.ImageUtils;
import com.zaltaren.shopmall.util.LogUtils;
import com.zaltaren.shopmall.util.NetWorkUtils;
import com.zaltaren.shopmall.util.SharedPreferencesUtils;
import com.zaltaren.shopmall.util.ShowAdDialog;
import com.zaltaren.shopmall.util.ToastUtils;
import com.zaltaren.shopmall.view.DecoratorViewPager;
import com.zaltaren.shopmall.view.IndexPageControl;
import com.zaltaren.shopmall.view.NetworkImageHolderView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment1 extends BaseFragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Looked up from headerView only when banner data arrives in loadNewAd, and null until then.
     */
    private ConvenientBanner convenientBanner;
    /**
     * Banner items. The list starts empty and is replaced by cached BannerEntity rows in
     * onCreateView. loadNewAd clears and refills it in place when it receives banners.
     */
    private List<BannerEntity> bannerEntityList = new ArrayList<BannerEntity>();
    LinearLayout ll_three;
    private IndexPageControl mLlDot;
    private TextView tv_more;

    @Bind(R.id.lv_oranList)
    ListView lv_oranList;
    private List<View> mPagerList;
    private DecoratorViewPager mPager;
    /**
     * Number of menu icons per grid page. BindIcon uses it to split mDatas into pages and passes
     * it, with the page index, to each page's HomeGridViewAdapter.
     */
    private int pageSize = 15;
    private int pageCount;
    /**
     * Index of the page last reported by the dot control's change listener set in BindIcon.
     */
    private int curIndex = 0;
    /**
     * Icon-menu entries from the 'menu' array of the ads response. It is empty until loadNewAd
     * fills it, so the first BindIcon call in onCreateView builds no pages.
     */
    private List<BannerEntity> mDatas = new ArrayList<BannerEntity>();
    /**
     * Goods shown through adapter. It is replaced by cached GoodsModel rows before the adapter is
     * created, then emptied and refilled in place by getData.
     */
    private List<GoodsModel> list = new ArrayList<GoodsModel>();
    /**
     * First stored Account, or null when none is stored. When it is null, the message and 'more'
     * taps show the login dialog instead of acting.
     */
    Account account;
    GoodsListAdapter adapter;
    /**
     * List header holding the banner, menu pager, dots and 'more' link. It is inflated in
     * onCreateView, and loadNewAd and BindIcon look their views up inside it.
     */
    View headerView;
    @Bind(R.id.store_house_ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment1.
     */
    // TODO: Rename and change types and number of parameters
    public static HomeFragment1 newInstance(String param1, String param2) {
        // Both values go into the arguments bundle, which the fragment keeps across recreation;
        // onCreate reads them back into mParam1 and mParam2.
        HomeFragment1 fragment = new HomeFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        // Rereads the first stored Account on every resume so a login made in another screen is
        // seen. If no row exists, the previous value is kept.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }

        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Releases the receiver that registerMessageReceiver registered from onCreateView.
        getActivity().unregisterReceiver(wxPayReceiver);

        super.onDestroy();

    }

    /**
     * 动态注册广播接收器
     */
    public void registerMessageReceiver() {
        // Any earlier receiver is unregistered before a new one is created. Calling this again, as
        // each onCreateView does, therefore still leaves a single registration for the
        // 'receivemsg' action.
        if (wxPayReceiver != null) {
            getActivity().unregisterReceiver(wxPayReceiver);
        }
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receivemsg");
        getActivity().registerReceiver(wxPayReceiver, filter);
    }

    public class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


    /**
     * Null until registerMessageReceiver runs; after that it holds the registered receiver that
     * onDestroy unregisters.
     */
    WxPayReceiver wxPayReceiver;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before iv_msg, tv_msgcount, mPtrFrame and lv_oranList are used below, because
        // it assigns them from the inflated layout.
        ButterKnife.bind(this, v);
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        registerMessageReceiver();
        // The message button acts only when no account is stored. It then offers a login started
        // with request code 1, which onActivityResult handles.
        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(),
                                    LoginActivity.class), 1);
                        }
                    });
                }

            }
        });


        // The badge shows when the stored 'msgcount' is above 0, with 0 used when it is unset; the
        // Object that getParam returns is unboxed to int.
        int count = (int) SharedPreferencesUtils.getParam(getActivity(), "msgcount", 0);
        if (count > 0) {
            tv_msgcount.setVisibility(View.VISIBLE);
        } else {
            tv_msgcount.setVisibility(View.GONE);
        }

        // The header is inflated before BindIcon and loadNewAd run, since both look up the pager,
        // dots and banner inside it.
        headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.main_header, null);
        // Cached banners become the starting list. They are replaced only if loadNewAd receives a
        // non-empty 'pic' array.
        if (DatabaseManager.getInstance().getQueryAll(BannerEntity.class).size() > 0) {
            bannerEntityList = DatabaseManager.getInstance().getQueryAll(BannerEntity.class);
        }
        mLlDot = (IndexPageControl) headerView.findViewById(R.id.ll_dot);
        tv_more = (TextView) headerView.findViewById(R.id.tv_more);
        // With an account, the 'more' link refreshes it through dooperator; without one, it offers
        // the login dialog.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(),
                                    LoginActivity.class), 1);
                        }
                    });
                } else {
                    dooperator(1);
                }

            }
        });
        // header
        final MaterialHeader header = new MaterialHeader(getActivity());
        // Builds the pull header: full width (-1 is MATCH_PARENT), wrap-content height (-2),
        // transparent, with 15dp top and 10dp bottom padding converted to pixels. It is registered
        // both as the frame's header view and as a UI handler so it animates with the pull.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pinned content keeps the list in place while the header is pulled down.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both requests run on every pull, and each calls refreshComplete from its
                // onAfter.
                getData();
                loadNewAd();
            }
        });
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        lv_oranList.addHeaderView(headerView);
        // Cached goods are shown at once; getData replaces them when it receives a non-empty
        // array.
        if (DatabaseManager.getInstance().getQueryAll(GoodsModel.class).size() > 0) {
            list = DatabaseManager.getInstance().getQueryAll(GoodsModel.class);
        }
        adapter = new GoodsListAdapter(getActivity(), list);
        lv_oranList.setAdapter(adapter);
        // BindIcon inflates one GridView per page with this inflater, so it must be set before the
        // first BindIcon call just below.
        ainflater = inflater;
        BindIcon();
        // Without a connection, only cached data is shown until the user pulls to refresh.
        if (NetWorkUtils.isConnected(getActivity())) {
            getData();
            loadNewAd();
        }
        return v;
    }

    /**
     * An account whose userid_aes is null or empty is handled as logged out. All stored Account
     * rows and shared preferences are cleared, every managed activity is finished and the login
     * screen starts. Otherwise the account is refreshed by phone number and stored again when the
     * reply succeeds.
     */
    private void dooperator(final int type) {
        if (account.getUserid_aes() == null || account.getUserid_aes().equals("")) {
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
            }
            SharedPreferencesUtils.clearAll(getActivity());
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            showProgressHUD("正在查询……");
            LoginService loginService = new LoginService();
            loginService.refresh(account.getPhone(), new ICStringCallback(getActivity()) {
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    closeProgressHUD();
                }

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    closeProgressHUD();
                    LogUtils.i(response);
                    try {
                        // Expects a {code, data} object; any code but "000" leaves the account
                        // unchanged. Missing keys become 0 or "" through
                        // optInt/optString and overwrite the stored values.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("000")) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            account.setSeqid(data.optInt("seqid"));
                            account.setLevel(data.optInt("level"));
                            account.setNickname(data.optString("nickname"));
                            account.setHeadimgurl(data.optString("headimgurl"));
                            account.setJifen(data.optInt("jifen"));
                            account.setBalance(data.optString("balance"));
                            account.setAddtime(data.optString("addtime"));

                            // Deleting every stored Account row before inserting the updated one
                            // leaves a single row, which is the row the get(0) calls elsewhere
                            // read.
                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                                DatabaseManager.getInstance().update(Account.class);
                            }

                            DatabaseManager.getInstance().insert(account);

                        }
                    } catch (Exception ex) {
                        LogUtils.i(ex.getMessage());
                    }


                }
            });

        }
    }
    /**
     * Loads ad, banner, notice and menu data from one response object. Each of the four sections
     * is parsed in its own try block, so a missing or malformed section is skipped silently while
     * the others still apply. Only a response that is not a JSON object shows the data-error
     * toast.
     */
    private void loadNewAd() {
        OrganService organService = new OrganService();
        String userid = "";
        if (account != null) {
            userid = account.getUserid_aes();
        }
        organService.getAds(new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e) {
                super.handleError(e);
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                // After a re-login the whole request is repeated.
                loadNewAd();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull-to-refresh animation; getData does the same.
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.e(response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null) {
                        try {
                            // Only the first element of the 'ad' array is used. Its id is compared
                            // with the first stored AdEntity: a different id replaces all stored
                            // ad rows, while the same id keeps the stored row and its status.
                            String ad = object.getString("ad");
                            JSONArray jsonArray = new JSONArray(ad);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                final AdEntity adEntity = new AdEntity();
                                adEntity.setId(jsonArray.getJSONObject(0).getString("id"));
                                adEntity.setPic(jsonArray.getJSONObject(0).getString("pic"));
                                adEntity.setUrl(jsonArray.getJSONObject(0).getString("url"));
                                if (DatabaseManager.getInstance().getQueryAll(AdEntity.class).size() > 0) {
                                    AdEntity adEntity1 = (AdEntity) DatabaseManager.getInstance().getQueryAll(AdEntity.class).get(0);
                                    if (!adEntity1.getId().equals(adEntity.getId())) {
                                        DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(AdEntity.class));
                                        DatabaseManager.getInstance().insert(adEntity);
                                    }

                                } else {
                                    DatabaseManager.getInstance().insert(adEntity);
                                }
                                // The dialog appears only while the stored first ad has status 0.
                                // A tap sets status 1 and saves it, so that stored row is not
                                // shown again. The picture comes from the freshly parsed ad, while
                                // the tap action uses the stored row's url.
                                if (DatabaseManager.getInstance().getQueryAll(AdEntity.class).size() > 0) {
                                    final AdEntity adEntity1 = (AdEntity) DatabaseManager.getInstance().getQueryAll(AdEntity.class).get(0);
                                    if (adEntity1.getStatus() == 0) {
                                        final ShowAdDialog icPropmtDialog = new ShowAdDialog(getActivity(), R.style.CustomDialog, adEntity.getPic());
                                        icPropmtDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                icPropmtDialog.dismiss();
                                                adEntity1.setStatus(1);
                                                DatabaseManager.getInstance().update(adEntity1);
                                                // An http URL opens in WebActivity with the userid
                                                // appended after "&" or "?". For example,
                                                // "a.jsp?x=1" becomes "a.jsp?x=1&userid=…" and
                                                // "a.jsp" becomes "a.jsp?userid=…". Any other value
                                                // must be an integer code for typeDo; a
                                                // non-numeric one, such as an empty link, does
                                                // nothing.
                                                if (adEntity1.getUrl().startsWith("http")) {
                                                    // The account is reread at tap time, so a login made
                                                    // after the dialog opened is used; with no stored
                                                    // account, userid stays empty.
                                                    Account account = null;
                                                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
                                                        account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                                                    String userid = "";
                                                    if (account != null)
                                                        userid = account.getUserid_aes();
                                                    String url = adEntity1.getUrl();
                                                    if (adEntity1.getUrl().contains("?")) {
                                                        url = url + "&userid=" + userid;
                                                    } else {
                                                        url = url + "?userid=" + userid;
                                                    }
                                                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", url));
                                                } else {
                                                    try {
                                                        int type = Integer.parseInt(adEntity1.getUrl());
                                                        typeDo(type);
                                                    } catch (NumberFormatException e) {

                                                    }
                                                }

                                            }
                                        });
                                        icPropmtDialog.show();
                                    }
                                }

                            }
                        } catch (Exception e) {

                        }
                        // A non-empty 'pic' array clears bannerEntityList in place and rebuilds
                        // it. An empty or missing array keeps the current banners.
                        try {
                            String pic = object.getString("pic");
                            JSONArray array = new JSONArray(pic);
                            if (array.length() > 0) {
                                bannerEntityList.removeAll(bannerEntityList);
                                Account account = null;
                                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
                                    account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                                String userid = "";
                                if (account != null)
                                    userid = account.getUserid_aes();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    BannerEntity iconMenu = new BannerEntity();
                                    // Each link gets version and userid parameters, joined with
                                    // '&' if it already has a query. For example, 'p?a=1' becomes
                                    // 'p?a=1&version=androidv1.0.3&userid=U' and 'p' becomes
                                    // 'p?version=androidv1.0.3&userid=U'. The userid is fixed when
                                    // the banner is built, so loadNewAd must run again after a
                                    // login, as onActivityResult does.
                                    String url = obj.optString("url");
                                    if (url.contains("?")) {
                                        url = url + "&version=androidv1.0.3&userid=" + userid;
                                    } else {
                                        url = url + "?version=androidv1.0.3&userid=" + userid;
                                    }
                                    iconMenu.setUrl(url);
                                    iconMenu.setPicturl(obj.optString("pic"));
                                    bannerEntityList.add(iconMenu);
                                }
                                // Stored banner rows are replaced by the new list, so the next
                                // onCreateView starts from it.
                                if (DatabaseManager.getInstance().getQueryAll(BannerEntity.class).size() > 0) {
                                    DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(BannerEntity.class));

                                }

                                DatabaseManager.getInstance().insertAll(bannerEntityList);
                                // Each page is drawn by a new NetworkImageHolderView. Pages turn
                                // automatically every 5000 ms, and the two indicator images mark
                                // the unfocused and focused page.
                                convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
                                convenientBanner.setPages(
                                        new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, bannerEntityList)

                                        //设置指示器的图标
                                        .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
                                convenientBanner.startTurning(5000);
                            }
                        } catch (Exception e) {

                        }
                        // Only the first notice is shown, and setSelected(true) lets a marquee
                        // TextView scroll. A click listener is attached only when the notice url
                        // is non-empty, and the userid is added at click time as for ads.
                        try {
                            String notice = object.getString("notice");
                            JSONArray noticearray = new JSONArray(notice);
                            if (noticearray.length() > 0) {
                                String content = noticearray.getJSONObject(0).getString("content");
                                final String url = noticearray.getJSONObject(0).getString("url");
                                tv_scrolltext.setText(content);
                                tv_scrolltext.setSelected(true);
                                if (url != null && !url.equals("")) {
                                    tv_scrolltext.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Account account = null;
                                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
                                                account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                                            String userid = "";
                                            if (account != null)
                                                userid = account.getUserid_aes();
                                            String newurl;
                                            if (url.contains("?")) {
                                                newurl = url + "&userid=" + userid;
                                            } else {
                                                newurl = url + "?userid=" + userid;
                                            }

                                            startActivity(new Intent(getActivity(), WebActivity.class)
                                                    .putExtra("url", newurl));
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {

                        }
                        // A non-empty 'menu' array replaces mDatas, and BindIcon rebuilds every
                        // grid page; for example, 20 entries give 2 pages holding 15 and 5.
                        try {
                            String memu = object.getString("menu");
                            JSONArray array = new JSONArray(memu);
                            if (array.length() > 0) {
                                mDatas.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    BannerEntity iconMenu = new BannerEntity();
                                    iconMenu.setUrl(obj.optString("url"));
                                    iconMenu.setPicturl(obj.optString("icon"));
                                    iconMenu.setTitle(obj.optString("title"));
                                    mDatas.add(iconMenu);
                                }
                                BindIcon();
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {
                    // Reached only when the response is not a JSON object, since every inner
                    // section catches its own exceptions.
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.dataerr));
                }

            }
        });

    }


    /**
     * Loads recommended goods into list and refreshes the adapter. A progress dialog is shown for
     * the request and closed in onError or onResponse.
     */
    private void getData() {
        showProgressHUD(getActivity().getResources().getString(R.string.loadinglist));
        OrganService organService = new OrganService();
        organService.getRecommend(1, 2, new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                closeProgressHUD();

            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                // Repeats the request after a re-login.
                getData();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mPtrFrame.refreshComplete();

            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                closeProgressHUD();
                LogUtils.e(response);
                try {
                    // The response must be a JSON array, and an empty array leaves the current
                    // list untouched.
                    JSONArray obj = new JSONArray(response);
                    if (obj != null && obj.length() > 0) {
                        // removeAll on itself empties the list without replacing the instance.
                        // getString, getInt and getDouble throw on a missing key, which ends the
                        // loop in the catch block; the adapter is told there of the items read.
                        list.removeAll(list);
                        for (int i = 0; i < obj.length(); i++) {
                            GoodsModel body = new GoodsModel();
                            body.setPro_Name(obj.getJSONObject(i).getString("Pro_Name"));
                            body.setPro_Pic(obj.getJSONObject(i).getString("Pro_Pic"));
                            body.setId(obj.getJSONObject(i).getInt("id"));
                            body.setSell_type(obj.getJSONObject(i).getString("sell_type"));
                            body.setNeedjifen(obj.getJSONObject(i).getDouble("needjifen"));
                            list.add(body);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // If the response is not an array, list is unchanged. If parsing stops
                    // mid-loop, for example because the third item lacks 'id', the two items
                    // already read are shown.
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.dataerr));
                }
            }
        });
    }

    /**
     * Splits mDatas into pages of pageSize icons. Multiplying by 1.0 forces floating division so
     * ceil rounds up: 15 entries give 1 page, 16 give 2 and 0 give none. The pager and dot control
     * are rebound to a fresh page list on every call, so this can run again whenever mDatas
     * changes.
     */
    private void BindIcon() {
        // 获取页数
        pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
        // 每一页填充一个GridView
        mPagerList = new ArrayList<View>();
        mPager = (DecoratorViewPager) headerView.findViewById(R.id.viewpager);

        for (int i = 0; i < pageCount; i++) {
            // 创建GridView
            GridView gridView = (GridView) ainflater.inflate(
                    R.layout.home_gridview, mPager, false);
            gridView.setAdapter(new HomeGridViewAdapter(getActivity(), mDatas, i,
                    pageSize));
            // 填充ViewPager的集合集合
            mPagerList.add(gridView);
        }
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));
        // The number of dots equals the number of pages, so zero pages give no dots.
        mLlDot.bindScrollLayout(mPager, mPagerList.size());
        mLlDot.setOnChnageListener(new IndexPageControl.OnPageChangeListener() {

            @Override
            public void OnPageChanged(int page) {
                curIndex = page;
            }

        });
    }

    private LayoutInflater ainflater;

    private void loadScroll() {

    }

    /**
     * Only RESULT_OK with request code 1 is handled; every login start here and the
     * JifenRechargeActivity start use that code. The account is reread and ads are reloaded so
     * that links carry the new userid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1) {
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                    loadNewAd();
                }
                break;
        }
    }


    TextView tv_scrolltext;
    ImageView lb;
    ImageView iv_lefticon;
    ImageView iv_righticon1;
    ImageView iv_righticon2;
    @Bind(R.id.iv_msg)
    FrameLayout iv_msg;
    @Bind(R.id.tv_msgcount)
    TextView tv_msgcount;

    /**
     * Maps a numeric ad code to an action, and does nothing when no account is stored or for codes
     * outside 1 to 7. Code 4 opens JifenRechargeActivity for a result, 5 shares to WeChat Moments
     * with the account's phone, 6 opens RechargeActivity and 7 opens the login screen with request
     * code 1.
     */
    private void typeDo(int val) {
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0)
            account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        if (account != null) {
            switch (val) {
                case 1:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(),
                                        LoginActivity.class), 1);
                            }
                        });
                    } else {
                        String shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("hasshare", "");
                    }

                    break;
                case 2:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(),
                                        LoginActivity.class), 1);
                            }
                        });
                    }
                    break;

                case 3:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(),
                                        LoginActivity.class), 1);
                            }
                        });
                    }

                    break;
                case 4:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(),
                                        LoginActivity.class), 1);
                            }
                        });
                    } else {
                        startActivityForResult(new Intent(getActivity(),
                                JifenRechargeActivity.class), 1);
                    }
                    break;
                case 5:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(),
                                        LoginActivity.class), 1);
                            }
                        });
                    } else {
                        ShareFriendQ(account.getPhone());
                    }
                    break;
                case 6:
                    if (account == null) {
                        DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(getActivity(),
                                        LoginActivity.class), 1);
                            }
                        });
                    } else {
                        startActivity(new Intent(getActivity(),
                                RechargeActivity.class));

                    }
                    break;
                case 7:
                    startActivityForResult(new Intent(getActivity(),
                            LoginActivity.class), 1);
                    break;
            }

        }

    }

    /**
     * The share parameters and the Moments platform are kept in fields, so ShareBack can attach
     * its listener to the same platform that ShareFriendQ shares through.
     */
    Platform.ShareParams wechat;
    String text = "";

    /**
     * Builds a webpage share for WeChat Moments. The link host is the 'ym' preference when it is
     * set, else Contast.baseUrl, so host H and phone P give H + 'appshare1.jsp?uid=' + P. An image
     * path from copyResTosd that starts with 'http' is sent as a URL, and any other as a local
     * path.
     */
    public void ShareFriendQ(String phone) {
        ShareSDK.initSDK(getActivity());
        ym = SharedPreferencesUtils.getParam(getActivity(), "ym", "").toString();
        String title = getResources().getString(R.string.app_share_weixin_title);
        text = getResources().getString(R.string.app_share_weixin_desc);
        String picurl = ImageUtils.copyResTosd(getActivity(), R.mipmap.ic_launcher);
        wechat = new Platform.ShareParams();
        wechat.setText(text);
        wechat.setTitle(title);
        if (picurl.startsWith("http")) {
            wechat.setImageUrl(picurl);
        } else {
            wechat.setImagePath(picurl);
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        String yuming;
        if (ym != null && !ym.equals("")) {
            yuming = ym;
        } else {
            yuming = Contast.baseUrl;
        }
        link = yuming + "appshare1.jsp?uid=" + phone;
        wechat.setUrl(link);
        // Setting this flag before sharing lets PostBack request the share score once for this
        // share.
        SharedPreferencesUtils.setParam(getActivity(), "getShareScore", true);
        weixin = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
        weixin.share(wechat);
        // Must follow the getPlatform call above, since ShareBack sets its listener on weixin.
        ShareBack(1);
    }

    Platform weixin = null;
    /**
     * ym holds the last 'ym' preference read by ShareFriendQ, and link holds the last share URL
     * built.
     */
    String ym = "";
    String link = "";

    /**
     * Toasts the share outcome; only a completed share goes on to PostBack.
     */
    private void ShareBack(int platformCode) {
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(getActivity(), "分享成功");
                PostBack();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show(getActivity(), "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(getActivity(), "取消成功");
            }
        });
    }

    UserService loginService;

    /**
     * Does nothing when no account is stored.
     */
    private void PostBack() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            final Account account = (Account) DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            loginService = new UserService();
            // The flag is cleared before the score request, so another completion without a new
            // ShareFriendQ does not request the score again.
            if ((boolean) SharedPreferencesUtils.getParam(getActivity(), "getShareScore", false)) {
                SharedPreferencesUtils.setParam(getActivity(), "getShareScore", false);
                String ym = SharedPreferencesUtils.getParam(getActivity(), "ym", "").toString();
                if (ym == null || ym.equals("")) {
                    ym = Contast.baseUrl;
                }
                loginService.getShareScore(ym, account.getUserid_aes(), new ICStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        try {
                            ToastUtils.show(getActivity(), response);

                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }


            // For accounts at level 1 or below, the share flags are cleared, a 'sharesuccess'
            // broadcast is sent and the share is reported. A response containing 'success'
            // anywhere sets the stored level to 1; any other response is shown as a toast.
            if (account.getLevel() <= 1) {
                SharedPreferencesUtils.setParam(getActivity(), "isshare", false);
                SharedPreferencesUtils.setParam(getActivity(), "issharegroup", false);
                Intent intent1 = new Intent();
                intent1.setAction("sharesuccess");
                getActivity().sendBroadcast(intent1);

                loginService.ShareBack(account.getPhone(), new ICStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.i(response);
                        try {
                            if (response.indexOf("success") > -1) {
                                account.setLevel(1);
                                DatabaseManager.getInstance().update(account);
                            } else {
                                ToastUtils.show(getActivity(), response);
                            }
                        } catch (Exception ex) {
                            LogUtils.i(ex.getMessage());
                        }
                    }
                });
            }
        }
    }
}

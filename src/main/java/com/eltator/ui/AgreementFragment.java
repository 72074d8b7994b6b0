/*
 * Shows the service and privacy agreements in a WebView or, in announcement mode, a list of
 * announcements instead. onCreateView inflates the layout once and wires up the back button and
 * the radio group. onViewCreated then builds the WebView, reads both agreement URLs from the
 * cached init JSON and loads the service one. In announcement mode the agreement views are hidden
 * and the list is requested from BusinessRepository. showAnnouncements fills the list, and a tap
 * on an item replaces this page with a detail page on the back stack. onDestroy tears the WebView
 * down.
 */
package com.eltator.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class AgreementFragment extends AbsFragmentController implements View.OnClickListener {
    /**
     * Holds the WebView that initWebView creates; the container is emptied of children before each
     * new WebView is added.
     */
    private FrameLayout webContainer;

    private ImageView backButton;
    private View rootView;
    private RadioGroup agreementGroup;
    /**
     * Agreement URLs, each with isTop=0 appended; a URL stays null when the cached init data has
     * no keyword that matches it.
     */
    private String serverUrl;
    private String privacyUrl;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the lookups and the back listener
        // are set up only the first time; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_agreement"), container, false);
            backButton = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            agreementGroup = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_agreement"));
            webContainer = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));
            if (backButton != null) {
                backButton.setOnClickListener(this);
            }
        }
        if (agreementGroup != null) {
            // Switching tabs reloads the current webView, which relies on onViewCreated having run
            // initWebView before any tap can reach this listener.
            agreementGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server_agreement")) {
                        webView.loadUrl(serverUrl);
                    } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_privacy_agreement")) {
                        webView.loadUrl(privacyUrl);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new WebView is built every time the view is created, replacing and destroying the
        // earlier one.
        initWebView();
        // The announcement flag comes from the arguments; with no arguments, or with the flag
        // false, the page stays in agreement mode.
        if (getArguments() != null && getArguments().getBoolean("announcement")) {
            // The announcement list replaces the agreements; AnnouncementCallback brings it.
            agreementGroup.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            CustomerServiceDialog holder = new CustomerServiceDialog();
            holder.setAgreementFragment(this);
            setLoadingIndicator(true);
            BusinessRepository.provide().loadAnnouncementList(new AnnouncementCallback(holder));
        }
    }

    /**
     * The announcement list; an item opens its page.
     */
    public void showAnnouncements(AnnouncementListBean bean) {
        // The list view lives in rootView and is made visible only here; bean.getData() supplies
        // one row per announcement, and each row shows only its title.
        ListView listView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_lv_announcement"));
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new GridAdapter<AnnouncementListBean.Data>(getActivity(), bean.getData(), TwUtils.addRInfo(getActivity(), "layout", "eltator_item_announcement")) {
            @Override
            public void convertItem(ViewHolder viewHolder, AnnouncementListBean.Data item, int position, View view) {
                viewHolder.setText(TwUtils.addRInfo(context, "id", "eltator_tv_announcement_title"), item.getTitle());
            }
        });
        listView.setOnItemClickListener(new AnnouncementItemClickListener(this));
    }


    @Override
    public void onClick(View view) {
        // Back pops the fragment back stack, returning to whatever page added this one.
        if (view == backButton) {
            getFragmentManager().popBackStack();
        }
    }

    private void initWebView() {
        if (webView != null) {
            // The page's earlier WebView, from before its view was recreated.
            webContainer.removeView(webView);
            webView.destroy();
        }
        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView);
        }

        // JavaScript is on and zoom uses the built-in controls; wide viewport with overview mode
        // lays the page out at full width and scales it to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        try {
            // Reads the cached init JSON; an empty string means none is stored, and both URLs then
            // keep their earlier values.
            String json = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            if (!TextUtils.isEmpty(json)) {
                InitBeforeBean bean = JsonUtils.fromJson(json, InitBeforeBean.class);
                if (bean.getData().getUserOnceDetail() != null) {
                    // Each keyword whose name contains the first marker sets serverUrl, and each
                    // whose name contains the second sets privacyUrl; when several match, the last
                    // one in the list wins.
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> listServer = bean.getData().getUserOnceDetail().getKeyword();
                    for (int i = 0; i < listServer.size(); i++) {
                        if (listServer.get(i).getName().contains("服务")) {
                            serverUrl = listServer.get(i).getUrl();
                            // isTop=0 starts a new query or joins an existing one: a URL ending
                            // /terms becomes /terms?isTop=0, and /terms?lang=1 becomes
                            // /terms?lang=1&isTop=0.
                            if (serverUrl.contains("?")) {
                                serverUrl = serverUrl + "&isTop=0";
                            } else {
                                serverUrl = serverUrl + "?isTop=0";
                            }
                        }
                        if (listServer.get(i).getName().contains("隐私")) {
                            privacyUrl = listServer.get(i).getUrl();
                            if (privacyUrl.contains("?")) {
                                privacyUrl = privacyUrl + "&isTop=0";
                            } else {
                                privacyUrl = privacyUrl + "?isTop=0";
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any parse or lookup failure is only logged, so the WebView is still set up and loads
            // whatever serverUrl holds.
            e.printStackTrace();
        }
        // Transparent, so the fragment's own background shows behind the page, and the service
        // agreement is the page shown first.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(serverUrl);
    }


    @Override
    public AbsViewModel provide() {
        return null;
    }


    /**
     * Static and holding the fragment explicitly, so it keeps no hidden reference to an enclosing
     * instance.
     */
    public static class AnnouncementItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        public final AgreementFragment fragment;

        public AnnouncementItemClickListener(AgreementFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            AnnouncementListBean.Data item = (AnnouncementListBean.Data) parent.getAdapter().getItem(position);
            // The detail page takes over the container that holds this fragment's view, which is
            // found through the id of the view's parent.
            ViewGroup rootViewGroup = (ViewGroup) fragment.getView().getParent();
            AbsFragmentController childFragment = new BindPhoneFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "公告详情");
            // An item without a URL passes its content as HTML; otherwise only the URL is passed.
            if (TextUtils.isEmpty(item.getUrl())) {
                bundle.putString("html_content", item.getContent());
            } else {
                bundle.putString("url", item.getUrl());
            }
            childFragment.setArguments(bundle);
            // Added to the back stack so that back returns to the list; commitAllowingStateLoss
            // lets the commit go through even after the activity has saved its state.
            fragment.getFragmentManager().beginTransaction()
                    .replace(rootViewGroup.getId(), childFragment)
                    .addToBackStack("ChildPageWebViewFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The teardown runs inside a try block, so a failure there, such as webView already being
        // null, is only logged.
        try {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webContainer.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors that read the private fields of the fragment they are given.
     */
    public static String getServerUrl(AgreementFragment agreementFragment) {
        return agreementFragment.serverUrl;
    }

    public static WebView getWebView(AgreementFragment agreementFragment) {
        return agreementFragment.webView;
    }

    public static String getPrivacyUrl(AgreementFragment agreementFragment) {
        return agreementFragment.privacyUrl;
    }

}

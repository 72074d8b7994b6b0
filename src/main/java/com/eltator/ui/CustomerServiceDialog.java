/*
 * Online customer service dialog that shows an official-account QR image and follow tips read from
 * cached init data, copies the account name to the clipboard, and fixes its own width in onStart.
 * It also holds a weak reference to the announcement page, so AnnouncementCallback can reach that
 * page through agreementFragmentOf after checking isActive.
 */
package com.eltator.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.lang.ref.WeakReference;

/**
 * 在线客服弹窗
 */
public class CustomerServiceDialog extends BaseDialogFragment implements View.OnClickListener{
    private TextView customerText;
    private ImageView backImage,qrImage;
    private Button copyWxButton;
    private String gzhName,gzhUrl,followTips,onlineKf;
    /**
     * Held weakly so this dialog does not keep a closed announcement page alive; it is null until
     * setAgreementFragment is called.
     */
    private WeakReference<AgreementFragment> agreementFragment;

    /**
     * The announcement page that AnnouncementCallback hands the list to.
     */
    public void setAgreementFragment(AgreementFragment fragment) {
        agreementFragment = new WeakReference<>(fragment);
    }

    public boolean isActive() {
        // False before registration, after the page has been collected, or once the page reports
        // destroyed; callers check this before dereferencing agreementFragmentOf.
        return agreementFragment != null && agreementFragment.get() != null && !agreementFragment.get().isDestroyed();
    }

    public static WeakReference<AgreementFragment> agreementFragmentOf(CustomerServiceDialog dialog) {
        return dialog.agreementFragment;
    }

    @Override
    public void initView(View view) {
        // Views are looked up by resource name: TwUtils.addRInfo turns a resource type and name
        // into the id that is passed to findViewById.
        customerText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_customer_text"));
        backImage = (ImageView)view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back_customer"));
        qrImage = (ImageView)view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_qr_customer"));
        copyWxButton= (Button)view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_copy_wx"));

        backImage.setOnClickListener(this);
        copyWxButton.setOnClickListener(this);

        //获取公众号，二维码图片
        String initLoginData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initLoginData)) {
            InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);
            if (initBean != null && initBean.getData() != null){
                onlineKf = initBean.getData().getCustomer().getOnkf();
                gzhUrl = initBean.getData().getCustomer().getGzh_url();
                gzhName = initBean.getData().getCustomer().getGzh();
                followTips = initBean.getData().getCustomer().getFollow_tips();
            }
        }
        // With no QR URL the image stays unloaded and the layout's default text is kept, so
        // followTips is shown only together with the QR image.
        if(!TextUtils.isEmpty(gzhUrl)){
            // SOURCE disk caching keeps the originally downloaded image, so reopening the dialog
            // can reuse it.
            Glide.with(getActivity())
                    .load(gzhUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(qrImage);
            customerText.setText(followTips);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == copyWxButton){//复制公众号
            ClipboardManager cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The label sdk_gzh is only a description; the copied text is gzhName, which is still
            // null if the init data was missing.
            ClipData mClipData = ClipData.newPlainText("sdk_gzh", gzhName);
            // 将ClipData内容放到系统剪贴板里。
            cbm.setPrimaryClip(mClipData);
            ToastUtils.toastShow(getActivity(),"已复制公众号到粘贴板中");
        } else if(view == backImage){//关闭
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return  "layout_dialog_xgame_gzh_server";
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizing happens after super.onStart and is skipped when the dialog or its window is null;
        // the width comes from the tw_dp_300 dimension and the height wraps the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int dimen = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_300");
            int width = (int) getActivity().getResources().getDimension(dimen);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}

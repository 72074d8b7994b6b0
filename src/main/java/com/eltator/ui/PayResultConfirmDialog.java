/*
 * Shows a confirmation dialog with two buttons whose views are looked up by resource name. A tap
 * on either button calls the registered listener, then dismisses the dialog. onStart sizes the
 * window from two dimension resources. If the width resource is missing or not positive, it falls
 * back to fractions of the screen's shorter side.
 */
package com.eltator.ui;

import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class PayResultConfirmDialog extends BaseDialogFragment implements View.OnClickListener {
    private ConfirmListener listener;
    private View           notPayView;
    private View           payFinishView;

    @Override
    public void initView(View view) {
        notPayView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_not_pay"));
        payFinishView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_pay_finish"));
        notPayView.setOnClickListener(this);
        payFinishView.setOnClickListener(this);
        if (getDialog() != null) {
            // With outside taps disabled, the two buttons are the on-screen way to close the
            // dialog and reach the listener.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        // 两个按钮都回调监听后关闭
        if (v == notPayView || v == payFinishView) {
            // The listener is optional; without one, a tap only dismisses the dialog.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is given by name as a string, not by an R id.
        return "eltator_dialog_pay_result_confirm";
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        try {
            // getDimension returns pixels. A missing resource throws, and the empty catch turns
            // that into the screen-based fallback below.
            float width = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_pay_result_confirm_dialog_width"));
            float height = getResources().getDimension(TwUtils.addRInfo(getActivity(), "dimen", "eltator_pay_result_confirm_dialog_height"));
            // A width of 0 or less also falls through to the fallback. The height only chooses
            // between a fixed height and WRAP_CONTENT.
            if (width > 0) {
                if (height > 0) {
                    getDialog().getWindow().setLayout((int) width, (int) height);
                } else {
                    getDialog().getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                return;
            }
        } catch (Exception ignore) {
        }

        // 未配置尺寸时按屏幕短边计算
        if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
            // Example: on a 1920x1080 landscape screen the short side is 1080, giving 864 by 540
            // pixels. Portrait uses widthPixels the same way.
            getDialog().getWindow().setLayout((int) (mDisplayMetrics.heightPixels * 0.8f),
                    (int) (mDisplayMetrics.heightPixels * 0.5f));
        } else {
            getDialog().getWindow().setLayout((int) (mDisplayMetrics.widthPixels * 0.8f),
                    (int) (mDisplayMetrics.widthPixels * 0.5f));
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    public interface ConfirmListener {
        /**
         * 确定点击
         */
        void onConfirm();
    }

}

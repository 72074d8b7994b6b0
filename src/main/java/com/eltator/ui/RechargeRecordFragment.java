/*
 * On creation it builds a grid adapter over PayRecordBean.Data items and asks the view model,
 * through provide, for the session player's records from 90 days ago up to now. The view model
 * answers through showRechargeRecord or showError. The back icon pops this page off the fragment
 * back stack.
 */
package com.eltator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;

/**
 * The menu's page of the player's recharge records over the last 90 days. The view of
 * RechargeRecordViewModel.
 */
public class RechargeRecordFragment extends AbsFragmentController implements View.OnClickListener {
    private RechargeRecordViewModel viewModel;
    /**
     * Created in onCreateView; showRechargeRecord must not run before that.
     */
    private GridAdapter<PayRecordBean.Data> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_recharge_record"), container, false);
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back")).setOnClickListener(this);
        adapter = new GridAdapter<PayRecordBean.Data>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_item_recharge_record")) {
            @Override
            public void convertItem(ViewHolder viewHolder, PayRecordBean.Data item, int position, View view) {
                // Each row gets the product name, the money with a fixed suffix, the status text
                // and the icon. setText returns the holder, which is why the calls chain.
                viewHolder.setText(TwUtils.addRInfo(context, "id", "eltator_tv_record_name"), item.getProductName())
                        .setText(TwUtils.addRInfo(context, "id", "eltator_tv_record_money"), item.getMoney() + "元")
                        .setText(TwUtils.addRInfo(context, "id", "eltator_tv_record_status"), item.getStatus())
                        .loadImage(TwUtils.addRInfo(context, "id", "eltator_iv_record_icon"), item.getIcon());
            }
        };
        ((GridView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_gv_record"))).setAdapter(adapter);
        // The range is in seconds, not milliseconds, and is sent as epoch-second strings. 90 * 24
        // * 3600 is 7,776,000, so with now = 1,700,000,000 the start is 1,692,224,000.
        long now = System.currentTimeMillis() / 1000;
        provide().loadRechargeRecord(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gAppId,
                String.valueOf(now - 90 * 24 * 3600), String.valueOf(now));
        return view;
    }

    @Override
    public RechargeRecordViewModel provide() {
        // Created lazily, so the provide call in onCreateView works before anything else sets the
        // field; later calls reuse the same instance.
        if (viewModel == null) {
            viewModel = new RechargeRecordViewModel(this);
        }
        return viewModel;
    }

    @Override
    public void onClick(View v) {
        getFragmentManager().popBackStack();
    }

    public void showRechargeRecord(PayRecordBean payRecordBean) {
        // A null list from the server becomes an empty one, which clears the grid instead of
        // failing.
        adapter.setItems(payRecordBean.getData() == null ? new ArrayList<PayRecordBean.Data>() : payRecordBean.getData());
    }

    public void showError(int errorCode, String errorMessage, String requestId) {
        ToastUtils.toastShow(getActivity(), errorMessage + "[requestId=" + requestId + "]");
    }
}

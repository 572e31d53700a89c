/*
 * Binds InsuranceBean policies to item_insurance rows, one row per policy, and opens
 * CustomDetailActivity for a policy when its detail area is tapped. Rows are recycled through a
 * ViewHolder kept in each view's tag. getView therefore inflates and looks up child views only
 * when a row is first created, and afterwards just rebinds the text and the click listener. The
 * list, inflater and context come from the MyAdapter base class.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.CustomDetailActivity;
import com.eldevan.gstc.bean.InsuranceBean;

import java.util.List;

public class InsuranceAdapter extends MyAdapter<InsuranceBean> {

    public InsuranceAdapter(Context mContext, List<InsuranceBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view already carries the ViewHolder that was stored in its tag when it was
        // first inflated, so only a null view needs inflating and findViewById lookups.
        final ViewHolder vh;
        if (view != null) {
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_insurance, viewGroup, false);
            vh.carNumber = (TextView) view.findViewById(R.id.id_item_insurance_carnumber);
            vh.insuranceNumber = (TextView) view.findViewById(R.id.id_item_insurance_number);
            vh.money = (TextView) view.findViewById(R.id.id_item_insurance_money);
            vh.qbDate = (TextView) view.findViewById(R.id.id_item_insurance_qbdate);
            vh.tbrName = (TextView) view.findViewById(R.id.id_item_insurance_tbrname);
            vh.xzContent = (TextView) view.findViewById(R.id.id_item_insurance_xzcontent);
            vh.zbDate = (TextView) view.findViewById(R.id.id_item_insurance_zbdate);
            vh.toDetail = (RelativeLayout) view.findViewById(R.id.id_item_insurance_detail);
            view.setTag(vh);
        }
        final InsuranceBean bean = getItem(i);
        vh.carNumber.setText(bean.getCar_number());
        vh.insuranceNumber.setText(bean.getPolicy_number());
        // The premium is shown with a yuan sign prefixed to whatever getPrermium returns, with no
        // number formatting.
        vh.money.setText("￥" + bean.getPrermium());
        vh.qbDate.setText(bean.getInception_date());
        vh.tbrName.setText(bean.getApplicant());
        vh.xzContent.setText(bean.getPolicy_coverage());
        vh.zbDate.setText(bean.getTermination_date());
        // The listener is replaced on every bind, so a recycled row always opens the policy it
        // currently shows rather than the one it held before.
        vh.toDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomDetailActivity.class);
                // CustomDetailActivity gets the policy number under "policyNo" with flag 3. The
                // other adapters here send "customerno" with flag 2 and "orgCode" with flag 4.
                intent.putExtra("policyNo", bean.getPolicy_number());
                intent.putExtra("flag", 3);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so they are found once per inflated row instead of on every
     * bind.
     */
    public static class ViewHolder {
        TextView carNumber;
        TextView insuranceNumber;
        TextView xzContent;
        TextView qbDate;
        TextView zbDate;
        TextView money;
        TextView tbrName;
        RelativeLayout toDetail;
        ImageView select;
    }
}

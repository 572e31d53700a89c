/*
 * Shows recent claim records, one myactivity_recent_claim_list_item_new row per
 * RecentClaimEntityNew, with report and policy numbers, dates, insured name, close date, status,
 * amount and plate number. The list can be supplied to the constructor or replaced later through
 * addData, which clears it, copies in the new results and notifies the list view. getView inflates
 * a fresh row every time rather than reusing convertView, and shows fallback text for a missing
 * close date, plate number or amount.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.RecentClaimEntityNew;
import com.eldevan.gstc.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecentClaimAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts as an empty ArrayList, so the one-argument constructor gives a zero-count adapter
     * that addData can fill later.
     */
    private List<RecentClaimEntityNew> recentClaimList = new ArrayList<>();

    public RecentClaimAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
    }

    public RecentClaimAdapter(List<RecentClaimEntityNew> recentClaimList, Context mContext) {
        // The given list is held directly, so a later addData clears and refills the same list
        // object the caller passed in.
        this.recentClaimList = recentClaimList;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 数据刷新方法。
     *
     * @param results 新数据
     */
    public void addData(List<RecentClaimEntityNew> results) {
        // Clearing before adding makes this a replace rather than an append. notifyDataSetChanged
        // then makes the list view call getCount and getView again.
        recentClaimList.clear();
        recentClaimList.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recentClaimList.size();
    }

    @Override
    public RecentClaimEntityNew getItem(int position) {
        return recentClaimList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row with a null parent and keeps no holder, so each bind pays
        // for inflation and all the findViewById lookups.
        convertView = mInflater.inflate(R.layout.myactivity_recent_claim_list_item_new, null);
        TextView tv_idv_cust_reportno_label = (TextView) convertView.findViewById(R.id.tv_idv_cust_reportno_label);//报案号
        TextView tv_idv_cust_reportno = (TextView) convertView.findViewById(R.id.tv_idv_cust_reportno);//报案号
        TextView tv_idv_cust_policy_no = (TextView) convertView.findViewById(R.id.tv_idv_cust_policy_no);//保单号

        TextView tv_idv_cust_termination_date = (TextView) convertView.findViewById(R.id.tv_idv_cust_termination_date);//报案日期
        TextView tv_idv_cust_policy_class = (TextView) convertView.findViewById(R.id.tv_idv_cust_policy_class);//事故日期

        TextView tv_idv_cust_sum_insured = (TextView) convertView.findViewById(R.id.tv_idv_cust_sum_insured);//被保险人名称

        TextView tv_ma_rcli_closedate = (TextView) convertView.findViewById(R.id.tv_ma_rcli_closedate);//理赔结案时间

        TextView tv_ma_rcli_casestatus = (TextView) convertView.findViewById(R.id.tv_ma_rcli_casestatus);//理赔状态

        TextView tv_ma_rcli_sumamount = (TextView) convertView.findViewById(R.id.tv_ma_rcli_sumamount);//理赔金额

        TextView tv_idv_cust_che_no = (TextView) convertView.findViewById(R.id.tv_idv_cust_che_no);//车牌号
        // Only the report-number label is drawn in fake bold. The other text keeps the layout's
        // style.
        tv_idv_cust_reportno_label.getPaint().setFakeBoldText(true);
        // A TextView runs its marquee only while it is selected, so this starts long insured names
        // scrolling.
        tv_idv_cust_sum_insured.setSelected(true);//跑马灯
        String m_strFormat = CommonUtils.numberFormat(2);
        new DecimalFormat(m_strFormat);

        tv_idv_cust_reportno.setText(recentClaimList.get(position).getReportCaseNo());//报案号
        tv_idv_cust_policy_no.setText(recentClaimList.get(position).getPolicyNo());//保单号

        tv_idv_cust_termination_date.setText(recentClaimList.get(position).getReportCaseDate());//报案日期
        tv_idv_cust_policy_class.setText(recentClaimList.get(position).getAccidentDate());//事故日期

        tv_idv_cust_sum_insured.setText(recentClaimList.get(position).getInsuredName());//被保险人

        // Null and empty close dates both show 未知.
        if (recentClaimList.get(position).getCloseDate() != null
                && !recentClaimList.get(position).getCloseDate().isEmpty()) {
            tv_ma_rcli_closedate.setText(recentClaimList.get(position).getCloseDate());//理赔结案时间
        } else {
            tv_ma_rcli_closedate.setText("未知");
        }
        tv_ma_rcli_casestatus.setText(recentClaimList.get(position).getCaseStatus());//理赔状态
        // A null plate number shows 无, but an empty one is set as empty text. A null claim amount
        // shows empty text.
        tv_idv_cust_che_no.setText(recentClaimList.get(position).getLicenseNo()==null?"无":recentClaimList.get(position).getLicenseNo());//车牌号
        tv_ma_rcli_sumamount.setText(recentClaimList.get(position).getSumAmount()==null?"":
                recentClaimList.get(position).getSumAmount());//理赔金额

        return convertView;
    }
}

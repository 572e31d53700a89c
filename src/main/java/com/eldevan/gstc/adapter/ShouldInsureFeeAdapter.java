/*
 * Fills each row of the shouldinsurefee_item layout with a ShouldInsureFeeBean's policy number,
 * customer name, premium amount and accrual date. A row is inflated, and its four TextViews are
 * cached in a ViewHolder tag, only when no recycled row is given.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.ShouldInsureFeeBean;

import java.util.List;

public class ShouldInsureFeeAdapter extends MyAdapter<ShouldInsureFeeBean> {

    public ShouldInsureFeeAdapter(Context context, List<ShouldInsureFeeBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates with attachToRoot false so the list attaches the row itself; a reused row takes
        // its holder from the tag instead.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.shouldinsurefee_item, parent, false);
            holder = new ViewHolder();
            holder.policyNo = convertView.findViewById(R.id.id_item_shouldinsurefee_tv_policyno);
            holder.customerName = convertView.findViewById(R.id.id_item_shouldinsurefee_tv_customerName);
            holder.premiumAmount = convertView.findViewById(R.id.id_item_shouldinsurefee_tv_policymoney);
            holder.accrualDate = convertView.findViewById(R.id.id_item_shouldinsurefee_tv_shoulddata);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShouldInsureFeeBean bean = getItem(position);
        // Each value is written on every bind, so a recycled row never shows the previous record's
        // text.
        holder.policyNo.setText(bean.getPolicyNo());
        holder.customerName.setText(bean.getCustomerName());
        // The amount and date are shown as the bean returns them, with no formatting here.
        holder.premiumAmount.setText(bean.getPremiumAmount());
        holder.accrualDate.setText(bean.getAccrualDate());
        return convertView;
    }

    /**
     * Holds the four TextViews so that findViewById runs only when a row is inflated.
     */
    public static class ViewHolder {
        TextView policyNo, customerName, premiumAmount, accrualDate;
    }

}

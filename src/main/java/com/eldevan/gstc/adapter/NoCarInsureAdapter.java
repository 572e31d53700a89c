/*
 * Shows non-vehicle insurance policies in a list, one item_nocar_insure_new row per
 * NoCarInsureInformation, with the policy number, company, class and termination date. getCount
 * and getView read the list handed to the constructor directly. Rows are recycled through a
 * MyViewHolder stored in the view tag.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.NoCarInsureInformation;

import java.util.List;

/**
 * Description:商业险保险Adapter
 */
public class NoCarInsureAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stored as given rather than copied, so the row count follows the caller's list's current
     * size.
     */
    private List<NoCarInsureInformation> list;

    public NoCarInsureAdapter(Context context,List<NoCarInsureInformation> noCarlist){
        inflater = LayoutInflater.from(context);
        this.list = noCarlist;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder vh;
        // Child views are looked up only once, when a row is first inflated. Later calls take the
        // holder back from the tag.
        if(convertView==null){
            vh = new MyViewHolder();
            convertView = inflater.inflate(R.layout.item_nocar_insure_new,parent,false);
            vh.policyNo = (TextView) convertView.findViewById(R.id.tv_insure_numm);
            vh.applicantName = (TextView) convertView.findViewById(R.id.tv_company);
            vh.className = (TextView) convertView.findViewById(R.id.tv_insure_type);
            vh.terminationDate= (TextView) convertView.findViewById(R.id.tv_insure_end);
            convertView.setTag(vh);
        }else{
            vh = (MyViewHolder) convertView.getTag();
        }
        // Text is rebound on every call, so a recycled row shows the item at its new position
        // instead of its old contents.
        NoCarInsureInformation information = list.get(position);
        vh.policyNo.setText(information.getPolicyNo());//保单号
        vh.applicantName.setText(information.getApplicantName());//公司名称
        vh.className.setText(information.getClassName());//险种
        vh.terminationDate.setText(information.getTerminationDate());//截止日期

        return convertView;
    }
    /**
     * Plain field holder tied to one inflated row through setTag.
     */
    class MyViewHolder{
        public TextView policyNo, applicantName, className, terminationDate;
    }
}

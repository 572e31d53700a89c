/*
 * Lists organizations as an alphabetical contact list with a letter header, a phone-call dialog
 * and detail navigation. Rows use the item_group layout and are recycled through a ViewHolder kept
 * in the view tag. SectionIndexer is built on each OrganizationBean's getLetter value:
 * getSectionForPosition returns an item's letter, and getPositionForSection finds the first item
 * with that letter. getView uses the pair to show the header only on the first row of each letter
 * group. Tapping the phone area opens a MyDialog that dials once CALL_PHONE is granted, and
 * tapping the detail area opens CustomDetailActivity.
 */
package com.eldevan.gstc.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.CustomDetailActivity;
import com.eldevan.gstc.bean.OrganizationBean;
import com.eldevan.gstc.widgets.MyDialog;

import java.util.List;

public class OrgAdapter extends MyAdapter<OrganizationBean> implements SectionIndexer {

    public OrgAdapter(Context mContext, List<OrganizationBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are tagged with GroupAdapter's ViewHolder, not the nested ViewHolder declared at
        // the end of this class. Both the tag read and the new holder must use that same type, or
        // the cast fails.
        GroupAdapter.ViewHolder vh;
        if(view != null) {
            vh = (GroupAdapter.ViewHolder) view.getTag();
        }else{
            view = mLayoutInflater.inflate(R.layout.item_group, viewGroup, false);
            vh = new GroupAdapter.ViewHolder();
            vh.contacts = (TextView) view.findViewById(R.id.id_item_group_contacts);
            vh.content = (TextView) view.findViewById(R.id.id_item_group_content);
            vh.head = (ImageView) view.findViewById(R.id.id_item_group_head);
            vh.jewel = (ImageView) view.findViewById(R.id.id_item_group_jewel);
            vh.name = (TextView) view.findViewById(R.id.id_item_group_name);
            vh.phone = (TextView) view.findViewById(R.id.id_item_group_phone);
            vh.toPhone = (LinearLayout) view.findViewById(R.id.id_item_group_tophone);
            vh.detile = (LinearLayout) view.findViewById(R.id.id_item_group_detail);
            vh.letter = (TextView) view.findViewById(R.id.id_item_group_fistname);
            view.setTag(vh);
        }
        final OrganizationBean org = getItem(i);
        vh.contacts.setText(org.getLinkmanName());
        vh.content.setText(org.getRemark());
        vh.name.setText(org.getOrgName());
        vh.phone.setText(org.getCommonPhone());
        vh.head.setImageResource(R.mipmap.gh);
        // Starred organizations ("1") get the label 星标 instead of their first letter. The
        // visibility check below still decides whether the label is shown at all.
        if("1".equals(org.getCustomerStar())){
            vh.letter.setText("星标");
        }else {
            vh.letter.setText(org.getFirst_name());
        }
        vh.toPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no phone number the tap does nothing and no dialog opens.
                if(!TextUtils.isEmpty(org.getCommonPhone())){
                    final MyDialog dialog = new MyDialog(mContext, false);
                    dialog.setTitle("请选择");
                    dialog.setLeftButtontext("打电话");
                    dialog.setisCancle(true);
                    dialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without CALL_PHONE the tap only requests the permission with request
                            // code 1, and the dialog closes anyway, so the user must tap again
                            // after granting. The cast requires the adapter's context to be an
                            // Activity.
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity)
                                                mContext,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        1);
                            } else {
                                Intent callIntent = new Intent();
                                callIntent.setAction(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + org.getCommonPhone()));
                                mContext.startActivity(callIntent);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        vh.detile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, CustomDetailActivity.class);
                // CustomDetailActivity receives the organization code under "orgCode" with flag 4.
                intent.putExtra("orgCode", org.getOrgCode());
                intent.putExtra("flag", 4);
                mContext.startActivity(intent);
            }
        });
        // For example, with letters A, A, B at positions 0, 1 and 2, position 1 is in section A,
        // whose first position is 0, so its header is hidden. Position 2 is in section B, whose
        // first position is 2, so its header shows. INVISIBLE keeps the hidden header's space in
        // the layout.
        int selection = getSectionForPosition(i);
        int position = getPositionForSection(selection);
        if (position == i) {
            vh.letter.setVisibility(View.VISIBLE);
        }else{
            vh.letter.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        // Scans linearly from the top and returns the first index whose letter equals the section,
        // or -1 when none matches. getView calls this for every row bound, so binding cost grows
        // with list size.
        for (int j = 0; j < getCount(); j++) {
            OrganizationBean bean = getItem(j);
            if(bean.getLetter() == i){
                return j;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section number is the bean's letter value itself, with no mapping to an index into
        // getSections.
        return getItem(i).getLetter();
    }

    public static class ViewHolder{
        TextView letter;
        TextView contacts;
        TextView content;
        ImageView head;
        ImageView jewel;
        TextView name;
        TextView phone;
        LinearLayout toPhone;
        LinearLayout detile;
    }
}

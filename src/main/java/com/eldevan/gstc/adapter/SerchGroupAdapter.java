/*
 * Lists group customers from a search in the item_group layout, recycling rows through the nested
 * ViewHolder kept in each view's tag. Each row shows the contact, remark, customer name and phone,
 * plus a level icon chosen from the customer level. Tapping the phone area offers a call through
 * MyDialog once CALL_PHONE is granted. Tapping the detail area opens CustomDetailActivity with the
 * customer number. Unlike OrgAdapter, which uses the same layout, this adapter has no section
 * indexing, so the letter header is always hidden.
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
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.client.CustomDetailActivity;
import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.widgets.MyDialog;

import java.util.List;

public class SerchGroupAdapter extends MyAdapter<GroupBean> {

    public SerchGroupAdapter(Context mContext, List<GroupBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if(view != null) {
            // A recycled row's tag holds this class's own ViewHolder, which was set when the row
            // was first inflated below.
            vh = (ViewHolder) view.getTag();
        }else{
            view = mLayoutInflater.inflate(R.layout.item_group, viewGroup, false);
            vh = new ViewHolder();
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
        final GroupBean group = getItem(i);

        // Hidden on every bind, so no recycled row ever shows a letter header. INVISIBLE still
        // reserves its space in the layout.
        vh.letter.setVisibility(View.INVISIBLE);

        vh.contacts.setText(group.getLinkman_name());
        vh.content.setText(group.getRemark());
        vh.name.setText(group.getCustomer_name());
        vh.phone.setText(group.getLinkman_phone_number());
        vh.head.setImageResource(R.mipmap.gh);
        // Spaces are stripped before matching, so a level of " 10 " picks the same icon as "10".
        String level = group.getCustomer_level().replace(" ", "");
        // An empty level hides the icon with GONE, which also removes its space from the row.
        if(TextUtils.isEmpty(level)) {
            vh.jewel.setVisibility(View.GONE);
        }else {
            vh.jewel.setVisibility(View.VISIBLE);
            // Levels 10, 20, 30, 40 and 50 map to jewel1 through jewel5. Any other non-empty value
            // makes the icon visible without setting a new image.
            if("10".equals(level)) {
                vh.jewel.setImageResource(R.mipmap.jewel1);
            }else if("20".equals(level)) {
                vh.jewel.setImageResource(R.mipmap.jewel2);
            }else if("30".equals(level)) {
                vh.jewel.setImageResource(R.mipmap.jewel3);
            }else if("40".equals(level)) {
                vh.jewel.setImageResource(R.mipmap.jewel4);
            }else if("50".equals(level)) {
                vh.jewel.setImageResource(R.mipmap.jewel5);
            }
        }
        vh.toPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no linkman phone number the tap does nothing and no dialog opens.
                if(!TextUtils.isEmpty(group.getLinkman_phone_number())){
                    final MyDialog dialog = new MyDialog(mContext, false);
                    dialog.setTitle("请选择");
                    dialog.setLeftButtontext("打电话");
                    dialog.setisCancle(true);
                    dialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without CALL_PHONE this only requests the permission with request
                            // code 1 and closes the dialog, so dialing needs another tap after the
                            // grant. Casting mContext to Activity requires the adapter to be built
                            // with an Activity.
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
                                // The number is put into a tel: URI as it is, with no trimming or
                                // validation.
                                callIntent.setData(Uri.parse("tel:" + group.getLinkman_phone_number()));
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
                // CustomDetailActivity receives the customer number under "customerno" with flag
                // 2, which tells it this is a group customer rather than a policy or an
                // organization.
                intent.putExtra("customerno", group.getCustomer_number());
                intent.putExtra("flag", 2);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds one row's child views. letter is looked up only so that getView can hide it.
     */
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

/*
 * Binds OrganizationBean search results into rows built from the item_group layout and wires two
 * taps per row. getView caches the child views in a GroupAdapter.ViewHolder attached as the row's
 * tag. On every call it writes the contact, remark, name and common phone, sets a fixed avatar and
 * installs listeners that capture the current organization. The phone area opens a dialog with a
 * single call button guarded by the CALL_PHONE permission, and the detail area opens
 * CustomDetailActivity for the organization.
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
import com.eldevan.gstc.bean.OrganizationBean;
import com.eldevan.gstc.widgets.MyDialog;

import java.util.List;

public class SerchOrgAdapter extends MyAdapter<OrganizationBean> {
    public static class ViewHolder {
        TextView letter, name, contacts, content, phone;
        ImageView head, jewel;
        LinearLayout toPhone, detile;

    }

    public SerchOrgAdapter(Context context, List<OrganizationBean> arrayList) {
        super(context, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is a GroupAdapter.ViewHolder, so every recycled row must carry that type as
        // its tag, which the inflation branch below ensures.
        final GroupAdapter.ViewHolder holder;
        if (convertView == null) {
            // Inflates with attachToRoot false, so the list attaches the row while parent still
            // supplies its layout params.
            convertView = mLayoutInflater.inflate(R.layout.item_group,
                    parent, false);
            holder = new GroupAdapter.ViewHolder();
            holder.contacts = convertView.findViewById(R.id.id_item_group_contacts);
            holder.content = convertView.findViewById(R.id.id_item_group_content);
            holder.head = convertView.findViewById(R.id.id_item_group_head);
            holder.jewel = convertView.findViewById(R.id.id_item_group_jewel);
            holder.name = convertView.findViewById(R.id.id_item_group_name);
            holder.phone = convertView.findViewById(R.id.id_item_group_phone);
            holder.toPhone = convertView.findViewById(R.id.id_item_group_tophone);
            holder.detile = convertView.findViewById(R.id.id_item_group_detail);
            holder.letter = convertView.findViewById(R.id.id_item_group_fistname);
            convertView.setTag(holder);
        } else {
            holder = (GroupAdapter.ViewHolder) convertView.getTag();
        }
        final OrganizationBean organization = getItem(position);
        holder.contacts.setText(organization.getLinkmanName());
        holder.content.setText(organization.getRemark());
        holder.name.setText(organization.getOrgName());
        holder.phone.setText(organization.getCommonPhone());
        // Every organization gets the same gh avatar, and the letter view is hidden with INVISIBLE
        // so it still takes up its space.
        holder.head.setImageResource(R.mipmap.gh);
        holder.letter.setVisibility(View.INVISIBLE);
        holder.toPhone.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // No dialog opens for a null or empty common phone. MyDialog is built with a
                // second argument of false and given only a left button, which places the call.
                if (!TextUtils.isEmpty(organization.getCommonPhone())) {
                    MyDialog dialog = new MyDialog(mContext, false);
                    dialog.setTitle("请选择");
                    dialog.setLeftButtontext("打电话");
                    dialog.setisCancle(true);
                    dialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without CALL_PHONE this tap only requests it with request code 1 and
                            // has to be repeated once it is granted; mContext must be an Activity
                            // for the cast. ACTION_CALL dials directly rather than opening the
                            // dialer.
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                Intent intent2 = new Intent();
                                intent2.setAction(Intent.ACTION_CALL);
                                intent2.setData(Uri.parse("tel:" + organization.getCommonPhone()));
                                mContext.startActivity(intent2);
                            }
                            // The dialog is dismissed whether the call started or the permission
                            // was only requested.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Opens the detail screen keyed by "orgCode" with flag 4, whereas the individual search
        // rows send "customerno" with flag 1.
        holder.detile.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomDetailActivity.class);
                intent.putExtra("orgCode", organization.getOrgCode());
                intent.putExtra("flag", 4);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}

/*
 * Binds each IndividualBean of a search result into a recycled item_individual row and wires the
 * row's taps. getView inflates the row and caches its child views in a ViewHolder only when no
 * recycled view is given. On every call it rewrites the texts, maps the gender and level codes to
 * images and installs fresh click listeners that capture the current bean. Tapping the detail area
 * opens CustomDetailActivity for the customer. Tapping the phone or birthday area opens a dialog
 * offering an SMS or a call, and each choice first checks its runtime permission; mContext and
 * mLayoutInflater come from MyAdapter.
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
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.widgets.MyDialog;

import java.util.List;

public class SerchIndividualAdapter extends MyAdapter<IndividualBean> {
    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind; the holder is stored as the row's tag.
     */
    public static class ViewHolder {
        TextView individual_firstname, individual_name, individual_birthday, individual_content, individual_phone;
        ImageView individual_head, individual_gender, individual_jewel;
        LinearLayout individual_detail, toPhone, toBirthday;
    }

    /**
     * Takes a raw List and passes it to MyAdapter unchanged.
     */
    public SerchIndividualAdapter(Context context, List arrayList) {
        super(context, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated with
        // attachToRoot false: the ListView adds it itself, while parent still supplies the layout
        // params.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_individual, parent, false);
            holder.toBirthday = convertView.findViewById(R.id.id_item_individual_tobirthday);
            holder.individual_birthday = convertView.findViewById(R.id.id_item_individual_birthday);
            holder.individual_content = convertView.findViewById(R.id.id_item_individual_content);
            holder.individual_gender = convertView.findViewById(R.id.id_item_individual_gender);
            holder.individual_head = convertView.findViewById(R.id.id_item_individual_head);
            holder.individual_name = convertView.findViewById(R.id.id_item_individual_name);
            holder.individual_phone = convertView.findViewById(R.id.id_item_individual_phone);
            holder.toPhone = convertView.findViewById(R.id.id_item_individual_tophone);
            holder.individual_jewel = convertView.findViewById(R.id.id_item_individual_jewel);
            holder.individual_detail = convertView.findViewById(R.id.id_item_individual_detail);
            holder.individual_firstname = convertView.findViewById(R.id.id_item_individual_fistname);
            convertView.setTag(holder);
        } else {
            // For a recycled row, the holder is the tag attached when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final IndividualBean bean = getItem(position);
        // INVISIBLE hides the initial-letter view but keeps its space, so the rest of the row
        // stays aligned; it is set on every bind, so a recycled row always ends up hidden too.
        holder.individual_firstname.setVisibility(View.INVISIBLE);
        holder.individual_birthday.setText(bean.getCustomer_birthday());
        holder.individual_content.setText(bean.getRemark());
        holder.individual_name.setText(bean.getCustomer_name());
        holder.individual_phone.setText(bean.getMobile_phone());
        // Spaces are stripped before comparing, so " 1 " matches "1"; getCustomer_gender must be
        // non-null because replace is called on it. "1" and "2" each select their own icon and
        // avatar pair, and anything else, including an empty string, falls to the nogender and
        // unknow2 images.
        String gender = bean.getCustomer_gender().replace(" ", "");
        if ("1".equals(gender)) {
            holder.individual_gender.setImageResource(R.mipmap.fm);
            holder.individual_head.setImageResource(R.mipmap.fmh);
        } else if ("2".equals(gender)) {
            holder.individual_gender.setImageResource(R.mipmap.m);
            holder.individual_head.setImageResource(R.mipmap.mh);
        } else {
            holder.individual_gender.setImageResource(R.mipmap.nogender);
            holder.individual_head.setImageResource(R.mipmap.unknow2);
        }
        // The level is stripped the same way, and an empty result hides the badge with GONE,
        // freeing its space. For example, " 30 " becomes "30" and shows jewel3: "10" to "50" map
        // in steps of ten to jewel1 to jewel5. Any other non-empty value makes the badge visible
        // without setting an image here.
        String jewel = bean.getCustomer_level().replace(" ", "");
        if (TextUtils.isEmpty(jewel)) {
            holder.individual_jewel.setVisibility(View.GONE);
        } else {
            holder.individual_jewel.setVisibility(View.VISIBLE);
            if ("10".equals(jewel))
                holder.individual_jewel.setImageResource(R.mipmap.jewel1);
            else if ("20".equals(jewel))
                holder.individual_jewel.setImageResource(R.mipmap.jewel2);
            else if ("30".equals(jewel))
                holder.individual_jewel.setImageResource(R.mipmap.jewel3);
            else if ("40".equals(jewel))
                holder.individual_jewel.setImageResource(R.mipmap.jewel4);
            else if ("50".equals(jewel))
                holder.individual_jewel.setImageResource(R.mipmap.jewel5);
        }
        // Listeners are replaced on every bind, so each one captures the bean for the current
        // position rather than the one the recycled row showed before. The detail tap sends the
        // customer number under "customerno" together with flag 1.
        holder.individual_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomDetailActivity.class);
                intent.putExtra("customerno", bean.getCustomer_number());
                intent.putExtra("flag", 1);
                mContext.startActivity(intent);
            }
        });
        // With a null or empty phone number the tap does nothing; otherwise a cancelable dialog
        // offers sending an SMS on the left and calling on the right.
        holder.toBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getMobile_phone())) {
                    MyDialog dialog = new MyDialog(mContext);
                    dialog.setTitle("请选择");
                    dialog.setLeftButtontext("发短信");
                    dialog.setRightButtontext("打电话");
                    dialog.setisCancle(true);
                    dialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If SEND_SMS is not granted, this tap only requests it with request
                            // code 1 and sends nothing, so the user has to tap again once it is
                            // granted; mContext must be an Activity for the cast.
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.SEND_SMS}, 1);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SENDTO); // 调用系统发送信息的Activity
                                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed
                                // to the number, with sms_body prefilled with a fixed birthday
                                // greeting that the user still sends.
                                intent.setData(Uri.parse("smsto:" + bean.getMobile_phone()));
                                intent.putExtra("sms_body", "每一年，都有这样一个特殊的日子，完全属于您。因为这一天，是您的生日。" + "请收下安和公司真心的祝福，愿您在新的一年健康快乐。祝您生日快乐。");
                                mContext.startActivity(intent); // 调用发送信息系统
                            }
                            // The dialog closes in both branches, including when the tap only
                            // requested the permission.
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // CALL_PHONE is needed because ACTION_CALL places the call directly
                            // instead of opening the dialer; it follows the same
                            // request-then-tap-again flow as the SMS branch.
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                Intent intent2 = new Intent();
                                intent2.setAction(Intent.ACTION_CALL);
                                intent2.setData(Uri.parse("tel:" + bean.getMobile_phone()));
                                mContext.startActivity(intent2);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Builds the same dialog with the same two actions as the birthday area, reached here from
        // the phone area of the row.
        holder.toPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getMobile_phone())) {
                    MyDialog dialog = new MyDialog(mContext);
                    dialog.setTitle("请选择");
                    dialog.setLeftButtontext("发短信");
                    dialog.setRightButtontext("打电话");
                    dialog.setisCancle(true);
                    dialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.SEND_SMS}, 1);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SENDTO); // 调用系统发送信息的Activity
                                intent.setData(Uri.parse("smsto:" + bean.getMobile_phone()));
                                intent.putExtra("sms_body", "每一年，都有这样一个特殊的日子，完全属于您。因为这一天，是您的生日。" + "请收下安和公司真心的祝福，愿您在新的一年健康快乐。祝您生日快乐。");
                                mContext.startActivity(intent); // 调用发送信息系统
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                Intent intent2 = new Intent();
                                intent2.setAction(Intent.ACTION_CALL);
                                intent2.setData(Uri.parse("tel:" + bean.getMobile_phone()));
                                mContext.startActivity(intent2);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Returns the bound row so the list can recycle it on a later call.
        return convertView;
    }
}

/*
 * Supplies spinner rows from a list of SysParamValueEntity entries, showing each entry's value
 * name in a single_customer_spinner_item row. The optional flag from the second constructor only
 * changes the row text color, and only when it equals "5".
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.SysParamValueEntity;

import java.util.List;

/* Description：Spin控件列表配置信息Adapter
 */
public class MySpinnerListAdapter extends BaseAdapter {

    private List<SysParamValueEntity> sys_param_values_list;
    private Context context;
    /**
     * Stays null when the two-argument constructor is used, so the color branch in getView is
     * skipped.
     */
    private String flag; //单用户客户查询类型

    public MySpinnerListAdapter(Context context, List<SysParamValueEntity> sys_param_values_list) {
        this.sys_param_values_list = sys_param_values_list;
        this.context = context;
    }

    public MySpinnerListAdapter(Context context, List<SysParamValueEntity> sys_param_values_list,String flag) {
        this.sys_param_values_list = sys_param_values_list;
        this.context = context;
        this.flag=flag;
    }

    @Override
    public int getCount() {
        return sys_param_values_list.size();
    }

    @Override
    public Object getItem(int position) {
        return sys_param_values_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is discarded and a new row is inflated on every call, so each row starts
        // from the layout's default text color before the flag check.
        convertView = View.inflate(context, R.layout.single_customer_spinner_item, null);
        TextView tv_spinner_item = (TextView) convertView.findViewById(R.id.tv_spinner_item);
        if ("5".equals(flag)){//公司名称处理
            tv_spinner_item.setTextColor(Color.parseColor("#ff5a6b96"));
        }
        tv_spinner_item.setText(sys_param_values_list.get(position).getValue_name());
        return convertView;

    }
}

/*
 * Lists CertificateItem entries as rows with a label and an editable value, and writes each edit
 * back into the item list. The label text comes from a CertificateItem lookup chosen by the
 * ocrType passed to the constructor. Each inflated row gets one MyTextWatcher, whose position is
 * moved to the row's current position on every bind, so typing updates the right item even after
 * the row is recycled. A touch listener records the touched row so that getView can give that
 * row's EditText focus again when the list redraws.
 */
package com.eldevan.gstc.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.CertificateItem;

import java.util.List;

public class ZoomImageAdapter extends MyAdapter<CertificateItem> {
    // position of the last touched input, used to restore focus on redraw
    private int mTouchItemPosition = -1;
    private List<CertificateItem> datas;
    private Context context;

    private String ocrType;

    public ZoomImageAdapter(Context context, List<CertificateItem> datas, String ocrType) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
        this.ocrType = ocrType;
    }

    /**
     * Counts and reads through the datas reference kept here: a null list shows zero rows, and
     * getItem then returns null.
     */
    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public CertificateItem getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay attached to an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        MyViewHolder viewHolder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_rl, viewGroup, false);
            viewHolder = new MyViewHolder(view);
            // The tag read here is the Integer set at bind time; returning false leaves the touch
            // to the EditText, so it still takes focus and shows the cursor.
            viewHolder.value_et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchItemPosition = (Integer) v.getTag();
                    return false;
                }
            });
            // One watcher per EditText is added, only at inflation, so a recycled row never
            // carries more than one.
            viewHolder.myTextWatcher = new MyTextWatcher();
            viewHolder.value_et.addTextChangedListener(viewHolder.myTextWatcher);

            viewHolder.updatePosition(position);

            view.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) view.getTag();
            // The watcher's position must be updated before setText below, because setText fires
            // afterTextChanged, which writes to the item at the watcher's position.
            viewHolder.updatePosition(position);
        }

        CertificateItem items = datas.get(position);
        if (items != null) {
            // ocrType must be non-null. "1", "30" and "31" each pick a different label lookup and
            // also show the remark, while "4" sets only the label; any other value leaves both
            // texts as they were.
            if (ocrType.equals("1")) {
                viewHolder.type_tv.setText(items.getType(items.getKey()) + ":");
                viewHolder.tishi_tv.setText(items.getRemark());
            } else if (ocrType.equals("30")) {
                viewHolder.type_tv.setText(items.getDrivingType(items.getKey()) + ":");
                viewHolder.tishi_tv.setText(items.getRemark());
            } else if (ocrType.equals("31")) {
                viewHolder.type_tv.setText(items.getDriverType(items.getKey()) + ":");
                viewHolder.tishi_tv.setText(items.getRemark());
            } else if (ocrType.equals("4")) {
                viewHolder.type_tv.setText(items.getInvoiceType(items.getKey()) + ":");
            }
            // For example, binding position 3 first sets the watcher to 3, so this setText writes
            // item 3's own value back into item 3 rather than into whichever item the recycled row
            // showed before.
            viewHolder.value_et.setText(items.getValue());
            viewHolder.value_et.setTag(Integer.valueOf(position));
            // Only the last touched row requests focus, and every other row clears it, so a
            // recycled row does not keep focus for a different item.
            if (mTouchItemPosition == position) {
                viewHolder.value_et.requestFocus();
            } else {
                viewHolder.value_et.clearFocus();
            }
        }
        return view;
    }

    static class MyViewHolder {
        TextView type_tv;
        EditText value_et;
        MyTextWatcher myTextWatcher;
        TextView tishi_tv;

        public void updatePosition(int position) {
            myTextWatcher.updatePosition(position);
        }

        public MyViewHolder(View view) {
            type_tv = view.findViewById(R.id.type_tv);
            value_et = view.findViewById(R.id.content_et);
            tishi_tv = view.findViewById(R.id.tishi);
        }
    }

    /**
     * As an inner class it reaches mDatas, inherited from MyAdapter; mPostion holds the position
     * the row is currently bound to.
     */
    class MyTextWatcher implements TextWatcher {
        private int mPostion;

        public void updatePosition(int position) {
            mPostion = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // After each edit the item's value is replaced with the whole current text, and the
            // item is stored back at the same index.
            CertificateItem certificateItem = mDatas.get(mPostion);
            certificateItem.setValue(s.toString());
            mDatas.set(mPostion, certificateItem);
        }
    }
}

// Stands in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView 2.x), which no registry
// serves: a dialog at the bottom with a wheel (NumberPicker) over the first option list, a title,
// cancel and confirm; confirm reports the chosen index. The app passes no second or third list.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private ArrayList<T> mOptions1;
    private int mSelect1;
    private boolean mCyclic;
    private String mTitle;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    /**
     * The second and third lists and the linkage flag are ignored in this stub, unlike
     * Android-PickerView, which shows a wheel for each list given and links them when linkage is
     * true.
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        mOptions1 = options1;
    }

    public void setSelectOptions(int option1) {
        mSelect1 = option1;
    }

    /**
     * option2 and option3 are ignored in this stub, unlike the library, which preselects those
     * wheels too.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        mSelect1 = option1;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消"), title = button(mTitle), ok = button("确定");
        title.setTextColor(Color.BLACK);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(ok);
        root.addView(bar);
        final NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int n = mOptions1 == null ? 0 : mOptions1.size();
        if (n > 0) {
            String[] labels = new String[n];
            for (int i = 0; i < n; i++) {
                labels[i] = String.valueOf(mOptions1.get(i));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(n - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.max(0, Math.min(mSelect1, n - 1)));
        }
        wheel.setWrapSelectorWheel(mCyclic);
        root.addView(wheel, new LinearLayout.LayoutParams(-1, -2));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mSelect1 = wheel.getValue();
                if (mListener != null && mOptions1 != null && !mOptions1.isEmpty()) {
                    // The second and third indexes are always 0 in this stub, where the library
                    // reports the other wheels' choices.
                    mListener.onOptionsSelect(mSelect1, 0, 0);
                }
            }
        });
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(-1, -2);
        }
        dialog.show();
    }

    private TextView button(String text) {
        TextView v = new TextView(mContext);
        v.setText(text);
        v.setTextSize(16);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(0xffd95530);
        int p = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        v.setPadding(p, p, p, p);
        return v;
    }
}

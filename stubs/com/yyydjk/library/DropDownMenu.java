// Stands in for com.yyydjk.library.DropDownMenu, which no registry serves: a row of tab headers
// (tab i at child 2*i, dividers between) over the content view; a tap on a tab opens its popup view
// over the content with a dimmed mask, a second tap or a tap on the mask closes it.
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out a vertical stack of tab strip, one-pixel grey line and a frame that layers the content
 * view, then the mask, then the popups holder on top. mOpen holds the open tab's index, or -1 when
 * closed. open(index) shows the popupViews entry with the same index, hides the other popups, and
 * fires the callback; closing does not fire it. Calling closeMenu before setDropDownMenu only
 * resets mOpen.
 */
public class DropDownMenu extends LinearLayout {

    public interface DropDownMenuCallBack {
        void dropDownMenuCallBack();
    }

    private final LinearLayout mTabs;
    private final FrameLayout mContainer;
    private FrameLayout mPopups;
    private View mMask;
    private int mOpen = -1;
    private DropDownMenuCallBack mCallBack;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabs = new LinearLayout(context);
        mTabs.setBackgroundColor(Color.WHITE);
        addView(mTabs, new LayoutParams(-1, -2));
        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        addView(line, new LayoutParams(-1, 1));
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(-1, -2));
    }

    public void setDropDownMenuCallBack(DropDownMenuCallBack callBack) {
        mCallBack = callBack;
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTexts.size(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xffe5e5e5);
                mTabs.addView(divider, new LayoutParams(1, -1));
            }
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setTextColor(0xff111111);
            tab.setTextSize(14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpen == index) {
                        closeMenu();
                    } else {
                        open(index);
                    }
                }
            });
            mTabs.addView(tab, new LayoutParams(0, -2, 1f));
        }
        detach(contentView);
        mContainer.addView(contentView, new FrameLayout.LayoutParams(-1, -2));
        mMask = new View(getContext());
        mMask.setBackgroundColor(0x88888888);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        mContainer.addView(mMask, new FrameLayout.LayoutParams(-1, -1));
        mPopups = new FrameLayout(getContext());
        mPopups.setBackgroundColor(Color.WHITE);
        mPopups.setVisibility(GONE);
        for (View popup : popupViews) {
            detach(popup);
            popup.setVisibility(GONE);
            mPopups.addView(popup, new FrameLayout.LayoutParams(-1, -2));
        }
        mContainer.addView(mPopups, new FrameLayout.LayoutParams(-1, -2));
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    private void open(int index) {
        for (int i = 0; i < mPopups.getChildCount(); i++) {
            mPopups.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mPopups.setVisibility(VISIBLE);
        mMask.setVisibility(VISIBLE);
        mOpen = index;
        if (mCallBack != null) {
            mCallBack.dropDownMenuCallBack();
        }
    }

    public void closeMenu() {
        if (mPopups != null) {
            mPopups.setVisibility(GONE);
            mMask.setVisibility(GONE);
        }
        mOpen = -1;
    }

    public void setTabText(int index, String text) {
        ((TextView) mTabs.getChildAt(index)).setText(text);
    }

    public void setTabTextColor(int index, String color) {
        ((TextView) mTabs.getChildAt(index)).setTextColor(Color.parseColor(color));
    }
}

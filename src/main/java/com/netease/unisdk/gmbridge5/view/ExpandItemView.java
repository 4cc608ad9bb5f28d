package com.netease.unisdk.gmbridge5.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.unisdk.gmbridgelib.R;

/**
 * One entry of the expanded float menu: icon, name and red dot.
 */
public class ExpandItemView extends LinearLayout {
    /** Size in pixels menu icons are decoded and shown at. */
    public static final int ICON_WIDTH = 96;
    public static final int ICON_HEIGHT = 96;

    private final ImageView mIcon;
    private final ImageView mRed;
    private final TextView mName;

    public ExpandItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ICON_WIDTH / 8;
        setPadding(pad, pad, pad, pad);
        FrameLayout frame = new FrameLayout(context);
        mIcon = new ImageView(context);
        mIcon.setId(R.id.icon_iv);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(mIcon, new FrameLayout.LayoutParams(ICON_WIDTH, ICON_HEIGHT));
        mRed = new ImageView(context);
        mRed.setId(R.id.icon_red_iv);
        mRed.setImageResource(R.drawable.uni_gm_f_red);
        frame.addView(mRed, new FrameLayout.LayoutParams(ICON_WIDTH / 4, ICON_HEIGHT / 4,
                Gravity.TOP | Gravity.RIGHT));
        addView(frame);
        mName = new TextView(context);
        mName.setTextColor(0xffffffff);
        addView(mName);
    }

    /** icon null shows the default GM icon. */
    public void setItem(Bitmap icon, CharSequence name, boolean red) {
        if (icon != null) {
            mIcon.setImageBitmap(icon);
        } else {
            mIcon.setImageResource(R.drawable.uni_gm_f_icon);
        }
        mName.setText(name);
        mRed.setVisibility(red ? View.VISIBLE : View.GONE);
    }

    public void setItem(int iconRes, CharSequence name) {
        mIcon.setImageResource(iconRes);
        mName.setText(name);
        mRed.setVisibility(View.GONE);
    }
}

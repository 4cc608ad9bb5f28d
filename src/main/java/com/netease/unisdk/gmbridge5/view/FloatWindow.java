package com.netease.unisdk.gmbridge5.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.unisdk.gmbridge5.GmBridge;
import com.netease.unisdk.gmbridge5.data.DataManager;
import com.netease.unisdk.gmbridge5.floatmenu.MenuItem;
import com.netease.unisdk.gmbridge5.task.TaskExecutor;
import com.netease.unisdk.gmbridgelib.R;

import java.util.List;

/**
 * The floating GM button over the activity. Tapping it asks GmBridge for the menus, which then
 * come back through showExpandLayout; tapping it while the menu is open closes the menu.
 */
public class FloatWindow {
    private final Context mContext;
    private final GmBridge mGmBridge;
    private final int mGravity;
    private View mRoot;
    private View mRed;
    private LinearLayout mExpand;

    public FloatWindow(Context context, GmBridge gmBridge, int gravity) {
        mContext = context;
        mGmBridge = gmBridge;
        mGravity = gravity;
    }

    private void attach() {
        if (mRoot != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.uni_gm_float_view, decor, false);
        mRed = mRoot.findViewById(R.id.icon_red_iv);
        mExpand = (LinearLayout) mRoot.findViewById(R.id.expand_layout);
        mRoot.findViewById(R.id.icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpand.getVisibility() == View.VISIBLE) {
                    mExpand.setVisibility(View.GONE);
                } else {
                    mGmBridge.requestMenus();
                }
            }
        });
        decor.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
    }

    public void show() {
        attach();
        mRoot.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mRoot != null) {
            mExpand.setVisibility(View.GONE);
            mRoot.setVisibility(View.GONE);
        }
    }

    /** Red dot of the button: shown for ids, hidden for null. */
    public void showRed(String[] ids) {
        attach();
        mRed.setVisibility(ids != null && ids.length > 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens the menu list; may be called from any thread. */
    public void showExpandLayout() {
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                attach();
                fillMenus();
                mExpand.setVisibility(View.VISIBLE);
            }
        });
    }

    private void fillMenus() {
        final DataManager dm = mGmBridge.getDataManager();
        mExpand.removeAllViews();
        List<MenuItem> menus = dm.getMenus();
        if (menus != null) {
            for (final MenuItem item : menus) {
                ExpandItemView view = new ExpandItemView(mContext);
                view.setItem(item.iconBmp, item.name, dm.isRedMenu(item.id));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dm.removeRedId(item.id);
                        showRed(dm.getRedIds());
                        mExpand.setVisibility(View.GONE);
                        mGmBridge.openGMPage(item.url);
                    }
                });
                mExpand.addView(view);
            }
        }
        ExpandItemView close = new ExpandItemView(mContext);
        close.setItem(R.drawable.uni_gm_f_close, mContext.getString(R.string.uni_gm_f_close));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });
        mExpand.addView(close);
    }

    private void confirmClose() {
        final Dialog dlg = new Dialog(mContext, R.style.uni_gm_dialog);
        dlg.setContentView(R.layout.uni_gm_confirm_dialog);
        dlg.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                mGmBridge.setFloatBtnVisible(false);
            }
        });
        dlg.show();
    }
}

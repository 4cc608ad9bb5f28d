/*
 * A modal dialog with the GM style and loading layout that a touch outside does not close; destroy
 * dismisses it only while it is showing.
 */
package com.netease.unisdk.gmbridge5.view;

import android.app.Dialog;
import android.content.Context;

import com.netease.unisdk.gmbridgelib.R;

/**
 * A spinner shown while the GM token is requested.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.uni_gm_dialog);
        setContentView(R.layout.uni_gm_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
    }
}

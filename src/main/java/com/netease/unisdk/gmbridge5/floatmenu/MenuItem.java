package com.netease.unisdk.gmbridge5.floatmenu;

import android.graphics.Bitmap;

/**
 * One entry of the GM menu, from the "menu" array of the token response.
 */
public class MenuItem {
    public String id;
    public String name;
    public String url;
    /** null when the icon could not be loaded */
    public Bitmap iconBmp;
}

/*
 * Keeps per-role data for the GM bridge. It holds a token-generation response (stored as a file
 * under the app's files directory), its expiry time in SharedPreferences, and a comma-separated
 * list of menu ids with red dots. setRoleId switches role: it drops the parsed in-memory state and
 * loads that role's red ids. setGenTokenResponse stores a new response, then parses its menu
 * items, index, token and host. getWholeUrl checks expiry, reloads from the file if needed, and
 * builds a URL carrying the token. Parsing menus may download icons synchronously, so it can block
 * the calling thread on the network.
 */
package com.netease.unisdk.gmbridge5.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.unisdk.gmbridge5.floatmenu.MenuItem;
import com.netease.unisdk.gmbridge5.log.NgLog;
import com.netease.unisdk.gmbridge5.utils.BitmapUtil;
import com.netease.unisdk.gmbridge5.utils.FileUtil;
import com.netease.unisdk.gmbridge5.view.ExpandItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 用来缓存登陆玩家相关的一些数据
 *
 */
public class DataManager {

    private static final String TAG = "gm_bridge DataManager";

    private static final String PREFERENCES_NAME = "uni_gm_bridge";
    /**
     * These keys and the cache file prefix get the role id appended, so each role has its own
     * expiry, red ids and cache file.
     */
    private static final String PREFERENCES_KEY_GM_EXPIRETIME = "gm_expiretime_";
    private static final String GM_FILE_PREFIX = "unisdk_gm_";
    private static final String PREFERENCES_KEY_GM_RED_IDS = "gm_red_ids_";

    private static final String ICON_DIR_NAME = "gm_icon";

    /**
     * Stays null until a response with a non-empty "menu" array is parsed; clear() sets it back to
     * null.
     */
    private List<MenuItem> mMenus;
    private String mIndex;
    private String mHost;
    private String mToken;
    private String mRoleId;
    private String mGenTokenResponse;
    private String mRedMenuIds; // 有红点的menu的id ， 用逗号隔开

    private SharedPreferences mPreferences;
    private Context mContext;

    /**
     * mRoleId starts as "", so the keys use an empty suffix until setRoleId is called with another
     * id; red ids are not read from preferences here.
     */
    public DataManager(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mRoleId = "";
        mRedMenuIds = "";
    }

    /**
     * roleId must not be null, since equals is called on it; passing the current id does nothing
     * and keeps the parsed data. The old role's file and preferences stay on disk.
     */
    public void setRoleId(String roleId) {
        if (!roleId.equals(mRoleId)) {
            mRoleId = roleId;
            clear();
            mRedMenuIds = mPreferences.getString(PREFERENCES_KEY_GM_RED_IDS + mRoleId, "");
        }
    }

    /**
     * 判断菜单缓存是否过期：没有缓存（未保存过期时间），或者有缓存但已过期，都返回true .
     * 有缓存并且没过期，返回false
     * 
     * @return
     */
    private boolean cacheOvertime() {
        // The stored value is compared with seconds since the epoch; 0 (missing key or missing
        // "expireTime") counts as expired. Example: expiry 1000, now 1000 gives false; now 1001
        // gives true.
        long expiretime = mPreferences.getLong(PREFERENCES_KEY_GM_EXPIRETIME + mRoleId, 0);
        if (expiretime == 0) {
            return true;
        } else {
            long nowtime = System.currentTimeMillis() / 1000;
            if (nowtime <= expiretime) {
                //未过期
                return false;
            } else {
                return true;
            }
        }
    }

    public void addRedIds(String ids) {
        NgLog.d(TAG, "addRedIds : " + ids);
        // An id already in the list is not appended again.
        if (!TextUtils.isEmpty(ids) && !isRedMenu(ids)) {
            if(TextUtils.isEmpty(mRedMenuIds)) {
                mRedMenuIds = ids;
            }else {
                mRedMenuIds += "," + ids;
            }
            saveRedIds();
        }
    }
    
    private void saveRedIds() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREFERENCES_KEY_GM_RED_IDS + mRoleId, mRedMenuIds);
        // apply() writes in the background and exists from API 9; older devices use the blocking
        // commit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
    
    public String[] getRedIds() {
        NgLog.d(TAG, "getRedIds = " + mRedMenuIds);
        // An empty list or a lone "," gives null, not an empty array, so callers must check for
        // null.
        if (!TextUtils.isEmpty(mRedMenuIds) && !",".equals(mRedMenuIds)) {
            if (mRedMenuIds.contains(",")) {
                return mRedMenuIds.split(",");
            } else {
                return new String[] {mRedMenuIds};
            }
        } else {
            return null;
        }
    }

    public boolean isRedMenu(String id) {
        if (TextUtils.isEmpty(mRedMenuIds) || TextUtils.isEmpty(id)) {
            return false;
        }
        // Matches whole tokens only, so "1" does not match the list "11,2".
        return Arrays.asList(mRedMenuIds.split(",")).contains(id);
    }
    
    /**
     * 删除一个有小红点的menuid
     * @param id
     */
    public void removeRedId(String id) {
        if (mRedMenuIds.contains(id)) {
            if (id.equals(mRedMenuIds)) {
                mRedMenuIds = "";
            } else {
                // Rebuilds the list from every token not equal to id, keeping order. Example:
                // "1,2,3" minus "2" gives "1,3".
                String[] array = mRedMenuIds.split(",");
                // null marks that no token has been kept yet, so the first kept token gets no
                // leading comma.
                mRedMenuIds = null;
                for(String s : array) {
                    if (!s.equals(id)) {
                        if (mRedMenuIds == null) {
                            mRedMenuIds = s;
                        } else {
                            mRedMenuIds += "," + s;
                        }
                    } 
                }
            }
            saveRedIds();
        }
    }

    public void setGenTokenResponse(String response) {
        // Clearing first means menus from an earlier response are not kept when the new one has no
        // "menu" array. Parsing runs even if saving failed.
        clear();
        mGenTokenResponse = response;
        saveCache();
        parseCacheData();
    }

    public String getWholeUrl(String url) {
        String wholeUrl = null;
        // Returns null when the cache is missing or expired, after clearing the parsed data, so
        // the caller needs a new token response.
        if (cacheOvertime()) {
            NgLog.d(TAG, "cacheOvertime");
            clear();
        } else {
            // Reloads from the file only when memory is empty, for example after a role switch. If
            // the file is missing, parsing fails and the fields stay null.
            if (TextUtils.isEmpty(mGenTokenResponse)) {
                loadCacheData();
            }
            // An empty url returns the "refer" page. Otherwise host + url + token; example: host
            // "H", url "p?x=1", token "T" gives "Hp?x=1&token=T". The token is appended without
            // encoding.
            if (TextUtils.isEmpty(url)) {
                wholeUrl = mIndex;
            } else {
                if (url.contains("?")) {
                    wholeUrl = mHost + url + "&token=" + mToken;
                } else {
                    wholeUrl = mHost + url + "?token=" + mToken;
                }
            }
        }
        return wholeUrl;
    }

    public List<MenuItem> getMenus() {
        return mMenus;
    }

    /**
     * 如果没有缓存或者已过期直接读缓存数据会是null，所以需要先判断
     */
    private void loadCacheData() {
        mGenTokenResponse = readCacheFile();
        NgLog.d(TAG, "cache data : " + mGenTokenResponse);
        parseCacheData();
    }

    private void saveCache() {
        if (!TextUtils.isEmpty(mGenTokenResponse)) {
            try {
                JSONObject obj = new JSONObject(mGenTokenResponse);
                // optLong gives 0 when the key is absent, and cacheOvertime treats 0 as expired;
                // commit() here blocks until written.
                long expiretime = obj.optLong("expireTime");
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putLong(PREFERENCES_KEY_GM_EXPIRETIME + mRoleId, expiretime);
                editor.commit();
                NgLog.d(TAG, "save expireTime : " + expiretime);
                if(FileUtil.writeFile(getCachePath(), mGenTokenResponse, false)) {
                    NgLog.d(TAG, "save cache data success");
                }
            } catch (Exception e) {
                NgLog.e(TAG, "saveData Exception : " + e.getMessage());
            }
        }
    }

    private String readCacheFile() {
        String path = getCachePath();
        NgLog.d(TAG, "read cache : " + path);
        File file = new File(path);
        if(file.exists()) {
            return FileUtil.readFile(path, "UTF-8");
        }
        return null;
    }

    private String getCachePath() {
        StringBuilder sb = new StringBuilder();
        // Path is <filesDir>/unisdk_gm_<roleId>, one file per role.
        sb.append(mContext.getFilesDir().getAbsolutePath()).append(File.separator);
        sb.append(GM_FILE_PREFIX).append(mRoleId);
        return sb.toString();
    }

    private void parseCacheData() {
        try {
            // optString gives "" for missing keys. The menu is parsed before the three strings, so
            // an exception from a bad menu entry leaves index, token and host unset.
            JSONObject obj = new JSONObject(mGenTokenResponse);
            JSONArray array = obj.optJSONArray("menu");
            if (array != null) {
                parseMenu(array);
            }
            mIndex = obj.optString("refer");
            mToken = obj.optString("token");
            mHost = obj.optString("host");
        } catch (Exception e) {
            NgLog.e(TAG, "parseCacheData Exception : " + e.getMessage());
        }

    }

    private void parseMenu(JSONArray array) {
        int length = array.length();
        MenuItem item;
        JSONObject obj;
        // An empty array leaves mMenus unchanged, which is null after clear().
        if (length > 0) {
            mMenus = new ArrayList<MenuItem>(length);
            for (int i = 0; i < length; i++) {
                obj = array.optJSONObject(i);
                item = new MenuItem();
                item.id = obj.optString("id");
                item.name = obj.optString("name");
                item.url = obj.optString("url");
                getIcon(item, obj.optString("icon"));
                mMenus.add(item);
            }
        }
    }

    /**
     * 对应每个菜单的图标url：1.图标url以uni_gm_f_开头为本地内置图标，直接读取；
     * 2.其他为网络图标，本地有缓存直接读缓存；3.否则下载。获取失败时图标为null
     * 
     * @param item 菜单项
     * @param iconUrl 图标url,或者图标名称
     */
    private void getIcon(MenuItem item, String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            NgLog.d(TAG, "getIcon = " + iconUrl);
            if (iconUrl.startsWith("uni_gm_f_")) {
                item.iconBmp = BitmapUtil.decodeResource(mContext, iconUrl);
            } else {
                File cacheFolder = new File(mContext.getFilesDir(), ICON_DIR_NAME);
                if (!cacheFolder.exists()) {
                    cacheFolder.mkdirs();
                }
                // The cache name is the part after the last separator, so two URLs ending in the
                // same file name share one cached icon.
                String cachefileName = iconUrl.substring(iconUrl.lastIndexOf(File.separator) + 1);
                File cacheFile = new File(cacheFolder, cachefileName);
                // A cached file is reused without checking whether the remote icon changed.
                if (cacheFile.exists()) {
                    item.iconBmp = BitmapUtil.decodeFile(cacheFile.getAbsolutePath(), ExpandItemView.ICON_WIDTH,
                            ExpandItemView.ICON_HEIGHT);
                } else if (downloadIcon(iconUrl, cacheFile)) {
                    NgLog.d(TAG, "downloadIcon iconUrl success");
                    item.iconBmp = BitmapUtil.decodeFile(cacheFile.getAbsolutePath(), ExpandItemView.ICON_WIDTH,
                            ExpandItemView.ICON_HEIGHT);
                } else if (cacheFile.exists()) {
                    // 存在，但是下载失败，则删除
                    cacheFile.delete();
                }
            }
        }
    }

    private boolean downloadIcon(String iconUrl, File file) {
        try {
            Request request = new Request.Builder().url(iconUrl).build();
            // A new client is built per icon, and execute() blocks until the response arrives.
            OkHttpClient httpClient = new OkHttpClient();
            try (Response response = httpClient.newCall(request).execute()) {
                // An error status is no icon, so nothing is written.
                if (!response.isSuccessful()) {
                    return false;
                }
                try (InputStream is = response.body().byteStream();
                        OutputStream fos = new FileOutputStream(file)) {
                    int len;
                    final int BUFFER_SIZE = 1024;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // read() returns -1 at end of stream, which ends the loop.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                // Reached only after the whole body is copied and both streams are closed.
                return true;
            }
        } catch (Exception e) {
            NgLog.e(TAG, "downloadIcon error : " + e.getMessage());
        }
        return false;
    }

    /**
     * Resets only in-memory state; preferences, cache files and red ids stay. The list returned by
     * getMenus is emptied in place, so callers still holding it see it empty.
     */
    private void clear() {
        mGenTokenResponse = null;
        mIndex = null;
        mHost = null;
        mToken = null;
        if (mMenus != null) {
            mMenus.clear();
            mMenus = null;
        }
    }

}

/*
 * Wraps one named SharedPreferences file per instance: the constructor opens it in private mode
 * and keeps one editor, and each setter writes a single key and commits before returning. Getters
 * return fixed defaults when a key is missing, such as -1 for most counters and for each part of
 * the install date, and isNeedSaveInstallDate relies on that -1. The class also has screen-size
 * helpers used to set a bottom margin, and a camera preview-size picker that fills two static
 * lists shared by all instances.
 */
package com.ixleto.stopwatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// This class is used for uniform access to the Shared Preferences Api
@SuppressLint("NewApi")
public class SPUtil {
    private Context mContext = null;
    private SharedPreferences.Editor editor = null;
    private SharedPreferences sp = null;

    public static HashMap<Integer, Long> mWidthArray = new HashMap<Integer, Long>();
    public static HashMap<Integer, Long> mHeightArray = new HashMap<Integer, Long>();

    /**
     * Static, so all instances share these lists; each getScreenIndex call clears and refills
     * them.
     */
    public static ArrayList<Long> mWidthList = new ArrayList<Long>();
    public static ArrayList<Long> mHeightList = new ArrayList<Long>();

    /**
     * The editor is created once and reused by every setter of this instance.
     */
    public SPUtil(Context context, String name) {
        this.mContext = context;
        sp = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Sets a bottom margin of 3/20 of the portrait screen width; the density is only read for the
     * log.
     */
    public void setMargin(Context mContext, View view) {
        int width = getScreenRect(mContext).width();
        int height = getScreenRect(mContext).height();
        Log.i("stopwatch_log", "width is " + width);
        Log.i("stopwatch_log", "height is " + height);
        final DisplayMetrics metrics = new DisplayMetrics();
        try {
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
            float density = metrics.density;
            Log.i("stopwatch_log", "density is " + density);
        } catch (Exception e) {

        }
        // For example, a width of 1080 px gives 1080 * 3 / 20 = 162 px.
        int bottom_margin = width * 3 / 20;
        Log.i("stopwatch_log", "bottom is " + bottom_margin);
        setMargins(view, 0, 0, 0, bottom_margin);
    }

    /**
     * Views whose layout params do not support margins are left as they are; requestLayout makes
     * the new margins take effect.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof  ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * From API 17 on, the real metrics are used, which include the area taken by system bars.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRealMetrics(dm);
        } else {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(dm);
        }
        return dm;
    }

    /**
     * 获得竖屏方向的屏幕区域（宽不大于高）
     *
     * @param context context
     * @return 屏幕区域
     */
    public Rect getScreenRect(Context context) {
        // Stays null only if reading the metrics throws.
        Rect outRect = null;
        DisplayMetrics metrics = getDisplayMetrics(context);
        try {
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Swaps to portrait: a 2340×1080 landscape reading gives Rect(0, 0, 1080, 2340).
            if (width > height) {
                outRect = new Rect(0, 0, height, width);
            } else {
                outRect = new Rect(0, 0, width, height);
            }
        } catch (Exception e) {

        }
        return outRect;
    }

    public int getSavedDay() {
        // -100 is returned when no day has been saved.
        return sp.getInt("savedday", -100);
    }

    public void setSavedDay(int num) {
        editor.putInt("savedday", num);
        // commit() writes synchronously, so the value is on disk when the setter returns.
        editor.commit();
    }

    public boolean isAgreePrivacy() {
        return sp.getBoolean("isAgreePrivacy", false);
    }

    public void setIsAgreePrivacy(boolean flag) {
        editor.putBoolean("isAgreePrivacy", flag);
        editor.commit();
    }

    public int getChecked() {
        return sp.getInt("checked", -1);
    }

    public void setChecked(int level) {

        editor.putInt("checked", level);
        editor.commit();
    }

    public boolean getAutoStart() {
        return sp.getBoolean("autostart", true);
    }

    public void setAutoStart(boolean autoStart) {

        editor.putBoolean("autostart", autoStart);
        editor.commit();
    }

    public int getCount() {
        // This getter and the next three return -1 when the key has never been written.
        return sp.getInt("count", -1);
    }

    public void setCount(int count) {
        editor.putInt("count", count);
        editor.commit();
    }

    public int getCpuCount() {
        return sp.getInt("cpucount", -1);
    }

    public void setCpuCount(int cpuCount) {
        editor.putInt("cpucount", cpuCount);
        editor.commit();
    }

    public int getListCount() {
        return sp.getInt("listcount", -1);
    }

    public void setListCount(int listCount) {
        editor.putInt("listcount", listCount);
        editor.commit();
    }

    public int getDetailCount() {
        return sp.getInt("detailcount", -1);
    }

    public void setDetailCount(int detailCount) {
        editor.putInt("detailcount", detailCount);
        editor.commit();
    }

    public int getLanguage() {
        // A missing value is resolved from the locale (0 for Chinese, 1 otherwise) but is not
        // written back, so it is resolved again on each call.
        int type = sp.getInt("language", -1);
        if (type == -1){
            if (LanguageUtils.isZh(mContext)){
                type = 0;
            } else {
                type = 1;
            }
        }
        return type;
    }

    public void setLanguage(int type) {
        editor.putInt("language", type);
        editor.commit();
    }

    public int getRsplashCount() {
        // Starts at -1; the splash screen increments it to count launches during its no-ad window.
        return sp.getInt("rsplashcount", -1);
    }

    public void setRsplashCount(int count) {

        editor.putInt("rsplashcount", count);
        editor.commit();
    }

    public boolean getIsShown() {
        return sp.getBoolean("ishown", true);
    }

    public void setIsShown(boolean show) {

        editor.putBoolean("ishown", show);
        editor.commit();
    }

    public boolean getVoiceAvailable() {
        return sp.getBoolean("voiceavailable", false);
    }

    public void setVoiceAvailable(boolean available) {

        editor.putBoolean("voiceavailable", available);
        editor.commit();
    }

    public boolean getPermission() {
        return sp.getBoolean("permission", false);
    }

    public void setPermission(boolean flag) {
        editor.putBoolean("permission", flag);
        editor.commit();
    }


    public long getDenyTime() {
        // Stored as epoch milliseconds when a permission is denied; 0 means no denial has been
        // recorded.
        return sp.getLong("denytime", 0);
    }

    public void setDenyTime(long time) {
        editor.putLong("denytime", time);
        editor.commit();
    }

    public int getLvJing() {
        return sp.getInt("lvjing", 0);
    }

    public void setLvJing(int num) {
        editor.putInt("lvjing", num);
        editor.commit();
    }

    public int getTarget() {
        return sp.getInt("target", -1);
    }

    public void setTarget(int target) {
        editor.putInt("target", target);
        editor.commit();
    }

    public int getCountdownSize() {
        // Defaults to 4 when unset.
        return sp.getInt("countdownsize", 4);
    }

    public void setCountdownSize(int size) {
        editor.putInt("countdownsize", size);
        editor.commit();
    }

    public boolean getIsShakeReset() {
        return sp.getBoolean("isshakereset", false);
    }

    public void setIsShakeReset(boolean state) {

        editor.putBoolean("isshakereset", state);
        editor.commit();
    }

    public boolean getBtn1() {
        return sp.getBoolean("btn1", true);
    }

    public void setBtn1(boolean state) {

        editor.putBoolean("btn1", state);
        editor.commit();
    }

    public boolean getBtn2() {
        return sp.getBoolean("btn2", true);
    }

    public void setBtn2(boolean state) {

        editor.putBoolean("btn2", state);
        editor.commit();
    }

    public boolean getSound() {
        return sp.getBoolean("sound", true);
    }

    public void setSound(boolean state) {

        editor.putBoolean("sound", state);
        editor.commit();
    }

    public String getSaveLocation() {
        return sp.getString("savelocation", "/sdcard/Lvjing/");
    }

    public void setSaveLocation(String location) {

        editor.putString("savelocation", location);
        editor.commit();
    }

    /**
     * Returns the index of the widest supported preview size, breaking ties by the greatest
     * height.
     */
    public int getScreenIndex(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> cameraSizes = params.getSupportedPreviewSizes();
        mWidthList.clear();
        mHeightList.clear();
        for (int i = 0; i < cameraSizes.size(); i++) {
            Camera.Size size = cameraSizes.get(i);
            mWidthList.add((long) size.width);
            mHeightList.add((long) size.height);
        }
        int maxWidthIndex = getMaxIndex(mWidthList);
        long maxValue = mWidthList.get(maxWidthIndex);
        long maxHeightValue = mHeightList.get(maxWidthIndex);
        // 宽度最大的尺寸中取高度最大的
        for (int x = 0; x < cameraSizes.size(); x++) {
            if (mWidthList.get(x) == maxValue) {
                if (mHeightList.get(x) > maxHeightValue) {
                    maxWidthIndex = x;
                    maxHeightValue = mHeightList.get(x);
                }
            }
        }
        return maxWidthIndex;
    }

    /**
     * The strict > keeps the first index on ties: for [5, 9, 9] it returns 1.
     */
    public int getMaxIndex(ArrayList<Long> list) {
        int result = 0;
        try {
            int len = list.size();
            if (len >= 1) {
                long max = list.get(0);
                int maxIndex = 0;
                for (int x = 0; x < len; x++) {
                    long value = list.get(x);
                    if (value > max) {
                        max = value;
                        maxIndex = x;
                    }
                }
                result = maxIndex;
            } else {
                // An empty list, or an exception, gives index 0.
                result = 0;
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public int getInstallDay() {
        return sp.getInt("InstallDay", -1);
    }

    public void setInstallDay(int day) {

        editor.putInt("InstallDay", day);
        editor.commit();
    }

    /**
     * True when any one of year, month or day is still at its -1 default.
     */
    public boolean isNeedSaveInstallDate() {
        return (-1 == getInstallYear() || -1 == getInstallMonth() || -1 == getInstallDay());
    }

    public int getInstallYear() {
        return sp.getInt("InstallYear", -1);
    }

    public void setInstallYear(int year) {

        editor.putInt("InstallYear", year);
        editor.commit();
    }

    public int getInstallMonth() {
        return sp.getInt("InstallMonth", -1);
    }

    public void setInstallMonth(int month) {

        editor.putInt("InstallMonth", month);
        editor.commit();
    }

    public boolean isBlinkEnabled() {
        return sp.getBoolean("blink", true);
    }

    public void setBlinkEnabled(boolean blink) {
        editor.putBoolean("blink", blink);
        editor.commit();
    }

    /** 0: back leaves the timers screen at once; 1: a second press within 2 s does. */
    public int getMode() {
        return sp.getInt("mode", 1);
    }

    public int getAdCounter() {
        // Defaults to 0 when unset.
        return sp.getInt("adcounter", 0);
    }

    public void setAdCounter(int count) {
        editor.putInt("adcounter", count);
        editor.commit();
    }
}

/*
 * Small stateless helpers for UI code. They convert dp to pixels using the display density,
 * estimate list heights, show or hide the soft keyboard for an EditText, detect an active screen
 * reader, and read display metrics and orientation.
 */
package net.daum.android.tvpot.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtils {
    
    /**
     * @description dp단위를 픽셀 단위로 변환
     */
    public static int convertDipToPx(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5; negative input
        // truncates toward zero instead.
        return (int) ((dip * scale) + 0.5f);
    }
    
    /**
     * @description dp단위를 픽셀 단위로 변환
     */
    public static int convertDipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as the int overload; for example, 2.5dp at density 2 gives 5.0 + 0.5 =
        // 5.5, and the cast makes it 5.
        return (int) ((dip * scale) + 0.5f);
    }

    /**
     * @description 픽셀 단위의 크기 계산
     */
    public static int calculateHeight(Context context, int cnt, int eahItemheight) {
        float m_dipScale = context.getResources().getDisplayMetrics().density;
        
        // Adds one extra pixel for each gap between cnt items. For example, 3 items of 40dp at
        // density 2 gives 240 + 2 = 242 px, while cnt 0 gives -1.
        return (int) ((cnt * eahItemheight * m_dipScale) + cnt - 1);
    }
    
    public static void showKeyboard(Context context, EditText et) {
        // A null context or field makes the call do nothing instead of throwing.
        if(context == null || et == null) return;
        
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        mgr.showSoftInput(et, 0);
    }

    public static void hideKeyboard(Context context, EditText et) {
        if(context == null || et == null) return;
        
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Hiding is keyed by the EditText's window token, so it closes the keyboard for that whole
        // window, not just this field.
        mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
    
    
    /**
    *
    * @description 스크린 리더 사용여부
    */
    @TargetApi(14)
    public static boolean activatedScreenReader(Context context){
        AccessibilityManager am;
        boolean isScreenreader = false;
        try {
            am = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Both accessibility and touch exploration must be on; any exception from the service
            // lookup reports false.
            if (  am.isEnabled() && am.isTouchExplorationEnabled() ){
                isScreenreader = true;
            }
        } catch (Exception e) {
            isScreenreader = false;
        }
        
        return isScreenreader;
    }
    
    /**
     * 
     * @description Context로 부터 DisplayMetrics를 얻어오는 로직
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return getDisplayMetrics(windowManager);
    }

    /**
     * 
     * @description Activity로 부터 DisplayMetrics를 얻어오는 로직
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        return getDisplayMetrics(windowManager);
    }

    /**
     * 
     * @description WindowManager로 부터 DisplayMetrics를 얻어오는 로직
     */
    public static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // A new DisplayMetrics is filled on each call, so callers may keep or change the result
        // without affecting others.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 
     * @description 가로 화면인지 확인하는 로직
     */
    public static boolean isLandscape(Context context) {
        // Portrait, square and undefined orientations all return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

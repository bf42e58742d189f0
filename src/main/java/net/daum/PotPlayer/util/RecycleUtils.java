package net.daum.PotPlayer.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables a view tree holds, so a list that is thrown away frees its images.
 */
public class RecycleUtils {

    public static void recursiveRecycle(View root) {
        if (root == null) return;
        root.setBackgroundDrawable(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
                recursiveRecycle(group.getChildAt(i));
            // An AdapterView's children belong to its adapter and cannot be removed directly.
            if (!(root instanceof AdapterView))
                group.removeAllViews();
        }
        if (root instanceof ImageView)
            ((ImageView) root).setImageDrawable(null);
    }
}

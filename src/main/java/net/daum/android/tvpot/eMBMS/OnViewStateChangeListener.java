/*
 * Receives View.VISIBLE or View.GONE when eMBMS coverage comes in or goes out.
 */
package net.daum.android.tvpot.eMBMS;

public interface OnViewStateChangeListener {
    void visibility(int visibility);
}

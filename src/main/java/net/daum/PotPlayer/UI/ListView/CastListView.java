/*
 * Extends ListView so that D-pad up and down wrap around at the ends of the list and, near the
 * edges of the visible range, move the selection by one row held flush with the top or bottom
 * edge. Presses the two helpers don't handle fall through to ListView's own handling. A scroll
 * listener set from outside is kept in a field and fed by an internal listener registered once in
 * init, and drawing ignores IndexOutOfBoundsException.
 */
package net.daum.PotPlayer.UI.ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class CastListView extends ListView
{

    /**
     * When true, Up on the first item jumps to the last, and Down on the last jumps to the first.
     */
    public boolean m_EnableKeyUpJump = true;
    public boolean m_EnableKeyDownJump = true;

    private android.widget.AbsListView.OnScrollListener m_OnScrollListener;

    private Context m_Context;

    public CastListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_Context = context;
        init(attrs);
    }

    /**
     * Example: first visible 5 and selected 6 gives 6 <= 5+1, so 5 is selected flush with the top;
     * with 8 selected the press is left to ListView.
     */
    private boolean DoFocusUp()
    {
        boolean bHandled = true;
        int nCurIndex = getSelectedItemPosition();
        int nFirstIndex = getFirstVisiblePosition();

        if (m_EnableKeyUpJump && getCount() > 0 && nCurIndex == 0)
        {
            setSelectionFromTop(getCount() - 1, 0);
            awakenScrollBars();
        }
        else if (nCurIndex > 0 && nCurIndex <= nFirstIndex + 1)
        {
            setSelectionFromTop(nCurIndex - 1, 0);
            awakenScrollBars();
        }
        else
        {
            bHandled = false;
        }
        return bHandled;
    }

    private boolean DoFocusDown()
    {
        boolean bHandled = true;
        View selView = getSelectedView();
        if (selView != null)
        {
            int nCurIndex = getSelectedItemPosition();
            int nHeight = getHeight();
            // Holds the selected row's height; the next row is placed with its top that far above
            // the list's bottom, e.g. a height of 800 and a row of 100 put it at 700.
            int nTop = selView.getHeight();

            int nLastIndex = getLastVisiblePosition();
            // Needs a selected view; without one the press is left to ListView.
            if (m_EnableKeyDownJump && getCount() > 0 && nCurIndex == (getCount() - 1))
            {
                setSelectionFromTop(0, 0);
                awakenScrollBars();
            }
            else if (nCurIndex < (getCount() - 1) && nCurIndex>= (nLastIndex - 1))
            {
                setSelectionFromTop(nCurIndex + 1, nHeight - nTop);
                awakenScrollBars();

            }
            else
            {
                bHandled = false;
            }
        }
        else
        {
            bHandled = false;
        }

        return bHandled;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
            {
                if(!DoFocusUp()){
                    return super.onKeyDown(keyCode, event);
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            {
                if(!DoFocusDown()) {
                    return super.onKeyDown(keyCode, event);
                }
            }
            break;
            default:
            return super.onKeyDown(keyCode, event);
        }
        // Handled presses return true without calling ListView.
        return true;
    }

    private void init(AttributeSet attrs)
    {
        // Registered through super, so the override below, which only stores the caller's
        // listener, can't replace it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(m_OnScrollListener != null) {
                    m_OnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(m_OnScrollListener != null) {
                    m_OnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        setFooterDividersEnabled(false);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        m_OnScrollListener = l;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Exceptions of this type during drawing are caught and ignored, so a draw pass that
        // throws one just ends early.
        try {
            super.dispatchDraw(canvas);
        }
        catch(IndexOutOfBoundsException ex){
        }
    }
}

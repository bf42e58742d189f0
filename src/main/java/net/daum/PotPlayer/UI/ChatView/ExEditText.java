/*
 * An EditText that catches Back and Enter key-down events before the input method sees them and
 * passes them to a parent frame, which is set through SetParent.
 */
package net.daum.PotPlayer.UI.ChatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import net.daum.PotPlayer.UI.UIFrameInterface;

public class ExEditText extends EditText {

    private UIFrameInterface m_parent = null;

    public ExEditText(Context context) {
        super(context);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetParent(UIFrameInterface parent) {
        m_parent = parent;
    }

    // KEYCODE_BACK 가 Activity 로 전해지지 않도록 하기 위한 처리
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (m_parent != null)
                    m_parent.onKeyDown(keyCode, event);
                // Returning true consumes the key even when no parent is set, so Back and Enter
                // never reach the input method or super in that case.
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (m_parent != null)
                    m_parent.onKeyDown(keyCode, event);
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }
}

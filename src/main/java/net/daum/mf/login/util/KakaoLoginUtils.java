package net.daum.mf.login.util;

import android.app.Activity;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;

/**
 * Opens and closes the Kakao account session that the Kakao login and account link run on.
 */
public class KakaoLoginUtils {

    private KakaoLoginUtils() {
    }

    /**
     * Closes any session left open, then opens a new one; the callback hears whether it opened.
     */
    public static void reopenKakaoSession(Activity activity, ISessionCallback callback) {
        closeSessionQuietly();
        Session session = Session.getCurrentSession();
        session.addCallback(callback);
        session.open(activity);
    }

    public static void closeSessionQuietly() {
        try {
            Session.getCurrentSession().close();
        } catch (Exception e) {
            // nothing to close
        }
    }
}

package net.daum.android.tvpot.model.gcm;

/**
 * The common part of a push payload: the alert text, the token it was sent to, its type (NT or
 * LV) and a count.
 */
public class APNSMessageBean {
    private Aps aps;
    private String token;
    private String type;
    private int count;

    public Aps getAps() {
        return aps;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public static class Aps {
        private Alert alert;

        public Alert getAlert() {
            return alert;
        }
    }

    public static class Alert {
        private String body;

        public String getBody() {
            return body;
        }
    }
}

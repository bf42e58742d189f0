/*
 * Event holding a pdDaumId string, created only through newInstance and returned unchanged by
 * getPdDaumId.
 */
package net.daum.android.tvpot.event;

import android.support.annotation.NonNull;

public class LiveFavoriteEvent {

    private String pdDaumId;

    public static LiveFavoriteEvent newInstance(@NonNull String pdDaumId) {
        return new LiveFavoriteEvent(pdDaumId);
    }

    private LiveFavoriteEvent(@NonNull String pdDaumId) {
        this.pdDaumId = pdDaumId;
    }

    public String getPdDaumId() {
        return pdDaumId;
    }

}

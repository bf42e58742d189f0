/*
 * Hands every caller the same Otto bus, created when the class loads; ThreadEnforcer.ANY accepts
 * posts from any thread.
 */
package net.daum.android.tvpot.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus.
 */
public class EventBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}

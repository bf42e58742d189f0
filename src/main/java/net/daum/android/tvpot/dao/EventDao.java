/*
 * Declares a single parameterless fetch of the Event_v1_0 event-info model.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.model.api.tvpot.apps.Event_v1_0_get_event_info;

public interface EventDao {
    public Event_v1_0_get_event_info getEventInfo() throws Exception;
}

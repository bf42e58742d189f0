/*
 * Fetches event info with one parameterless GET on the host from getTvpotHost, and
 * requestGetForJson parses the reply into the event info model.
 */
package net.daum.android.tvpot.dao.impl;

import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.EventDao;
import net.daum.android.tvpot.model.api.tvpot.apps.Event_v1_0_get_event_info;

public class EventDaoImpl extends DaoSupport implements EventDao {

	@Override
	public Event_v1_0_get_event_info getEventInfo() throws Exception {
		return requestGetForJson(String.format("http://%s/api/apps/event/v1_0/get_event_info.json",getTvpotHost()), Event_v1_0_get_event_info.class);
	}

}

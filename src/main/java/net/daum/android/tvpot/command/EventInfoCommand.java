/*
 * Fetches event information from EventDaoImpl.getEventInfo. The Bundle is never read, so no
 * getBundle is defined and any arguments give the same request.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.EventDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Event_v1_0_get_event_info;

public class EventInfoCommand extends Command<Event_v1_0_get_event_info> {

    public EventInfoCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Event_v1_0_get_event_info doInBackground(Bundle args) throws Exception {
        EventDaoImpl dao = new EventDaoImpl();
        return dao.getEventInfo();
    }

}

/*
 * Describes a live service by name and id, with an MPD URL that stays null until setMpd is called.
 */
package com.lantalia.embms.exp.data;

import java.net.URL;

public class LiveService {
    private String name;
    private String serviceId;
    private URL mpd;

    /**
     * Takes name first and id second, the reverse of the FileCastingService constructors.
     */
    public LiveService(String name, String serviceId) {
        this.name = name;
        this.serviceId = serviceId;
    }

    public String getName() {
        return name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public URL getMpd() {
        return mpd;
    }

    public void setMpd(URL mpd) {
        this.mpd = mpd;
    }
}

/*
 * Holds the latest network readings (signal level, broadcast coverage, roaming state and excess
 * SNR) in one shared instance. The setters store values and the getters return them unchanged.
 */
package com.qualcomm.msdc.model;

import com.qualcomm.msdc.logger.MSDCLog;

public class MSDCNetworkModelImpl implements IMSDCNetworkModel {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MSDCNetworkModelImpl sNetworkServiceModel = null;
    private int signalLevel = 0;
    /**
     * Stays -1 until a coverage value is set; cleanNetworkService resets it to 0 instead.
     */
    private int broadCastState = -1;
    private int roamingState = 0;
    private double excessSNR = 0.0;

    /**
     * Private Constructor.
     */
    private MSDCNetworkModelImpl() {

    }

    /**
     * Gets an instance of Network Service Model.
     *
     * @return the network model instance.
     */
    public static MSDCNetworkModelImpl getInstance() {
        if (sNetworkServiceModel == null) {
            sNetworkServiceModel = new MSDCNetworkModelImpl();
        }
        return sNetworkServiceModel;
    }

    @Override
    public int getSignalLevel() {
        return this.signalLevel;
    }

    public void setSignalLevel(final int signalLevel) {

        this.signalLevel = signalLevel;
    }

    public void setBroastCastState(final int broadCastState) {

        this.broadCastState = broadCastState;
    }

    public void setRoamingState(final int roamingState) {
        this.roamingState = roamingState;
    }

    @Override
    public int getRoamingState() {
        return roamingState;
    }

    @Override
    public int getBroadcastCoverage() {
        return broadCastState;
    }

    public double getExcessSNR() {
        return excessSNR;
    }

    public void setExcessSNR(double excessSNR) {
        this.excessSNR = excessSNR;
    }

    /**
     * Resets broadcast state and signal level.
     */
    public void cleanNetworkService() {
        // Only coverage and signal level are reset; roaming state and excess SNR keep their last
        // values.
        broadCastState = 0;
        signalLevel = 0;
        MSDCLog.i("cleanServiceListStreaming : ");
    }

}

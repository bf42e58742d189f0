package com.qualcomm.msdc;

import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;

/**
 * Entry point to the middleware; controllers and models for Streaming, File Delivery and Network
 * are all reached through it. Per the doc comments below, initializeMSDC starts the singleton and
 * terminateMSDC releases what it took. isMSDCInitialized reports whether initialization succeeded,
 * so check it before relying on the objects these getters return.
 */
public interface IMSDCAppManager {
    /** Query the class initialization status
     * @return boolean: true - initialized, false - otherwise
     * Call needs to be made to know if the app manager class is successfully initialized*/
    boolean isMSDCInitialized();

    /** Initiating the middleware...Initialize the Application Manager Singleton class */
    void initializeMSDC(MSDCAppManagerInitParams initParams);

    /** Terminate the application middleware...Release all the sources taken by the application manager */
    void terminateMSDC();

    /** Returns the Streaming Service controller object */
    IMSDCStreamingController getStreamingController();

    /** Returns the Streaming Service model object */
    IMSDCStreamingModel getStreamingModel();

    /** Returns the File Delivery Service controller object */
    IMSDCFileDeliveryController getFileDeliveryController();

    /** Returns the File Delivery Service model object */
    IMSDCFileDeliveryModel getFileDeliveryModel();

    /*  Returns the Network controller object*/
    IMSDCNetworkController getNetworkController();

    /*  Returns the Network model object*/
    IMSDCNetworkModel getNetworkModel();

    /** Addition of a new Listener. All new listeners are registered in the list */
    void addMSDCEventListener(IMSDCAppManagerEventListener e);

    /** Removal of a existing Listener */
    void removeMSDCEventListener(IMSDCAppManagerEventListener e);

    /* Returns multiprofile api version*/
    String getAPIVersion();

    /* Returns multiprofile server api version */
    String getServerAPIVersion();

}

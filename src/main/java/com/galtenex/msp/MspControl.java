package com.galtenex.msp;

import com.galtenex.msp.rpc.MspControlRpc;

/**
 * This class provides access to the different interfaces used to communicate with the MSP Server 
 */
public abstract class MspControl 
{
	/**
	 * MspRegistrationParameters.unregister is package-private, so this protected method lets
	 * subclasses in other packages, such as the RPC implementation, reach it.
	 */
	protected MspRegistrationParameters unregister(MspRegistrationParameters registrationParameters, String... otherServiceClassTypesToBeUnregistered){
		return registrationParameters.unregister(otherServiceClassTypesToBeUnregistered);
	}
	
	/**
	 * Created once when the class loads; getInstance always returns this same object.
	 */
	private static final MspControl instance = new MspControlRpc();

	/**
	 * Return the unique instance of the class.<br/>
	 */
	public static MspControl getInstance(){
		return instance;
	}
	
	public abstract IMspFileCastingManager getFileCastingManagerInterface();

	public abstract IMspEngine getEngineInterface();

	public abstract IMspEsgManager getEsgManagerInterface();
	
	public abstract IMspLiveManager getLiveManagerInterface();

	public abstract IMspAcquisition getAcquisitionInterface();

	/**
	 * The engine interface is what controls the MSP server (start, stop, connection).
	 */
	public IMspEngine getMspServController() {
		return getEngineInterface();
	}
}

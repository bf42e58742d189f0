package com.galtenex.msp.event.registration;

/**
 * Types of registration events, each with a description message.
 * 
 */
public enum ERegistrationEventType {

	/**
	 * Registration started event type.
	 */
	START ("Registration started."),

	/**
	 * Registration finished successfully event type.
	 */
	SUCCESS ("Registration finished with success."),

	/**
	 * Registration not allowed event type.
	 */
	NOT_ALLOWED ("Registration not allowed."),

	/**
	 * URL given is not in the ASP list.
	 */
	URL_MISMATCH ("The given ASP server is not in the ASP list."),

	/**
	 * The ASP server is not reachable based on the provided URL.
	 */
	SERVER_NOT_REACHABLE ("The ASP server is not reachable."),

	/**
	 * Problem with access to dynamic boot file.
	 */
	DYNAMIC_BOOTFILE_ERROR ("Error during access to the dynamic configuration file."),

	/**
	 * Another user with the same service class was already registered.
	 */
	DUPLICATED_SERVICE_CLASS ("Another user with the same service class has already been registered."),

	/**
	 * Registration failed on an error that does not belong to any of the
	 * predefined error types.
	 */
	INTERNAL_ERROR ("Registration process ended with an internal error.")
	;

  /**
   * START and SUCCESS mark progress; every other constant is a failed outcome. Each constant
   * carries its own fixed text, set once by the constructor.
   */
  private final String message;
  
  private ERegistrationEventType(final String message) {
    this.message = message;
  }

  /**
   * Returns the constant's fixed description as given in its declaration.
   */
  public String getMessage() {
    return message;
  }

}

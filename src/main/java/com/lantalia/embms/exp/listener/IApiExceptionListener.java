/*
 * Callback told which API call failed, by operation name, and its exception.
 */
package com.lantalia.embms.exp.listener;

import com.galtenex.msp.MspException;

public interface IApiExceptionListener {
    public void callExceptionOccurred(String methodName, MspException e);
}

/*
 * Base for the managers: keeps a list of exception listeners, locked on the list itself, and lets
 * subclasses report a failed call to each of them.
 */
package com.lantalia.embms.exp.manager;

import com.galtenex.msp.MspException;
import com.lantalia.embms.exp.listener.IApiExceptionListener;

import java.util.ArrayList;

public class ApiManager {
    private ArrayList<IApiExceptionListener> listeners;

    public ApiManager() {
        this.listeners = new ArrayList<IApiExceptionListener>();
    }

    public void addApiExceptionListener(IApiExceptionListener listener) {
        synchronized(listeners) {
            // Duplicates are kept, so a listener added twice is notified twice.
            listeners.add(listener);
        }
    }

    public void removeApiExceptionListener(IApiExceptionListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    protected final void notifyApiException(String methodName, MspException e) {
        synchronized(listeners) {
            // The lock is held while listeners run; adding or removing a listener from inside a
            // callback changes the list mid-iteration and throws ConcurrentModificationException.
            for (IApiExceptionListener listener : listeners) {
                listener.callExceptionOccurred(methodName, e);
            }
        }
    }
}

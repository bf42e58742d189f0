/*
 * Holds the path of the XML configuration file as a shared constant.
 */
package com.lantalia.embms.exp.common;

public class Constants {
    public static final String CONFIG_FILE_PATH = "/Galtenex/EweMBMSApps.xml";
}

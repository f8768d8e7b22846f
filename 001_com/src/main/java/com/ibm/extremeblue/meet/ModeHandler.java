/*
 * Empty marker type that the controller stores per mode.
 */
package com.ibm.extremeblue.meet;

public interface ModeHandler {
}

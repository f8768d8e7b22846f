package com.ibm.extremeblue.meet.external;

import com.ibm.extremeblue.meet.ModeHandler;

/**
 * Empty {@link ModeHandler} implementation with no behaviour of its own.
 */
public final class NoOpProcessTask implements ModeHandler {
}

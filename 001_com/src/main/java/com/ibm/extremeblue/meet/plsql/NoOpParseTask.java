package com.ibm.extremeblue.meet.plsql;

import com.ibm.extremeblue.meet.ModeHandler;

/**
 * Empty {@link ModeHandler} implementation with no behaviour of its own.
 */
public final class NoOpParseTask implements ModeHandler {
}

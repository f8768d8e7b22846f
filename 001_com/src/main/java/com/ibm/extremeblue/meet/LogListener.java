package com.ibm.extremeblue.meet;

/**
 * This interface is used to support observation of log events by external objects. If an
 * implementation of this interface is registered with the {@link Log} class, the methods will be
 * called for each info or error message based on the type of message.
 */
public interface LogListener {

  /**
   * Invoked when an informational message is logged.
   * @param message Text of the message.
   */
  void onInfo(String message);

  /**
   * Invoked when an error message is logged.
   * @param message Text of the message.
   */
  void onError(String message);
}

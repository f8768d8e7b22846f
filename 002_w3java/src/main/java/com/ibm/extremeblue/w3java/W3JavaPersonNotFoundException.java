package com.ibm.extremeblue.w3java;

/**
 * <p>Exception for a person `not found' result.</p>
 * 
 */
public class W3JavaPersonNotFoundException extends W3JavaException {

  /**
   * Declared here because Version.dump reads it with getDeclaredField, which ignores the field
   * inherited from W3JavaException.
   */
  static final String CODE_VERSION = "$Id: W3JavaPersonNotFoundException.java,v 1.7 2005/10/25 12:02:27 devuser Exp $";
 
  /**
   * Constructor.
   * @param message the text message.
   */
  public W3JavaPersonNotFoundException(String message) {
    super(message);
  }
  
  /**
   * Constructor.
   * @param message The text message.
   * @param cause The root cause for this exception.
   */
  public W3JavaPersonNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}

package com.ibm.extremeblue.w3java;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>Base class for local w3java exceptions.</p>
 * 
 */
public class W3JavaException extends Exception {

  /**
   * Constructor.
   * @param message the text message.
   */
  public W3JavaException(String message) {
    super(message);
  }
  
  /**
   * Constructor.
   * @param message The text message.
   * @param cause The root cause for this exception.
   */
  public W3JavaException(String message, Throwable cause) {
    super(message);
    // The cause lives in this class's own field, read by getCause and getMessage; super(message)
    // does not set Throwable's own cause.
    this.cause = cause;
  }
  
  /**
   * <p>Return a throwable that caused this throwable to get thrown.</p>
   * @return one or <code>null</code>
   */
  public Throwable getCause() {
    return cause;
  }

  /**
   * <p>Return a text description for this exception.</p>
   */
  public String getMessage() {
    // Walks the cause chain, appending "class: message" for each link, e.g. "lookup failed:
    // javax.naming.NamingException: timeout".
    StringBuffer result = new StringBuffer();
    result.append(super.getMessage());
    Throwable thrown = cause;
    while (thrown != null) {
      result.append(": ");
      result.append(thrown.getClass().getName());
      result.append(": ");
      result.append(thrown.getLocalizedMessage());
      final Class thrownClass = thrown.getClass();
      Method method = null;
      Object methodResult = null;
      // Try getExplanation
      try {
        // Looked up reflectively, so any throwable with a public no-argument getExplanation or
        // getRootCause is handled without a compile-time type.
        method = thrownClass.getMethod("getExplanation", null);
      } catch (SecurityException ex) {
        method = null;
      } catch (NoSuchMethodException ex) {
        method = null;
      }
      if (method != null) {
        try {
          methodResult = method.invoke(thrown,null);
        } catch (IllegalArgumentException ex) {
          methodResult = null;
        } catch (IllegalAccessException ex) {
          methodResult = null;
        } catch (InvocationTargetException ex) {
          methodResult = null;
        }
        if (methodResult != null && methodResult instanceof String) {
          result.append(": Explanation: " + methodResult);
        }            
      }
      Throwable newThrown = null;
      method = null;
      methodResult = null;
      // Try getCause()
      try {
        method = thrownClass.getMethod("getCause", null);
      } catch (SecurityException ex) {
        method = null;
      } catch (NoSuchMethodException ex) {
        method = null;
      }
      // Try getRootCause()
      if (method == null) {
        // Throwable itself declares getCause, so this fallback runs only when that lookup fails.
        try {
          method = thrownClass.getMethod("getRootCause", null);
        } catch (SecurityException ex) {
          method = null;
        } catch (NoSuchMethodException ex) {
          method = null;
        }
      }
      if (method != null) {
        try {
          methodResult = method.invoke(thrown,null);
        } catch (IllegalArgumentException ex) {
          methodResult = null;
        } catch (IllegalAccessException ex) {
          methodResult = null;
        } catch (InvocationTargetException ex) {
          methodResult = null;
        }
        if (methodResult != null && methodResult instanceof Throwable) {
          newThrown = (Throwable) methodResult;
        }
      }
      // Any lookup or invocation failure leaves newThrown null and ends the walk. A nested
      // W3JavaException's message already holds its own cause chain, so the walk ends there too.
      thrown = (thrown instanceof W3JavaException) ? null : newThrown;
    }
    return result.toString();
  }

  /** Cause, when applicable. */
  protected Throwable cause = null;
  
  static final String CODE_VERSION = "$Id: W3JavaException.java,v 1.12 2005/10/25 12:02:27 devuser Exp $";
}

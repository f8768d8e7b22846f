/*
 * Holds an authentication outcome: a return code, a message and an optional throwable cause, all
 * set through a constructor with no setters.
 */
package swat;

///////////////////////////////////////////////////////////////////////////////
final public class AuthResult 
{
  private int returnCode = 0;
  private String message = new String();
  private Throwable cause = null;

  public AuthResult(int rc, String msg)
  {
    returnCode = rc;
    message = msg;
  }
  
  public AuthResult(int rc, String msg, Throwable _cause)
  {
    returnCode = rc;
    message = msg;
    cause = _cause;
  }
  
  public final int getReturnCode()
  {
    return returnCode;
  }

  public final String getMessage()
  {
    return message;
  }

  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("{ rc=").append(returnCode).append("; message=").append(message).append("; ");
    sb.append("exception=");
    // The two-argument constructor leaves the cause null, so the output then reads exception=null.
    if(cause == null)
      sb.append("null");
    else
      sb.append(cause.toString());
    sb.append(" }");
    return sb.toString();
  }

}

package com.ibm.extremeblue.meet;

/** Exception class for the meet tool. 
 */
public final class MeetException extends Exception {
  
  /** Error message to be passed to the user. */
  private String message = "";
  
  /** Constructor.
   * @param message Error message to be passed to the user.
   */
  public MeetException(final String message) {
    
    super(message);
    this.message = message;
  }  
  
  /** Empty constructor for MeetException. 
   */
  public MeetException() {
    
    super();
  }     
  
  /** Return the user text message for the exception. 
   * @return Text message associated with the exception.
   */
  public String getErrorText() {
    
    return this.message;
  }
}

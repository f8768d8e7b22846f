package com.ibm.extremeblue.meet;

/**
 * This exception wraps another exception and offers
 * the option of adding detail to it.
 */
public final class AuthException extends Exception {

	/** Additional details which may be passed along the exception stack. */
	private String detail = "";

	/**
	 * Constructs a new AuthException wrapping the given exception.
	 * @param exception the underlying exception.
	 * @param detail additional information to be passed to the UI.
	 */
	public AuthException(Exception exception, String detail) {
		super(exception);
		this.detail = detail;
	}
	
	/**
	 * Leaves detail as the empty string, with no message and no cause.
	 */
	public AuthException () {}
	
	/**
	 * The same string serves as both the exception message and the detail.
	 */
	public AuthException(String detail) { 
		super(detail);
		this.detail=detail;
	}

	/**
	 * Returns additional error data which may have been included in 
	 * the <tt>AuthException</tt>.
	 * @return additional error information, which may be null.
	 */
	public final String getDetail() {
		// It is empty by default, but the wrapping constructor stores its argument as given, so
		// null is possible.
		return this.detail;
	}
}

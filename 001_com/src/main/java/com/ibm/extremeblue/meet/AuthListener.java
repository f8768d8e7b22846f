package com.ibm.extremeblue.meet;

/**
 * This interface is invoked when the evaluator operation succeeds or fails.
 * @see AuthResult
 */
public interface AuthListener {

	/**
	 * The callback method which is invoked when a result
	 * event occurs.
	 * @param result the corresponding AuthResult.
	 */
	public void onResult(AuthResult result);
}

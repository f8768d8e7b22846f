package com.ibm.extremeblue.meet;

/**
 * Wraps one result so that handing it to notifyListeners can be scheduled as a Runnable.
 */
final class ResultDispatcher implements Runnable {
	private AuthResult result=null;
	private EvaluationController handler=null;

	public ResultDispatcher(EvaluationController handler,AuthResult result){
		this.handler=handler;
		this.result=result;
	}

	@Override
	public final void run(){
		this.handler.notifyListeners(result);
	}
}

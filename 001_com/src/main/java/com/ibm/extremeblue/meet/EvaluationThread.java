package com.ibm.extremeblue.meet;

/**
 * controller.parseSource() - only if the source is not already a report
 *
 * controller.analyzePlsql() - only if the source is not already a report
 *
 * controller.generateReports()
 */
public final class EvaluationThread extends Thread {
	private volatile boolean cancelled = false;
	private EvaluationController owner;
	private boolean skipParse;
	
	public EvaluationThread(EvaluationController controller, boolean skipASTParse) {
		this.owner = controller;
		this.skipParse = skipASTParse;
	}
	
	
	/**
	 * Cancellation is checked only between steps. ALL_DONE is sent only if the run was not
	 * cancelled.
	 */
	@Override
	public final void run(){
		if (!skipParse){
			if (cancelled) {
				return;
			}

			this.owner.parseSource();

			if (cancelled) {
				return;
			}

			this.owner.analyzePlsql();

			if (cancelled) {
				return;
			}
		}//skip source file parsing, just generate report directly

		this.owner.generateReports();

		if (cancelled) {
			return;
		}
		
		this.owner.onResult(new AuthResult(EventType.ALL_DONE));
	}
	
	@Override
	public synchronized final void interrupt() {
		super.interrupt();
		cancelled = true;
	}

}

package com.ibm.extremeblue.meet;

/**
 * This thread monitors the status of a process thread, and issues events accordingly.
 */
final class ProcessWatcher extends Thread {

	/////////////////////////////////////////////////////////////
	// Data members
	/////////////////////////////////////////////////////////////
	
	private Thread process;
	private boolean stopRequested = false;
	private EvaluationController handler;

	/////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////
	
	/**
	 * The normal constructor.
	 * @param handler The controller notified when the process quits unexpectedly.
	 * @param process The process thread which is being observed.
	 */
	public ProcessWatcher(EvaluationController handler, Thread process) {
		this.handler = handler;
		this.process = process;
	}

	/////////////////////////////////////////////////////////////
	// Public methods
	/////////////////////////////////////////////////////////////
	
	/**
	 * Executes the thread, which checks once a second whether the process
	 * has ended without a stop being requested.
	 * @see Thread#run()
	 */
	@Override
	public final void run() {
		
		try {
			// Polls once per second, so an unexpected exit is reported up to a second late.
			while(process.isAlive() && !stopRequested ) {
				Thread.currentThread().sleep(1000);
			}
			
			// A failure is sent only when the process ended on its own. After interrupt() sets
			// stopRequested, no event is sent.
			if(!stopRequested) handler.dispatchEvent(new AuthResult(EventType.FAILED,(
					"Process quit unexpectedly")));

		}catch( InterruptedException ie) { /* Do nothing */ }

	}

	@Override
	public final synchronized void interrupt(){
		super.interrupt();
		stopRequested = true;
	}

}

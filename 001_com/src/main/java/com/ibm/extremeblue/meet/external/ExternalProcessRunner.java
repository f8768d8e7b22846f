package com.ibm.extremeblue.meet.external;

import com.ibm.extremeblue.meet.AstParser;
import com.ibm.extremeblue.meet.AuthException;
import com.ibm.extremeblue.meet.Log;

import java.io.File;
import java.io.IOException;

/**
 * Runs an external executable that converts the supplied input file into an
 * output file.
 * 
 * @see NoOpProcessTask
 */
public final class ExternalProcessRunner implements AstParser {

	private boolean running = false;
	private File executable;
	private Process process;

	/**
	 * Parse using an external application
	 * 
	 * @param executable the external executable to run
	 */
	public ExternalProcessRunner(File executable) {
		this.executable = executable;
	}

	/**
	 * Process input source file, produce output AST result
	 * 
	 * @param inputSource Input source
	 * @param outputAst Output AST
	 * @param encoding not used by this implementation
	 * @return process exit value
	 */
	@Override
	public final int parse(File inputSource, File outputAst, String encoding)
			throws AuthException {
		running = true;
		int exitValue;
		try {
			String exec = 
				executable.toString()
					+ " --out \"" + outputAst.getPath() + "\"" 
					+ " \"" + inputSource.getPath() + "\"";
			
			Log.info(exec);
			// an argument list keeps each path whole; the output is not read, so it is discarded
			process = new ProcessBuilder(executable.toString(), "--out",
					outputAst.getPath(), inputSource.getPath())
					.redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			try {
				exitValue = process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				exitValue = 4;
			}
			process.destroy();
		} catch (IOException ioe) {
			// failed to process input file
			throw new AuthException(ioe, "File IO error");
		}
		// any non-zero exit value is a failure unless the run was cancelled
		if (exitValue != 0 && running) {
			throw new AuthException("Unrecoverable parse error: "
					+ inputSource.getName());
		}
		return exitValue;
	}

	/**
	 * Safely close and clean up this process
	 */
	@Override
	public final void close() {
		if (process != null) {
			process.destroy();
		}
		running = false;
	}

}

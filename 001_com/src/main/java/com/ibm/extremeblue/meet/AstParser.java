/*
 * Contract for turning a source file into an AST output file, with cleanup.
 */
package com.ibm.extremeblue.meet;

import java.io.File;

public interface AstParser {
	public abstract int parse(final File file, final File outputFile,
			final String encoding) throws AuthException;

	public abstract void close();
}

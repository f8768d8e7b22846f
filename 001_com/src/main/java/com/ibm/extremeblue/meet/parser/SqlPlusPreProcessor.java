/*
 * Rewrites an SQL*Plus script into an output file, grouping its lines into statements and writing
 * each statement's lines when it ends. processFile classifies a statement by its first code line
 * into objectType and category, then tracks quotes, parentheses, END keywords and the delimiter to
 * find where it ends. Meanwhile bufferLine holds lines in pendingLines, optionally prefixed with
 * "-- ", until flushPending writes them. DEFINE lines fill the variables map that later "&"
 * references are replaced from, and include lines make handleInclude run processFile recursively.
 * All state is static and shared by that recursion, so runs must not overlap.
 */
package com.ibm.extremeblue.meet.parser;

import com.ibm.extremeblue.meet.ui.MeetSession;
import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.EventType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pre-processes SQL*Plus scripts: expands includes, substitutes DEFINE
 * variables and optionally comments out selected kinds of statements.
 * SQL*Plus variables should not be part of other strings, since they are
 * replaced without regard to case.
 */
public class SqlPlusPreProcessor {
	/**
	 * Placed by resolvePath between the including file's directory and the include name.
	 */
	private static char fileSeparator = File.separatorChar;

	/**
	 * Single reader on standard input, kept for the whole run; promptInput reads one line from it
	 * each time a DEFINE has an empty value.
	 */
	private static BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
	/**
	 * Number of replacements made by replaceVariable; reported by dumpVariables and set back to
	 * zero in printSummaryAndReset.
	 */
	private static int variableReplaceCount = 0;
	/**
	 * Option flags read by bufferLine when deciding whether to drop a line or prefix it with "--
	 * ". preProcess overwrites most of them from its arguments, while silent is set only by
	 * parseArgs and also suppresses logLine output and the end-of-run summary.
	 */
	private static boolean mergeAll = false;
	private static boolean silent = false;
	private static boolean noComment = false;
	private static boolean noPlus = false;
	private static boolean noSql = false;
	private static boolean noTrigger = false;
	private static boolean noTables = false;
	private static boolean noStandalone = false;
	private static boolean noStructure = false;
	private static boolean plsqlOnly = false;
	private static boolean noPlsqlBlock = false;
	/**
	 * Statement terminator. A first code line starting with it is classified as DELIM, and most
	 * PL/SQL units end on a line that, once comments are stripped, holds just the delimiter.
	 */
	private static String delimiter = "/";
	private static int pendingTotal = 0;
	/**
	 * Lines read across the root file and every include; processFile reports progress at each
	 * multiple of 1000 and records rootFilePath when this reaches 1.
	 */
	private static int linesProcessed = 0;
	/**
	 * Line count of the last summarised run, copied from linesProcessed by printSummaryAndReset
	 * and returned by preProcess. With silent set the summary step is skipped, so this is not
	 * updated.
	 */
	private static int totalLines = 0;
	private static int includeCount = 0;
	private static int includeNotFoundCount = 0;

	/**
	 * Defined variables, keyed by the trimmed name as written, with values stripped of a block
	 * comment and outer quotes. Insertion order is kept, so substitution tries variables in
	 * definition order; redefining a name replaces its value but keeps its first position.
	 */
	private static LinkedHashMap variables = new LinkedHashMap();
	private static Set sqlPlusCommands = new HashSet();
	/**
	 * Raw lines of the statement being read, possibly prefixed with "-- ". Cleared when a new
	 * statement starts and written by flushPending when the statement ends, before an include, and
	 * at end of file.
	 */
	private static List pendingLines = new ArrayList();
	/**
	 * False when the next line begins a new statement; processFile then resets the per-statement
	 * counters and classification.
	 */
	private static boolean inStatement = false;
	/**
	 * While set, bufferLine keeps no lines unless mergeAll is set.
	 */
	private static boolean inInclude = false;
	private static boolean commentEnded = true;
	private static boolean inBlockComment = true;
	/**
	 * Single quotes seen on earlier lines of the current statement. Added to the quotes in front
	 * of a position, an odd total means that position is inside a string literal. Example: a line
	 * ending in 'abc leaves offset 1, so a ";" early on the next line, before any quote, counts as
	 * quoted.
	 */
	private static int quoteOffset = 0;
	private static int tableCount = 0;
	private static int indexCount = 0;
	private static int typeCount = 0;
	private static int tempTableCount = 0;
	private static int viewCount = 0;
	private static int sequenceCount = 0;
	private static int libraryCount = 0;
	/**
	 * After this many consecutive lines with an odd quote total, processFile prints one warning
	 * naming the line where the imbalance began.
	 */
	private static int maxQuoteLines = 500;
	/**
	 * Kind of the current statement, set from its first code line in processFile and read by
	 * bufferLine; empty until a line is recognised.
	 */
	private static String objectType = "";
	private static String category = "";
	/**
	 * Absolute path of the first file processed, recorded at the first line read; handleInclude
	 * clears inInclude only when the including file has this path.
	 */
	private static String rootFilePath = "";

	private static void logLine(String err) {
		if (!silent)
			System.out.println(err);
	}

	/**
	 * Writes the buffered lines in order and empties the buffer; with a null stream nothing is
	 * written but the buffer is still cleared.
	 */
	private static void flushPending(PrintStream out) {
		if (out != null) {
			for (int x = 0; x < pendingLines.size(); x++) {
				out.println(pendingLines.get(x));
			}
		}
		pendingLines.clear();
	}

	/**
	 * A line is kept only with a non-null stream, outside includes unless mergeAll is set, and
	 * unless noComment is set and it is a comment line. That test uses the trimmed line, so
	 * indented comments count too.
	 * The first matching rule below wins and prefixes "-- " unless the line already starts with
	 * "--".
	 */
	private static void bufferLine(PrintStream out, String curLine) {
		// Normalised copy used only for the comment test, so an indented "--" line is also seen as
		// a comment.
		String line = curLine.toUpperCase().replaceAll("\\s{2,}", " ").trim();

		if (out != null && !(line.startsWith("--") && noComment) && (!inInclude || mergeAll)) {
			// The object tests compare whole strings, so prefixed kinds such as "WRAPPED TRIGGER"
			// or "LANGUAGE TRIGGER" are not caught by noTrigger.
			if (objectType.contentEquals("TRIGGER") && noTrigger) {
				if (!curLine.startsWith("--")) {
					curLine = "-- " + curLine;
				}
			} else if (category.contentEquals("SQLPLUS") && noPlus) {
				if (!curLine.startsWith("--")) {
					curLine = "-- " + curLine;
				}
			} else if (objectType.contentEquals("TABLE") && noTables) {
				if (!curLine.startsWith("--")) {
					curLine = "-- " + curLine;
				}
			} else if (category.contentEquals("STRUCTURE") && !objectType.contentEquals("TABLE") && !objectType.contentEquals("SEQUENCE") && !objectType.contentEquals("SYNONYM") && !objectType.contentEquals("OUTLINE")
					&& noStructure) {
				if (!curLine.startsWith("--")) {
					curLine = "-- " + curLine;
				}
			} else if (category.contentEquals("SQL") && !objectType.contentEquals("DELIM") && !objectType.contentEquals("USER") && !objectType.contentEquals("PRIV") && noSql) {
				if (!curLine.startsWith("--")) {
					curLine = "-- " + curLine;
				}
			} else if (category.contentEquals("PLSQL") && objectType.contentEquals("BLOCK") && plsqlOnly) {
				if (!curLine.startsWith("--")) {
					curLine = "-- " + curLine;
				}
			} else if (category.contentEquals("TYPE") && noStandalone) {
				if (!curLine.startsWith("--")) {
					curLine = "-- " + curLine;
				}
			}
			pendingLines.add(curLine);
		}
	}

	/**
	 * Counts every single quote; an escaped quote written as '' adds two, so the parity used
	 * elsewhere is unchanged. Example: 'it''s' gives 4.
	 */
	private static int countQuotes(String sub) {
		int pos = 0;
		int totalCount = 0;
		while ((pos = sub.indexOf("'", pos)) >= 0) {
			pos = pos + 1;
			totalCount++;
		}
		return totalCount;
	}

	/**
	 * For each occurrence, counts the quotes in the text up to and including it, plus quoteOffset;
	 * an even total counts it as unquoted. Example: in x('(') the "(" at index 1 has no quote
	 * before it and counts, the one at index 3 has one and does not, giving 1.
	 */
	private static int countUnquotedOccurrences(String line, String token) {
		// count the occurrences of char that are valid (unquoted)
		int pos = 0;
		int totalCount = 0;
		int quoteCount = 0;
		int tpos = 0;
		while ((pos = line.indexOf(token, pos)) >= 0) {
			tpos = pos + 1;
			pos = pos + 1;
			quoteCount = countQuotes(line.substring(0, tpos));
			quoteCount = quoteCount + quoteOffset;
			if (quoteCount == 0 || quoteCount % 2 == 0) {
				totalCount++;
			}
		}
		return totalCount;
	}

	private static int firstUnquotedIndexOf(String line, String token) {
		// find the first occurrence of the token that is not inside quotes
		int pos = 0;
		int lastPos = -1;
		int qPos = -1;
		int quoteCount = 0;
		int tpos = 0;
		while ((pos = line.indexOf(token, tpos)) >= 0) {
			tpos = pos + 2;
			quoteCount = quoteOffset;
			qPos = 0;
			// count the quotes in front of the token
			while ((qPos = line.substring(0, pos).indexOf("'", qPos)) >= 0) {
				qPos = qPos + 1;
				quoteCount++;
			}
			if (quoteCount == 0 || quoteCount % 2 == 0) {
				if (lastPos == -1 && pos >= 0) {
					lastPos = pos;
				} else if (lastPos >= 0 && pos >= 0 && pos < lastPos) {
					lastPos = pos;
				}
			}
		}
		return lastPos;
	}

	private static String stripComments(String line) {
		int multiLineCommentStart = -1;
		int singleLineCommentStart = -1;
		int multiLineComentEnd = -1;
		if (inBlockComment && !commentEnded) {
			multiLineComentEnd = line.indexOf("*/", 0);
			if (multiLineComentEnd >= 0) {
				commentEnded = true;
				inBlockComment = true;
				line = line.substring(multiLineComentEnd + 2).trim();
			} else {
				line = "";
				return line;
			}
		} else if (line.startsWith("REM") || line.contentEquals("REM")) {
			if (category.isEmpty()) {
				return line;
			}
		}
		multiLineCommentStart = firstUnquotedIndexOf(line, "/*");
		singleLineCommentStart = firstUnquotedIndexOf(line, "--");
		// A "--" is honoured only while commentEnded equals inBlockComment, that is, no block
		// comment is left open. Whichever marker comes first is removed, and both positions are
		// recomputed afterwards because the line has shrunk.
		while (multiLineCommentStart >= 0 || (singleLineCommentStart >= 0 && commentEnded == inBlockComment)) {
			if (singleLineCommentStart >= 0 && (singleLineCommentStart < multiLineCommentStart || multiLineCommentStart == -1)) {
				line = line.substring(0, singleLineCommentStart).trim();
			} else if (multiLineCommentStart >= 0) {
				inBlockComment = true;
				multiLineComentEnd = line.indexOf("*/", multiLineCommentStart);
				if (multiLineComentEnd == -1) {
					inBlockComment = true;
					commentEnded = false;
					line = line.substring(0, multiLineCommentStart).trim();
					return line;
				} else {
					commentEnded = true;
					line = line.substring(0, multiLineCommentStart) + line.substring(multiLineComentEnd + 2);
					line = line.trim();
				}
			}
			multiLineCommentStart = firstUnquotedIndexOf(line, "/*");
			singleLineCommentStart = firstUnquotedIndexOf(line, "--");
		}
		return line;
	}

	/**
	 * Matching ignores case and checks only the character after a match. A match followed by a
	 * letter, digit or "_" is part of a longer name: it is not replaced and the scan goes on after
	 * it. Example: with OWNER=SCOTT, "&owner.tab" becomes "SCOTT.tab" while "&OWNER2" and
	 * "&owner_x" stay. Each replacement adds one to variableReplaceCount.
	 */
	private static String replaceVariable(String line, String originalVariable, String replacement, int lineNum) {
		// replace whole-word occurrences of the variable, ignoring case
		boolean validVar = true;
		String result;
		boolean matched = false;
		// Upper-cased copies are searched so matching ignores case, while splices go into result,
		// which keeps the original case of the text around each match.
		String searchString = originalVariable.toUpperCase();
		String tmpCmd = line.toUpperCase();
		result = line;
		int pos = tmpCmd.indexOf(searchString);
		int searchLength = originalVariable.length();
		int posOffset = pos + searchLength;
		// Only the first match is checked here; the loop rechecks each later one.
		if (posOffset < line.length() && (Character.isLetterOrDigit(line.charAt(posOffset)) || line.charAt(posOffset) == '_')) {
			validVar = false;
		}

		while (pos >= 0) {
			if (validVar) {
				matched = true;
				result = result.substring(0, pos) + replacement + result.substring(posOffset);
				variableReplaceCount++;
				// tmpCmd is rebuilt after each splice so its positions stay aligned with result.
				tmpCmd = result.toUpperCase();
			}
			// After a replacement the search resumes past the inserted value, so a value
			// containing the variable's own name is not expanded again; after a rejected match it
			// moves on by one character.
			pos = tmpCmd.indexOf(searchString, pos + (validVar ? replacement.length() : 1));
			if (pos >= 0) {
				posOffset = pos + searchLength;
				if (posOffset < result.length() && (Character.isLetterOrDigit(result.charAt(posOffset)) || result.charAt(posOffset) == '_')) {
					validVar = false;
				} else {
					validVar = true;
				}
			}
		}
		if (matched) {
			logLine("===>Line " + lineNum + " replaced variable " + originalVariable + " in===>" + line + "  ====>" + result);
		}
		return result;
	}

	/**
	 * Applies each defined variable in definition order, stopping once the line holds no '&'. The
	 * && form is tried first because replacing &NAME first would turn &&NAME into &VALUE. Example:
	 * with A=X, "&&a" becomes "X" rather than "&X". A value containing '&' can be expanded by
	 * variables defined after it but not by earlier ones.
	 */
	private static String substituteVariables(PrintStream out, HashMap vars, String curLine, int lineNum) {
		String searchString;
		String replacement;
		Set set = vars.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext() && curLine.indexOf('&') >= 0) {
			Map.Entry me = (Map.Entry) iterator.next();
			searchString = "&" + me.getKey();
			replacement = (String) me.getValue();
			// first the && form, then the single & form
			curLine = replaceVariable(curLine, "&" + searchString, replacement, lineNum);
			if (curLine.indexOf('&') >= 0) {
				curLine = replaceVariable(curLine, searchString, replacement, lineNum);
			}
		}
		return curLine;
	}

	/**
	 * Returns empty text if reading throws or at end of input, where readLine gives null.
	 */
	private static String promptInput(String disp) {
		String input = "";
		// The prompt goes to standard output even when silent is set.
		System.out.print(disp);
		try {
			input = stdinReader.readLine();
		} catch (Exception e) {
		}
		return input == null ? "" : input;
	}

	/**
	 * Logs the replacement count and the variable table numbered from 1 in insertion order;
	 * defineCount is printed as given.
	 */
	private static void dumpVariables(HashMap vars, int defineCount) {
		logLine("=================================================");
		logLine("Found " + variableReplaceCount + " instances of variables, and " + defineCount + " variable declarations");
		logLine("Dumping variable table...");
		logLine("=================================================");
		// map of variables for substitution
		int x = 0;
		Set set = vars.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			x++;
			Map.Entry me = (Map.Entry) iterator.next();
			logLine(" " + x + ":" + me.getKey() + "=>[" + me.getValue() + "]");
		}
		logLine("=================================================");
	}

	private static void handleDefine(PrintStream out, String[] tmpArray, int curLineNum, String curLine) {
		String varName = "";
		String varValue = "";
		String[] defineData = tmpArray[0].trim().split(" ", 2);
		varValue = tmpArray[1].trim();
		varName = defineData[1];
		varValue = substituteVariables(null, variables, varValue, curLineNum);
		if (varValue.isEmpty()) {
			varValue = promptInput("Please input value for variable " + varName + ":");
		}
		// The DEFINE itself is kept as a comment line; under noComment bufferLine drops it because
		// it starts with "--".
		bufferLine(out, "-- " + curLine);
		varValue = varValue.trim();
		int multiLineCommentStart = varValue.indexOf("/*");
		int multiLineComentEnd = -1;
		multiLineComentEnd = varValue.lastIndexOf("*/");
		if (multiLineComentEnd > multiLineCommentStart) {
			varValue = varValue.substring(0, multiLineCommentStart).trim() + varValue.substring(multiLineComentEnd + 2);
		}
		// Each quote is stripped on its own, so 'abc and abc' both become abc.
		boolean hasStart = varValue.startsWith("'");
		boolean hasEnd = varValue.endsWith("'");
		if (hasStart || hasEnd) {
			// strip the surrounding quotes
			varValue = varValue.substring(hasStart ? 1 : 0, (varValue.length() + (hasEnd ? -1 : 0)));
		}
		varName = varName.trim();
		// Replaces any earlier value for the same name. Names differing only in case are separate
		// keys, yet replaceVariable matches both against the same text, and the one defined first
		// is applied.
		variables.put(varName, varValue);

	}

	/**
	 * A null parent, as File.getParent gives for a bare file name, leaves the name to be resolved
	 * against the working directory.
	 */
	private static String resolvePath(String fName, String parent) {

		if (parent == null) {
			return fName.trim();
		}
		return parent + fileSeparator + fName.trim();

	}

	private static void handleInclude(PrintStream out, String[] tmpArray, int curLineNum, String parent, String orgFileName, int cl) throws IOException {
		String incName = "";
		boolean inclusionFound = false;
		String[] defineData = tmpArray[0].trim().split(" ", 2);
		if (defineData[0].startsWith("@") && !defineData[0].equals("@@")) {
			incName = defineData[0].substring(defineData[0].startsWith("@@") ? 2 : 1);
		} else {
			incName = defineData[1];
		}
		incName = incName.trim();

		while (incName.endsWith(";")) {
			int i = incName.lastIndexOf(';');
			incName = incName.substring(0, i);
		}
		String finalPath = resolvePath(incName, parent);

		if (new File(finalPath).exists()) {
			inclusionFound = true;
		} else {
			finalPath = resolvePath(incName, parent);
			finalPath = finalPath + ".sql";
			if (new File(finalPath).exists()) {
				inclusionFound = true;
			} else {
				finalPath = resolvePath(incName.toUpperCase(), parent);
				finalPath = finalPath + ".sql";
				if (new File(finalPath).exists()) {
					inclusionFound = true;
				} else {
					finalPath = resolvePath(incName.toUpperCase(), parent);
					if (new File(finalPath).exists()) {
						inclusionFound = true;
					} else {
						// Not found: counted for the summary and reported on standard output,
						// whatever silent says.
						includeNotFoundCount++;
						System.out.println("couldn't find file " + finalPath + " even after checking uppercased!");
					}
				}
			}
		}
		if (inclusionFound == true) {
			includeCount++;
			// Flushes the caller's buffer so its lines come out before the include's. With
			// mergeAll off, out is null, so the included file is still read, recording its DEFINEs
			// and updating counters, while none of its lines are written.
			flushPending(out);
			System.out.println("Line " + curLineNum + " Processing include " + finalPath);
			// While inInclude is set, bufferLine drops every line unless mergeAll is set. It is
			// cleared only when the including file is the root file, so in nested includes it
			// stays set until the outermost include returns.
			inInclude = true;

			// Runs on the same static statement, comment and quote state as the including file.
			processFile(out, finalPath);
			flushPending(out);
			if (orgFileName.contentEquals(rootFilePath)) {
				inInclude = false;
			}
		} else {

			System.out.println("Line " + curLineNum + " Cannot find include " + finalPath);
		}
	}

	/**
	 * Reads one file and drives the statement cycle for it, writing through bufferLine and
	 * flushPending; includes call back into it recursively. A missing file is reported and the
	 * method returns normally, while other read errors propagate to the caller.
	 */
	private static void processFile(PrintStream out, String orgFileName) throws IOException {
		String parent;
		BufferedReader inFile;
		String curLine = "";
		int curLineNum = 0;
		String tmpCmd = "";
		try {
			inFile = new BufferedReader(new FileReader(orgFileName));
			File tmpFile = new File(orgFileName);
			// Directory of this file, against which its includes are resolved.
			parent = tmpFile.getParent();

			// Per-file statement tracking: parenthesis totals, quotes on the current line, where
			// an open quote began and how many lines it has lasted, and the END detection flags.
			int openParCount = 0;
			int closeParCount = 0;
			int quoteCount = 0;

			int lastQuotedLine = -1;
			int quotedLineCount = 0;

			int endLineNum = -1;
			boolean begunCommand = false;
			boolean foundEnd = false;
			int sawEnd = 0;
			String resultCurLine = "";

			while ((curLine = inFile.readLine()) != null) {
				boolean hadComment = false;
				curLineNum++;
				linesProcessed++;
				// Progress is reported every 1000 lines counted across all files.
				if (linesProcessed % 1000 == 0)
					MeetSession.broadcast(new AuthResult(EventType.PREPROCESSOR_MESSAGE, "Pre-processor: " + linesProcessed + " lines processed"));
				// resultCurLine keeps the raw text with indentation for output; tmpCmd is the
				// upper-cased form with tabs and whitespace runs folded to one space, used for all
				// matching.
				resultCurLine = curLine;
				curLine = curLine.trim();
				tmpCmd = curLine.toUpperCase().replaceAll("\\t", " ");
				tmpCmd = tmpCmd.replaceAll("\\s{2,}", " ");
				// The previous statement ended, so everything tracking it is reset before this
				// line is examined.
				if (!inStatement) {
					pendingLines.clear();
					inStatement = true;
					// we are looking for a new statement, reset the flags and
					// counts
					// for multi line statements
					begunCommand = false;
					foundEnd = false;
					sawEnd = 0;
					openParCount = 0;
					quoteCount = 0;
					closeParCount = 0;
					objectType = "";
					category = "";
					quoteOffset = 0;
					endLineNum = -1;
					lastQuotedLine = -1;
					quotedLineCount = 0;
				} else {
					// carry the quotes of the previous line into the running
					// offset
					if (quoteCount != 0) {
						quoteOffset = quoteOffset + quoteCount;
						quoteCount = 0;
					}
				}
				// The very first line read belongs to the root file, because includes are only
				// processed after one of its lines has been read.
				if (linesProcessed == 1) {
					rootFilePath = tmpFile.getAbsolutePath();
				}
				// A line that is blank after trimming is output unchanged and changes no statement
				// state.
				if (tmpCmd.length() == 0) {
					if (curLine.replaceAll("\\t", " ").replaceAll("\\s{2,}", " ").startsWith("--") || (tmpCmd.isEmpty() && !curLine.replaceAll("\\t", " ").trim().isEmpty())) {
						bufferLine(out, resultCurLine);
						continue;
					} else {
						bufferLine(out, resultCurLine);
						continue;
					}
				}
				// Split at the first '=' for DEFINE parsing; headCmd is the upper-cased text
				// before it.
				String[] tmpArray = curLine.split("=", 2);
				String headCmd = tmpArray[0].toUpperCase();
				/* look for def; if found, parse accordingly */
				if (tmpArray.length > 1 && headCmd.indexOf("DEFINE ") >= 0 && (!category.contentEquals("PLSQL") && !category.contentEquals("SQL"))) {
					handleDefine(out, tmpArray, curLineNum, resultCurLine);
					continue;
				} else if (((headCmd.startsWith("START ") && !headCmd.startsWith("START WITH ")) || headCmd.startsWith("@@ ") || headCmd.startsWith("@")) && (!category.contentEquals("PLSQL") && !category
						.contentEquals("SQL"))) {
					bufferLine(out, "--" + curLine);
					flushPending(out);
					// Passing null keeps the included lines out of the output unless mergeAll is
					// set.
					PrintStream myOut = null;
					if (mergeAll) {
						myOut = out;
					}
					handleInclude(myOut, tmpArray, curLineNum, parent, tmpFile.getAbsolutePath(), curLineNum);
					continue;
				}
				// Substitution changes both the output line and tmpCmd, so classification and end
				// detection see the variable values.
				String substitutedLine = resultCurLine;
				if (resultCurLine.indexOf('&') >= 0) {
					substitutedLine = substituteVariables(out, variables, resultCurLine, curLineNum);
					tmpCmd = substitutedLine.toUpperCase().replaceAll("\\t", " ");
					tmpCmd = tmpCmd.replaceAll("\\s{2,}", " ");
					tmpCmd = tmpCmd.trim();
				}
				// First code line of a statement: clear the classification and counters left from
				// before.
				if (!begunCommand) {
					begunCommand = true;
					objectType = "";
					category = "";
					openParCount = 0;
					closeParCount = 0;
					quoteOffset = 0;
					quoteCount = 0;
					lastQuotedLine = -1;
					quotedLineCount = 0;
				}
				if (begunCommand) {
					boolean multiLineComment = false;
					// Comments are removed only from tmpCmd; the buffered output line keeps them.
					tmpCmd = stripComments(tmpCmd);

					multiLineComment = inBlockComment && !commentEnded;
					// A line that is empty once comments are stripped is output as is and skipped,
					// so a statement's kind comes from its first line with code.
					if (multiLineComment & tmpCmd.length() <= 0)
						hadComment = true;
					// if it consists only of a comment, echo and continue
					if (tmpCmd.length() <= 0 || hadComment) {
						bufferLine(out, resultCurLine);
						continue;
					}
					int commandEnd = -1;
					// A terminator only counts when it lies after the last quote of the line.
					int lastIndexQuote = tmpCmd.lastIndexOf("'");
					quoteCount = countQuotes(tmpCmd);

					String[] cmdArray = tmpCmd.split(" ");

					// determine the type of object we are working with

					if (objectType.isEmpty()) {
						if (tmpCmd.startsWith("SELECT ") || tmpCmd.startsWith("INSERT ") || tmpCmd.startsWith("DELETE ") || tmpCmd.startsWith("UPDATE ")) {
							objectType = "STATEMENT";
							category = "SQL";
						} else if (tmpCmd.startsWith("CREATE GLOBAL TEMP")) {
							objectType = "TABLE";
							category = "STRUCTURE";
							tempTableCount++;
						} else if (tmpCmd.startsWith("CREATE TABLE")) {
							objectType = "TABLE";
							category = "STRUCTURE";
							tableCount++;
						} else if (tmpCmd.startsWith("CREATE INDEX") || tmpCmd.startsWith("CREATE BITMAP")) {
							objectType = "INDEX";
							category = "STRUCTURE";
							indexCount++;
						} else if (tmpCmd.startsWith("CREATE UNIQUE")) {
							objectType = "INDEX";
							category = "STRUCTURE";
							indexCount++;
						} else if (tmpCmd.startsWith("CREATE SEQUENCE")) {
							objectType = "SEQUENCE";
							category = "STRUCTURE";
							sequenceCount++;
						} else if (tmpCmd.startsWith("CREATE TYPE") || tmpCmd.startsWith("CREATE OR REPLACE TYPE") || tmpCmd.startsWith("TYPE ")) {
							objectType = "STANDALONE";
							category = "TYPE";
							if (tmpCmd.indexOf(" WRAPPED") >= 0) {
								objectType = "WRAPPED " + objectType;
							} else if (tmpCmd.indexOf(" BODY") >= 0) {
								objectType = "BODY " + objectType;
							}
							typeCount++;
						} else if (tmpCmd.startsWith("CREATE VIEW") || tmpCmd.startsWith("CREATE FORCE VIEW") || tmpCmd.startsWith("CREATE OR REPLACE VIEW") || tmpCmd.startsWith("CREATE OR REPLACE FORCE VIEW")) {
							objectType = "VIEW";
							category = "STRUCTURE";
							viewCount++;
						} else if (tmpCmd.startsWith("CREATE MATERIALIZED VIEW") || tmpCmd.startsWith("CREATE OR REPLACE MATERIALIZED VIEW")) {
							objectType = "MVIEW";
							category = "STRUCTURE";
							viewCount++;
						} else if (tmpCmd.startsWith("EXECUTE ")) {
							objectType = "RUN";
							category = "SQL";
						} else if (tmpCmd.startsWith("COMMENT ")) {
							objectType = "COMMENT";
							category = "STRUCTURE";
						} else if (tmpCmd.startsWith("DROP ")) {
							objectType = "DROP";
							category = "STRUCTURE";
						} else if (tmpCmd.startsWith("CREATE ROLE")) {
							objectType = "ROLE";
							category = "STRUCTURE";
						} else if (tmpCmd.startsWith("CREATE USER")) {
							objectType = "USER";
							category = "SQL";
						} else if (tmpCmd.startsWith("GRANT ") || tmpCmd.startsWith("REVOKE ")) {
							objectType = "PRIV";
							category = "SQL";
						} else if (tmpCmd.startsWith("CREATE OR REPLACE PACKAGE BODY") || tmpCmd.startsWith("CREATE PACKAGE BODY")) {
							objectType = "PACKAGE BODY";
							if (tmpCmd.indexOf(" WRAPPED") >= 0) {
								objectType = "WRAPPED " + objectType;
							}
							category = "PLSQL";
						} else if (tmpCmd.startsWith("CREATE PACKAGE") || tmpCmd.startsWith("CREATE OR REPLACE PACKAGE")) {
							objectType = "PACKAGE";
							if (tmpCmd.indexOf(" WRAPPED") >= 0) {
								objectType = "WRAPPED " + objectType;
							}

							category = "PLSQL";
						} else if (tmpCmd.startsWith("CREATE TRIGGER") || tmpCmd.startsWith("CREATE OR REPLACE TRIGGER") || tmpCmd.startsWith("TRIGGER")) {
							objectType = "TRIGGER";
							if (tmpCmd.indexOf(" WRAPPED") >= 0) {
								objectType = "WRAPPED " + objectType;
							}
							category = "PLSQL";
						} else if (tmpCmd.startsWith("CREATE FUNCTION") || tmpCmd.startsWith("CREATE OR REPLACE FUNCTION") || tmpCmd.startsWith("FUNCTION ")) {
							objectType = "FUNCTION";
							if (tmpCmd.indexOf(" WRAPPED") >= 0) {
								objectType = "WRAPPED " + objectType;
							}
							category = "PLSQL";
						} else if (tmpCmd.startsWith("CREATE PROCEDURE") || tmpCmd.startsWith("CREATE OR REPLACE PROCEDURE") || tmpCmd.startsWith("PROCEDURE")) {
							objectType = "PROCEDURE";
							if (tmpCmd.indexOf(" WRAPPED") >= 0) {
								objectType = "WRAPPED " + objectType;
							}
							category = "PLSQL";
						} else if (tmpCmd.startsWith("CREATE JAVA") || tmpCmd.startsWith("CREATE OR REPLACE JAVA") || tmpCmd.startsWith("CREATE OR REPLACE AND RESOLVE JAVA") || tmpCmd.startsWith("CREATE OR REPLACE AND NOFORCE JAVA")
								|| tmpCmd.startsWith("CREATE OR REPLACE AND COMPILE JAVA") || tmpCmd.contentEquals(" JAVA ")) {
							objectType = "JAVA";
							category = "PLSQL";
						} else if (tmpCmd.startsWith("CREATE SYNONYM") || tmpCmd.startsWith("CREATE OR REPLACE SYNONYM") || tmpCmd.startsWith("CREATE PUBLIC SYNONYM") || tmpCmd.startsWith("CREATE OR REPLACE PUBLIC SYNONYM")) {
							objectType = "SYNONYM";
							category = "STRUCTURE";
						} else if (tmpCmd.startsWith("CREATE LIBRARY") || tmpCmd.startsWith("CREATE OR REPLACE LIBRARY")) {
							objectType = "LIBRARY";
							category = "STRUCTURE";
							libraryCount++;
						} else if (tmpCmd.startsWith("CREATE OUTLINE") || tmpCmd.startsWith("CREATE PRIVATE OUTLINE") || tmpCmd.startsWith("CREATE OR REPLACE OUTLINE") || tmpCmd.startsWith("CREATE OR REPLACE PRIVATE OUTLINE")
								|| tmpCmd.startsWith("ALTER OUTLINE")) {
							objectType = "OUTLINE";
							category = "STRUCTURE";
							libraryCount++;
						} else if (tmpCmd.startsWith("SELECT ") || tmpCmd.contentEquals("SELECT")) {
							objectType = "SELECT";
							category = "SQL";
						} else if (tmpCmd.startsWith("COMMIT;") || tmpCmd.contentEquals("COMMIT") || tmpCmd.contentEquals("COMMIT ;")) {
							objectType = "COMMIT";
							category = "SQL";
						} else if (tmpCmd.startsWith("DECLARE") || tmpCmd.startsWith("BEGIN")) {
							objectType = "BLOCK";
							category = "PLSQL";
						} else if (tmpCmd.startsWith(delimiter)) {
							objectType = "DELIM";
							category = "SQL";
						} else if (tmpCmd.startsWith("ALTER ")) {
							objectType = "ALTER";
							// SQL*Plus commands; the SQLPLUS branch below ends each of them on the
							// same line.
							category = "STRUCTURE";
						} else if (tmpCmd.startsWith("ACCEPT") || tmpCmd.startsWith("APPEND") || tmpCmd.startsWith("BREAK") || tmpCmd.startsWith("BTITLE") || tmpCmd.startsWith("CLEAR") || tmpCmd.startsWith("COL ")
								|| tmpCmd.startsWith("COLUMN ") || tmpCmd.startsWith("COMPUTE") || tmpCmd.startsWith("COMP ") || tmpCmd.startsWith("CONNECT") || tmpCmd.startsWith("COPY") || tmpCmd.startsWith("DEFINE ")
								|| tmpCmd.startsWith("DEL ") || tmpCmd.startsWith("DELETE") || tmpCmd.startsWith("DESC ") || tmpCmd.startsWith("DISCONNECT") || tmpCmd.startsWith("EDIT ") || tmpCmd.startsWith("EXEC ")
								|| tmpCmd.startsWith("EXECUTE") || tmpCmd.startsWith("EXIT") || tmpCmd.startsWith("GET ") || tmpCmd.startsWith("HEADING") || tmpCmd.startsWith("HELP") || tmpCmd.startsWith("HOST ")
								|| tmpCmd.startsWith("INPUT") || tmpCmd.startsWith("LIST ") || tmpCmd.startsWith("PAUSE") || tmpCmd.startsWith("PRINT") || tmpCmd.startsWith("PROMPT") || tmpCmd.startsWith("REM")
								|| tmpCmd.startsWith("RUN ") || tmpCmd.startsWith("RUNFORM") || tmpCmd.startsWith("SET ") || tmpCmd.startsWith("SHOW ") || tmpCmd.startsWith("SHUTDOWN") || tmpCmd.startsWith("SPOOL ")
								|| tmpCmd.startsWith("SQL>") || tmpCmd.startsWith("SQLP") || tmpCmd.startsWith("STA ") || tmpCmd.startsWith("START ") || tmpCmd.startsWith("STARTUP") || tmpCmd.startsWith("TIMING")
								|| tmpCmd.startsWith("TTITLE") || tmpCmd.startsWith("UNDEFINE ") || tmpCmd.startsWith("VARIABLE") || tmpCmd.startsWith("WHENEVER ")) {
							objectType = "COMMAND";
							category = "SQLPLUS";
						}
					}

					boolean commandFinish = false;

					if (!objectType.isEmpty()) {
						// determine if this is an external (Java or C) routine
						if ((objectType.contentEquals("PROCEDURE") || objectType.contentEquals("FUNCTION") || objectType.contentEquals("TRIGGER") || objectType.startsWith("PACKAGE")) && (tmpCmd.indexOf("LANGUAGE JAVA") >= 0 || tmpCmd
								.indexOf("LANGUAGE C") >= 0)) {
							objectType = "LANGUAGE " + objectType;
						}

						if (category.equalsIgnoreCase("PLSQL")) {
							if (objectType.startsWith("LANGUAGE") || objectType.startsWith("WRAPPED") || objectType.startsWith("LIBRARY") || objectType.startsWith("JAVA")) {
								if (tmpCmd.contentEquals(delimiter)) {
									commandFinish = true;
									commandEnd = tmpCmd.indexOf(delimiter);
								}
							} else {
								// look for end;/ and quote counting
								int theEnd = -1;
								int tempEnd;
								for (int ctr = 0; (ctr < cmdArray.length) && (tmpCmd.indexOf("END") >= 0); ctr++) {
									if (cmdArray[ctr].contentEquals("END" + delimiter) || cmdArray[ctr].contentEquals("END;") || cmdArray[ctr].contains(";END;") || cmdArray[ctr].contentEquals("END;" + delimiter)) {
										if (ctr > theEnd) {
											theEnd = ctr;
										}
									} else if (cmdArray[ctr].contentEquals("END")) {
										sawEnd = 1;
										// test the following array element to see
										// if it
										// endswith ";"
										if (ctr + 1 < cmdArray.length) {
											tempEnd = cmdArray[ctr + 1].lastIndexOf(";");
											if (tempEnd == -1 && ctr + 2 < cmdArray.length) {
												tempEnd = cmdArray[ctr + 2].lastIndexOf(";");
												ctr++;
											}
											if (ctr + 1 < cmdArray.length && cmdArray[ctr + 1].lastIndexOf(delimiter) > tempEnd) {
												tempEnd = cmdArray[ctr + 1].lastIndexOf(delimiter);
											}
											if (tempEnd >= 0) {
												if (ctr > theEnd) {
													theEnd = ctr;
												}
											}
										}
									}
								}
								if (theEnd >= 0) {
									foundEnd = true;
									endLineNum = linesProcessed;
								}
								// a delimiter only counts at the start of the line
								commandEnd = tmpCmd.lastIndexOf(delimiter);
								if (commandEnd > 0) {
									commandEnd = -1;
								}
								openParCount = openParCount + countUnquotedOccurrences(tmpCmd, "(");
								closeParCount = closeParCount + countUnquotedOccurrences(tmpCmd, ")");
								// A code line after the END line that is not just the delimiter
								// means the END closed an inner block, so the pending end is
								// cancelled. Example: END IF; then x := 1; cancels it, while END;
								// then / keeps it, and the / line passes the end test below.
								if (foundEnd && linesProcessed > endLineNum && tmpCmd.length() > 0) {
									if (commandEnd < 0 || (commandEnd >= 0) && tmpCmd.length() > delimiter.length()) {
										foundEnd = false;
										endLineNum = -1;
										commandEnd = -1;
									}
								} else {
									// a function keeps its end when no quote is
									// open in front of the delimiter
									if (objectType.contentEquals("FUNCTION") && commandEnd >= 0 && (quoteOffset + countQuotes(tmpCmd.substring(0, commandEnd))) % 2 == 0) {
										commandEnd = commandEnd;
									} else if (sawEnd == 1 && commandEnd == 0 && quoteOffset % 2 == 0) {
										commandEnd = 0;
									} else if (!foundEnd) {
										commandEnd = -1;
									}
								}
							}
							// The unit ends when the delimiter is the last character, follows the
							// last quote and the quote total is even, or when a WRAPPED, LANGUAGE
							// or JAVA unit has met its lone delimiter.
							if ((commandEnd >= 0) && (commandEnd + 1 >= tmpCmd.length()) && commandEnd > lastIndexQuote
									&& (((quoteOffset + quoteCount == 0) || (quoteOffset + quoteCount) % 2 == 0))

									|| commandFinish) {
								begunCommand = false;
								foundEnd = false;
								sawEnd = 0;
								inStatement = false;
								openParCount = 0;
								closeParCount = 0;
								quoteCount = 0;
								lastQuotedLine = -1;
								quotedLineCount = 0;
							}
						} else if (category.equalsIgnoreCase("STRUCTURE") || category.equalsIgnoreCase("SQL") || category.equalsIgnoreCase("TYPE")) {
							if (objectType.startsWith("WRAPPED")) {
								if (tmpCmd.contentEquals(delimiter)) {
									commandFinish = true;
								}
							} else {
								openParCount = openParCount + countUnquotedOccurrences(tmpCmd, "(");
								closeParCount = closeParCount + countUnquotedOccurrences(tmpCmd, ")");
								commandEnd = tmpCmd.lastIndexOf(delimiter);
								// Example: in SELECT 'X;' FROM DUAL the ';' is not the last
								// character, so the statement continues.
								int myCmdEnd = tmpCmd.lastIndexOf(";");
								if ((myCmdEnd > commandEnd) && !objectType.startsWith("BODY ")) {
									commandEnd = myCmdEnd;
								}
							}
							// Ends when the terminator is the last character and either the
							// parentheses seen so far were opened and are balanced, or none were
							// opened and the quote total is even with the terminator after the
							// last quote. Example: CREATE TABLE T ( does not end; a following ID
							// NUMBER); does, with one parenthesis of each kind.
							if ((openParCount > 0 && openParCount == closeParCount && (commandEnd >= 0) && (commandEnd + 1 >= tmpCmd.length()))
									|| (openParCount == 0 && (commandEnd + 1 >= tmpCmd.length()) && (((quoteOffset + quoteCount == 0) || (quoteOffset + quoteCount) % 2 == 0)
											&& (commandEnd > lastIndexQuote))) || commandFinish) {
								begunCommand = false;
								foundEnd = false;
								inStatement = false;
								openParCount = 0;
								closeParCount = 0;
								quoteCount = 0;
								lastQuotedLine = -1;
								quotedLineCount = 0;
							}
						} else if (category.equalsIgnoreCase("SQLPLUS")) {
							begunCommand = false;
							foundEnd = false;
							inStatement = false;
						} else {
							// we have a sql command with a delimiter
							if ((tmpCmd.indexOf(delimiter) >= 0 || tmpCmd.indexOf(";") >= 0 || objectType.contentEquals("DELIM"))
									&& (((quoteOffset + quoteCount == 0) || (quoteOffset + quoteCount) % 2 == 0))) {
								// quotes are balanced, take the last delimiter
								int myCmdEnd = tmpCmd.lastIndexOf(delimiter);
								if (tmpCmd.lastIndexOf(";") > myCmdEnd) {
									myCmdEnd = tmpCmd.lastIndexOf(";");
								}
								if (myCmdEnd > lastIndexQuote) {
									begunCommand = false;
									foundEnd = false;
									inStatement = false;
									lastQuotedLine = -1;
									quotedLineCount = 0;
								}
							}
						}
					} else {
						System.out.println("COMMAND NOT FOUND: alllines/curLine(" + linesProcessed + " / " + curLineNum + ") " + tmpCmd);
					}
				}

				// The raw, substituted line is buffered with its indentation and comments intact.
				bufferLine(out, substitutedLine);

				// Once the statement ends, its lines are written and the carried quote count is
				// cleared.
				if (!inStatement) {
					flushPending(out);
					pendingLines.clear();
					quoteOffset = 0;
				} else {
					// Statement still open inside a quote: count consecutive such lines and warn
					// once when the count reaches maxQuoteLines. The continue skips the reset
					// below, so the count keeps growing.
					if (((quoteOffset + quoteCount) % 2) != 0) {
						if (lastQuotedLine < 0) {
							lastQuotedLine = curLineNum;
						}
						quotedLineCount++;
						if (quotedLineCount == maxQuoteLines) {
							System.out.println("Quote count is off in the file starting at line " + lastQuotedLine + " and was off for " + maxQuoteLines + " lines.");
						}
						continue;
					}
				}
				// Quotes are balanced at this line, so the open-quote run is reset.
				lastQuotedLine = -1;
				quotedLineCount = 0;
			}
			// flush whatever is left of an unfinished statement
			if (inStatement) {
				flushPending(out);
			}
			// inStatement and the other static flags are left as they are for the caller.
			inFile.close();
		} catch (FileNotFoundException e) {
			System.out.println("Cannot find file [" + orgFileName + "]");
		}
	}

	/**
	 * Prints the run's counts and variable table, then returns all counters, buffers, variables
	 * and statement state to their starting values so another run in the same JVM starts fresh.
	 * totalLines is saved before linesProcessed is cleared. Option flags are left as they are.
	 */
	private static void printSummaryAndReset(HashMap vars, int defineCount) {
		logLine("=================================================");
		System.out.println("" + linesProcessed + " of lines processed.");
		System.out.println("" + includeCount + " include files processed. " + includeNotFoundCount + " includes not found");
		System.out.println("Table count: " + tableCount + " Temp Table count: " + tempTableCount + " Index count: " + indexCount);
		System.out.println("View count: " + viewCount + " Type count: " + typeCount + " Library count: " + libraryCount);
		// dump variables table
		dumpVariables(vars, defineCount);
		System.out.println("Done");
		totalLines = linesProcessed;
		linesProcessed = 0;
		variableReplaceCount = 0;
		includeCount = 0;
		includeNotFoundCount = 0;
		pendingTotal = 0;
		vars.clear();
		variables.clear();
		sqlPlusCommands.clear();
		inInclude = false;
		commentEnded = true;
		inBlockComment = true;
		quoteOffset = 0;
		objectType = "";
		category = "";
		quoteOffset = 0;
		pendingLines.clear();
		inStatement = false;
		tableCount = 0;
		indexCount = 0;
		typeCount = 0;
		tempTableCount = 0;
		libraryCount = 0;
		viewCount = 0;
		sequenceCount = 0;
	}

	/**
	 * So this method can be used to call from Meet to preprocess the sql file
	 * 
	 * @param inputFileOrg
	 *            file to read
	 * @param outputFile
	 *            file to write
	 * @param mergeAll
	 *            write the lines of included files into the output
	 * @param plus
	 *            comment out SQL*Plus commands
	 * @param trig
	 *            comment out triggers
	 * @param tables
	 *            comment out tables
	 * @param objects
	 *            comment out structure objects other than tables, sequences,
	 *            synonyms and outlines
	 * @param comments
	 *            drop comment lines
	 * @param sql
	 *            comment out SQL statements
	 * @param standAlone
	 *            comment out standalone types
	 * @param plsqlOnly
	 *            comment out anonymous PL/SQL blocks
	 * @return the number of lines processed
	 */
	public static int preProcess(File inputFileOrg, File outputFile, boolean mergeAll, boolean plus, boolean trig, boolean tables, boolean objects, boolean comments, boolean sql, boolean standAlone, boolean plsqlOnly) {
		// Option flags are static and stay set after the call; silent is not a parameter and keeps
		// whatever parseArgs gave it.
		SqlPlusPreProcessor.mergeAll = mergeAll;
		SqlPlusPreProcessor.noPlus = plus;
		SqlPlusPreProcessor.noTrigger = trig;
		SqlPlusPreProcessor.noTables = tables;
		SqlPlusPreProcessor.noComment = comments;
		SqlPlusPreProcessor.noSql = sql;
		SqlPlusPreProcessor.noStandalone = standAlone;
		SqlPlusPreProcessor.noStructure = objects;
		SqlPlusPreProcessor.plsqlOnly = plsqlOnly;

		try {
			// FileOutputStream creates or truncates the output file; it is closed after processing
			// returns normally.
			PrintStream out = new PrintStream(new FileOutputStream(outputFile));
			processFile(out, inputFileOrg.getAbsolutePath());
			out.close();
			// Final progress message with the full line count, sent before the summary resets it.
			MeetSession.broadcast(new AuthResult(EventType.PREPROCESSOR_MESSAGE, "Pre-processor: " + linesProcessed + " lines processed"));
		} catch (FileNotFoundException e) {
			System.out.println("Cannot find file [" + inputFileOrg.getAbsolutePath() + "]");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The summary and reset run only when silent is off, so with silent on the returned
			// totalLines still holds the previous run's count, or 0 if there was none.
			if (!silent) {
				printSummaryAndReset(variables, variables.size());
			}
		}
		return totalLines;
	}

	/**
	 * With fewer than two arguments printUsage exits the JVM, so preProcess is never reached with
	 * null files. Otherwise the flags set by parseArgs are passed straight back into preProcess.
	 */
	public static void main(String[] args) {
		File inputFile = null;
		File outputFile = null;
		if (args.length >= 2) {
			inputFile = new File(args[0]);
			outputFile = new File(args[1]);
			parseArgs(args, true);
		} else {
			printUsage();
		}

		totalLines = preProcess(inputFile, outputFile, mergeAll, noPlus, noTrigger, noTables, noStructure, noComment, noSql, noStandalone, plsqlOnly);
	}

	/**
	 * Options start at the third argument and are matched by upper-cased prefix, so
	 * -merge_all_includes_into_one_file sets mergeAll and -no_trigger sets noTrigger. -? or -H
	 * print usage and exit; other arguments are ignored.
	 */
	private static void parseArgs(String[] args, boolean callFromCMD) {
		int currMergeTotal = 0;
		for (int i = 2; i < args.length; i++) {
			String arg = args[i].toUpperCase();
			if (arg.startsWith("-SILENT")) {
				silent = true;
			} else if (arg.startsWith("-MERGE_ALL")) {
				mergeAll = true;
			} else if (arg.startsWith("-NO_PLUS")) {
				noPlus = true;
			} else if (arg.startsWith("-NO_TRIG")) {
				noTrigger = true;
			} else if (arg.startsWith("-NO_TABLES")) {
				noTables = true;
			} else if (arg.startsWith("-NO_STANDALONE")) {
				noStandalone = true;
			} else if (arg.startsWith("-NO_STRUCTURE")) {
				noStructure = true;
			} else if (arg.startsWith("-NO_SQL")) {
				noSql = true;
			} else if (arg.startsWith("-?") || arg.startsWith("-H")) {
				printUsage();
			} else if (arg.startsWith("-NO_COMMENT")) {
				noComment = true;
			}
		}
		// Fills the command prefix set, which printSummaryAndReset clears at the end of a run.
		sqlPlusCommands.add("REM ");
		sqlPlusCommands.add("SPOOL ");
		sqlPlusCommands.add("PROMPT ");
		sqlPlusCommands.add("ACCEPT ");
		sqlPlusCommands.add("DEFINE ");
		sqlPlusCommands.add("UNDEFINE ");
		sqlPlusCommands.add("SET ");
		sqlPlusCommands.add("COLUMN ");
		sqlPlusCommands.add("WHENEVER ");
		sqlPlusCommands.add("HEADING ");
		sqlPlusCommands.add("SQL> ");
	}

	/**
	 * Prints the usage text and ends the process with status 0.
	 */
	private static void printUsage() {
		System.out.println("Parameters required or optional in [] : <SQLPLUSFileName_source> <SQLPLUSFileName_modified> [-silent] [-NO_COMMENT]  " + "[-MERGE_ALL_INCLUDES_INTO_ONE_FILE] "
				+ "[-removeSqlPlus] [-PLSQL] ");
		System.out.println("[[-MERGE_ALL]_INCLUDES_INTO_ONE_FILE]: it is an optional parameter to output all the lines of the includes into the outputsqlplusfileName_modified file");
		System.out.println("[-silent]: don't display any traces/output");
		System.out.println("[-no_comment]: don't include comment lines");
		System.out.println("[-PLSQL]: Comment out all object except PL/SQL create objects");
		System.exit(0);
	}

}

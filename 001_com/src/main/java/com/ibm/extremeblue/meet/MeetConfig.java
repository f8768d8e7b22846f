/*
 * Loads a key/value configuration from a properties file and answers plain lookups and yes-style
 * flags. It also has a static postProcess that filters a token-tree file. postProcess first reads
 * a rules file and a function list, both through EncryptedFileInputStream, plus a plain temp file,
 * and collects quoted function names, package strings, containment patterns and variable
 * assignments into sets. It then streams the original tree file, keeps token nodes that hit those
 * sets along with every non-token line, writes them to the output, and broadcasts percentage
 * progress. Each kept line waits one step in a pending buffer so that the next line can still
 * annotate it.
 */
package com.ibm.extremeblue.meet;

import com.ibm.extremeblue.meet.ui.MeetSession;
import com.ibm.extremeblue.meet.crypto.StringSuffix;
import com.ibm.extremeblue.meet.crypto.EncryptedFileInputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetConfig
{
	/**
	 * Filled once by the File constructor and only read afterwards.
	 */
	private Properties properties;

	public MeetConfig(File filename) throws MeetException
	{
		this.properties = new Properties();
		// try-with-resources closes the stream on success and on failure. Each I/O failure becomes
		// a MeetException naming the file; the subclass catches must come before IOException, or
		// the compiler rejects them as unreachable.
		try (FileInputStream in = new FileInputStream(filename))
		{
			properties.load(in);
		}
		catch (InvalidPropertiesFormatException e)
		{
			throw new MeetException("MEET configuration file (" + filename + ") is corrupted.");
		}
		catch (FileNotFoundException e)
		{
			throw new MeetException("MEET configuration file (" + filename + ") cannot be found.");
		}
		catch (IOException e)
		{
			throw new MeetException("Error reading MEET configuration file (" + filename + ").");
		}
	}

	/**
	 * Returns null when the key is absent, as Properties.getProperty does.
	 */
	public final String getValue(String name)
	{
		return properties.getProperty(name);
	}

	/**
	 * True only when the lowercased value is exactly "yes": "YES" and "Yes" pass, while an absent
	 * key, "true" or "yes " with a trailing space give false.
	 */
	public final boolean isEnabled(String name)
	{
		String s;
		if ((s = getValue(name)) != null)
			if (s.toLowerCase().compareTo("yes") == 0)
				return true;
		return false;
	}

	/**
	 * Leaves properties null, so getValue and isEnabled rely on an instance built by the File
	 * constructor.
	 */
	public MeetConfig()
	{
	}
	
	/**
	 * All four input files must exist, and the rules and function names pass through
	 * StringSuffix.appendSuffix before opening. Each open, read or close failure is logged with
	 * the file name and rethrown unchanged.
	 */
	public static void postProcess(String origAntlrFile, String properAntlrFile, String rulesFile, String functionFile, String tempFile) throws IOException
	{
		MeetSession.broadcast(new AuthResult(EventType.POSTPROCESSOR_MESSAGE, "Post-processor: 0%"));

		Set<String> testCaseFunctions = new HashSet<String>();
		Set<String> testCasePackages = new HashSet<String>();
		Set<String> testContainerMatches = new HashSet<String>();
		Set<String> testCaseVars = new HashSet<String>();
		Set<String> testCaseIdentifiers = new HashSet<String>();
		Set<String> equalityAssignments = new HashSet<String>();
		Set<String> numericRuleFunctions = new HashSet<String>();
		Set<String> numericRulePackages = new HashSet<String>();
		Set<String> numericRuleMatches = new HashSet<String>();
		String buffer = "";

		long totalBytes;
		long numBytes;
		int lastPercentComplete;
		int percentComplete;
		
		BufferedReader origAntlr, tempFileIn, rules, functions;
		BufferedWriter out;
		try
		{
			File f = new File(origAntlrFile);
			// The total size drives the progress percentage, but numBytes later counts characters
			// plus one per line, so the figure is approximate when a character or line ending
			// takes more than one byte.
			totalBytes = f.length();
			numBytes = 0;
			lastPercentComplete = 0;
			percentComplete = 0;
			origAntlr = new BufferedReader(new FileReader(f));
		}
		catch (FileNotFoundException e)
		{
			Log.info("File not found: " + origAntlrFile);
			throw e;
		}

		try
		{
			rules = new BufferedReader(new InputStreamReader(new EncryptedFileInputStream(new File(StringSuffix.appendSuffix(rulesFile)))));
		}
		catch (FileNotFoundException e)
		{
			Log.info("File not found: " + rulesFile);
			throw e;
		}
		
		try
		{
			functions = new BufferedReader(new InputStreamReader(new EncryptedFileInputStream(new File(StringSuffix.appendSuffix(functionFile)))));
		}
		catch (FileNotFoundException e)
		{
			Log.info("File not found: " + functionFile);
			throw e;
		}
		
		try
		{
			tempFileIn = new BufferedReader(new FileReader(tempFile));
		}
		catch (FileNotFoundException e)
		{
			Log.info("File not found: " + tempFile);
			throw e;
		}
		
		try
		{
			out = new BufferedWriter(new FileWriter(properAntlrFile));
		}
		catch (IOException e)
		{
			Log.info("Error opening file for writing: " + properAntlrFile);
			throw e;
		}
		
		// parse file to find functions
		// parse file to find packages
		// parse file for container matches
		String stringMatch = "[\"'].+?[\"']";
		// var matches an assignment such as @name = "x" or @name != 'x'; stringMatch is lazy, so
		// it stops at the first closing quote of either kind.
		String var = "@[a-zA-Z]+[\t ]*!?=[\t ]*" + stringMatch; 
		// call matches a text() comparison such as text()) = "foo", allowing extra closing parens
		// before the operator.
		String call = "text[\t ]*\\([\t ]*\\)[\t ]*\\)*[\t ]*!?=[\t ]*" + stringMatch;
		// regex matches matches( followed lazily by the first quoted string; \Q(\E makes the paren
		// literal.
		String regex = "matches[\t ]*\\Q(\\E.*?" + stringMatch;
		
		try
		{
			String line;
			// A rule runs from a line with <result> or <feature to its closing tag, and a
			// {meetjava: line also ends it. The temp sets gather one rule's strings so they can be
			// copied to the numericRule sets when the rule closes.
			boolean insideRule = false;
			Set<String> tempFunctionsSet = new HashSet<String>();
			Set<String> tempPackagesSet = new HashSet<String>();
			Set<String> tempMatchesSet = new HashSet<String>();
			boolean hasVarComparison = false;
			while ((line = rules.readLine()) != null)
			{
				if (line.indexOf("{meetjava:") != -1)
					insideRule = false;
				// insideRule is set only after this scan, so the opening tag line itself is never
				// searched, while the closing line still is.
				if (insideRule && (line.indexOf('\"') != -1 || line.indexOf('\'') != -1))
				{
					// functions
					Pattern p = Pattern.compile(call);
					Matcher m = p.matcher(line);
					while (m.find())
					{
						p = Pattern.compile(stringMatch);
						Matcher m2 = p.matcher(m.group());
						m2.find();
						String f = m2.group();
						// Strips the surrounding quotes: "foo" becomes foo.
						f = f.substring(1, f.length() - 1);
						testCaseFunctions.add(f);
						tempFunctionsSet.add(f);
					}
					
					// packages
					String withoutVar = Pattern.compile(var).matcher(line).replaceAll("");
					// remove functions or else they'll show up twice
					String withoutFuncAndVar = Pattern.compile(call).matcher(withoutVar).replaceAll("");
					// Every quoted string left after removing assignments and text() calls counts
					// as a package, including the argument of a matches( call, which therefore
					// lands in the package sets as well.
					p = Pattern.compile(stringMatch);
					m = p.matcher(withoutFuncAndVar);
					while (m.find())
					{
						String pkg = m.group();
						pkg = pkg.substring(1, pkg.length() - 1);
						testCasePackages.add(pkg);
						tempPackagesSet.add(pkg);
					}
					
					// string container matches
					p = Pattern.compile(regex);
					m = p.matcher(line);
					while (m.find())
					{
						p = Pattern.compile(stringMatch);
						Matcher m2 = p.matcher(m.group());
						m2.find();
						String match = m2.group();
						match = match.substring(1, match.length() - 1);
						// Wrapped so that String.matches tests containment later: abc becomes
						// .*abc.*, which matches any token containing abc.
						match = ".*" + match + ".*";
						testContainerMatches.add(match);
						tempMatchesSet.add(match);
					}
				}
				
				// The class [><=[!=]] is the union of >, <, = and !, so any of them followed by
				// digits, as in > 5 or =10, marks the rule as numeric.
				if (insideRule && Pattern.compile("[><=[!=]][ \t]*[0-9]+").matcher(line).find())
					hasVarComparison = true;

				// variables and their assignments
				Pattern p = Pattern.compile(var);
				Matcher m = p.matcher(line);
				while (m.find())
				{
					// nam drops the @: @size = "4" gives size = "4", and splitting on !?= leaves
					// vName as size plus any spaces before the operator.
					String nam = m.group().substring(1);
					String vName = nam.split("!?=")[0];
					testCaseVars.add(nam);
					testCaseIdentifiers.add(vName);
					// Only plain equality assignments whose names do not start with TYPE or
					// OBJTYPE, in any case, are kept; their full text is later searched for in
					// each tree line.
					if (!vName.toUpperCase().startsWith("TYPE") && !vName.toUpperCase().startsWith("OBJTYPE") && nam.indexOf("!=") == -1)
						equalityAssignments.add(nam);
				}
				
				// variable references
				String varRead = "@[a-zA-Z]+[\\Q)\\E=!\t ]";
				// varRead catches a name followed by ), =, !, a space or a tab, so @size) or
				// @size= records size with the trailing character cut off.
				p = Pattern.compile(varRead);
				m = p.matcher(line);
				while (m.find())
				{
					String vName = m.group();
					vName = vName.substring(1, vName.length() - 1);
					testCaseIdentifiers.add(vName);
				}
				
				
				// Opening a rule resets the per-rule state; this check comes after the scans
				// above, so the tag line is not counted inside the rule.
				if (line.indexOf("<result>") != -1 || line.indexOf("<feature ") != -1)
				{
					insideRule = true;
					tempFunctionsSet.clear();
					tempPackagesSet.clear();
					tempMatchesSet.clear();
					hasVarComparison = false;
				}
				else if (line.indexOf("</result>") != -1 || line.indexOf("</feature>") != -1)
				{
					insideRule = false;
					// A rule's strings feed the numericRule sets only if it held a numeric
					// comparison.
					if (hasVarComparison)
					{
						numericRuleFunctions.addAll(tempFunctionsSet);
						numericRulePackages.addAll(tempPackagesSet);
						numericRuleMatches.addAll(tempMatchesSet);
					}
				}
			}
		}
		catch (IOException e)
		{
			Log.info("Error reading file: " + rulesFile);
			throw e;
		}

		try
		{
			String line;
			// The temp file adds assignments and references the same way as the rules file but has
			// no rule tracking, so it feeds none of the function, package or numericRule sets.
			while ((line = tempFileIn.readLine()) != null)
			{
				// variables and their assignments
				Pattern p = Pattern.compile(var);
				Matcher m = p.matcher(line);
				while (m.find())
				{
					String nam = m.group().substring(1);
					String vName = nam.split("!?=")[0];
					testCaseVars.add(nam);
					testCaseIdentifiers.add(vName);
					if (!vName.toUpperCase().startsWith("TYPE") && !vName.toUpperCase().startsWith("OBJTYPE") && nam.indexOf("!=") == -1)
						equalityAssignments.add(nam);
				}
				
				// variable references
				String varRead = "@[a-zA-Z]+[\\Q)\\E=!\t ]";
				p = Pattern.compile(varRead);
				m = p.matcher(line);
				while (m.find())
				{
					String vName = m.group();
					vName = vName.substring(1, vName.length() - 1);
					testCaseIdentifiers.add(vName);
				}
			}
		}
		catch (IOException e)
		{
			Log.info("Error reading file: " + tempFile);
			throw e;
		}
		
		// parse file to find functions and packages
		try
		{
			String line;
			while ((line = functions.readLine()) != null)
			{
				// Every character after a '>' up to the next '<' is collected, so
				// <function>foo</function> yields foo; several tags on one line have their texts
				// concatenated.
				if (line.indexOf("<function") != -1 || line.indexOf("<package") != -1)
				{
					// extract text between tags
					char [] chars = line.toCharArray();
					boolean readChar = false;
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < chars.length; i++)
					{
						if (chars[i] == '>')
							readChar = true;
						else
						{
							if (chars[i] == '<')
								readChar = false;
							
							if (readChar)
								sb.append(chars[i]);
						}
					}
					// A line containing <function counts as a function even if it also contains
					// <package.
					if (line.indexOf("<function") != -1)
						testCaseFunctions.add(sb.toString());
					else
						testCasePackages.add(sb.toString());
				}
			}
		}
		catch (IOException e)
		{
			Log.info("Error reading file: " + functionFile);
			throw e;
		}

		try
		{
			// pendingWrite holds the last kept line so a later line can still edit it, with
			// nextchar or lastlineno, before it is written. getNextLine is false right after a
			// token line was dropped.
			String pendingWrite = "";
			boolean getNextLine = false;
			// set once a kept token belongs to a rule with a numeric comparison
			boolean writingSomething = false;
			numBytes = 0;
			boolean foundResult = false;
			String prevLine = "";
			
			boolean printPackage = false;
			// Package attributes stay in the output only when some line references a variable
			// named package, Package or PACKAGE; otherwise the first package="..." attribute is
			// removed from every line.
			if (testCaseIdentifiers.contains("package") || testCaseIdentifiers.contains("PACKAGE") || testCaseIdentifiers.contains("Package"))
				printPackage = true;
			String toMatch = " package=" + stringMatch;

			while ((buffer = origAntlr.readLine()) != null)
			{
				numBytes += buffer.length() + 1; // for newline
				
				// Example: 5,000 of 20,000 counted gives 25. A message goes out only when the
				// whole percent rises.
				percentComplete = (int)(((double)numBytes / totalBytes) * 100.0);
				if (percentComplete - lastPercentComplete > 0)
				{
					MeetSession.broadcast(new AuthResult(EventType.POSTPROCESSOR_MESSAGE, "Post-processor: " + percentComplete + "%"));
					lastPercentComplete = percentComplete;
				}
				
				if (!printPackage)
					buffer = buffer.replaceFirst(toMatch, "");
				String temp = buffer.trim();
				// Token nodes look like <node type="token" lineno="7">foo</node>; temp becomes foo
				// by cutting after the first '>' and before the seven characters of </node>.
				if (temp.startsWith("<node ") && temp.endsWith("</node>") && temp.indexOf("node type=\"token\"") != -1)
				{
					temp = temp.substring(temp.indexOf(">") + 1, temp.length() - 7);
					boolean found = false;
					// An equality assignment found anywhere in the raw line keeps the line but
					// clears foundResult, so a following ( is not flagged.
					for (String str : equalityAssignments)
					{
						if (buffer.toUpperCase().indexOf(str.toUpperCase()) != -1)
						{
							found = true;
							foundResult = false;
							break;
						}
					}
					if (!found)
					{
						// A function must equal the token ignoring case, a package need only be
						// contained in it, and a container pattern is matched after both sides are
						// uppercased.
						for (String str : testCaseFunctions)
						{
							if (temp.equalsIgnoreCase(str))
							{
								found = true;
								foundResult = true;
								break;
							}
						}
					}
					if (!found)
					{
						for (String str : testCasePackages)
						{
							if (temp.toUpperCase().indexOf(str.toUpperCase()) != -1)
							{
								found = true;
								foundResult = true;
								break;
							}
						}
					}
					if (!found)
					{
						for (String str : testContainerMatches)
						{
							if (temp.toUpperCase().matches(str.toUpperCase()))
							{
								found = true;
								foundResult = true;
								break;
							}
						}
					}
					// writingSomething stays set from a kept numeric-rule token until the next
					// non-token line, so every all-digit token in between is kept, as in foo 12
					// 34; an empty token is rejected.
					if (!found && writingSomething)
					{
						// preserve integer literals following a token from a rule with a numeric comparison
						byte [] b = temp.getBytes();
						boolean allInts = true;
						for (int i = 0; i < b.length; i++)
						{
							if (b[i] < '0' || b[i] > '9')
							{
								allInts = false;
								break;
							}
						}
						if (b.length == 0)
							allInts = false;
						if (allInts)
						{
							found = true;
							foundResult = false;
						}
					}
					// A dropped ( right after a kept function, package or match token is recorded
					// on that pending line as nextchar="(" instead of being written.
					if (!found && foundResult && temp.equals("("))
						pendingWrite = pendingWrite.replaceFirst(">", " nextchar=\"(\">");
						
					if (found)
					{
						if (!writingSomething)
						{
							// These use the same matching as above but only switch
							// writingSomething on, never off.
							for (String str : numericRuleFunctions)
							{
								if (temp.equalsIgnoreCase(str))
								{
									writingSomething = true;
									break;
								}
							}
						}
												
						if (!writingSomething)
						{
							for (String str : numericRulePackages)
							{
								if (temp.toUpperCase().indexOf(str.toUpperCase()) != -1)
								{
									writingSomething = true;
									break;
								}
							}
						}
						
						if (!writingSomething)
						{
							for (String str : numericRuleMatches)
							{
								if (temp.toUpperCase().matches(str.toUpperCase()))
								{
									writingSomething = true;
									break;
								}
							}
						}
					}
					
					if (found)
					{
						// A kept token writes out the older pending line and takes its place, so
						// output lags input by one line.
						if (pendingWrite.isEmpty())
						{
							pendingWrite = buffer;
						}
						else
						{
							out.write(pendingWrite);
							out.write("\n");
							pendingWrite = buffer;
						}
						getNextLine = true;
					}
					else
					{
						// A dropped token resets foundResult, so only a ( directly after a kept
						// token gets nextchar.
						foundResult = false;
						getNextLine = false;
					}
				}
				else
				{
					writingSomething = false;
					// After a dropped token, its lineno="N" is carried to a neighbour as
					// lastlineno="N", unless the pending or current line already contains that
					// lineno text. The dropped line is assumed to carry a lineno attribute.
					if (!getNextLine && !prevLine.isEmpty())
					{
						// get last line no
						String lno = prevLine.substring(prevLine.indexOf("lineno=\""));
						// lineno=" is eight characters, so searching from index 8 finds the
						// closing quote: lineno="12" type=... gives lineno="12".
						lno = lno.substring(0, lno.indexOf('"', 8) + 1);
						
						String endNo = "last" + lno;
						// A pending line without a closing tag takes the marker; otherwise a
						// current line without a closing tag takes it; otherwise the dropped line
						// itself is restored after the pending line.
						if (pendingWrite.indexOf(lno) == -1 && buffer.indexOf(lno) == -1)
						{
							// add the ending node only if we haven't touched this line yet
							// check if we've already started the next line here
							if (!pendingWrite.contains("</"))
							{
								// previous line not touched, check if current line is working yet
								pendingWrite = pendingWrite.replaceFirst(" lastlineno=\"[0-9]+\"", "");
								// Any older lastlineno is removed first so the line carries only
								// one; with pendingWrite empty, both replacements do nothing.
								pendingWrite = pendingWrite.replaceFirst(">", " " + endNo + ">");
							}
							else if (!temp.contains("</"))
							{
								// previous line touched, current line untouched
								buffer = buffer.replaceFirst(">", " " + endNo + ">");
							}
							else
							{
								// both lines were touched, do another line
								if (pendingWrite.isEmpty())
									pendingWrite = prevLine;
								else
									pendingWrite += "\n" + prevLine;
							}
						}
					}
					// Non-token lines are always kept: the pending line is written and this line
					// becomes pending.
					if (!pendingWrite.isEmpty())
					{
						out.write(pendingWrite);
						out.write("\n");
					}
					pendingWrite = buffer;
					getNextLine = true;
				}
				// prevLine holds this line after package removal and any marker, kept or dropped,
				// for the lineno lookup above.
				prevLine = buffer;
			}
			// The loop only buffers the last kept line, so it is written here.
			if (!pendingWrite.isEmpty())
			{
				out.write(pendingWrite);
				out.write("\n");
			}
			
			MeetSession.broadcast(new AuthResult(EventType.POSTPROCESSOR_MESSAGE, "Post-processor: 100%"));
		}
		catch (IOException e)
		{
			Log.info("Error reading/writing files: " + origAntlrFile + ", " + properAntlrFile);
			throw e;
		}
		
		try
		{
			// The output is flushed and closed before the readers, each failure logged and
			// rethrown.
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			Log.info("Error flushing/closing file: " + properAntlrFile);
			throw e;
		}
		
		try
		{
			origAntlr.close();
		}
		catch (IOException e)
		{
			Log.info("Error closing file: " + origAntlrFile);
			throw e;
		}
		
		try
		{
			rules.close();
		}
		catch (IOException e)
		{
			Log.info("Error closing file: " + rulesFile);
			throw e;
		}
		
		try
		{
			tempFileIn.close();
		}
		catch (IOException e)
		{
			Log.info("Error closing file: " + tempFile);
			throw e;
		}
		
		try
		{
			functions.close();
		}
		catch (IOException e)
		{
			Log.info("Error closing file: " + functionFile);
			throw e;
		}
	}
}

/*
 * Copies a preliminary report XML to a new file, adding after each lineno element a context
 * element that holds that line's source text. loadSourceLines must run first, because fillContext
 * looks lines up by the 1-based number found in each lineno. Both report files go through the
 * encrypted stream classes under names that StringSuffix extends. Each fillContext call starts a
 * fresh lineNumbers list. An out-of-range line number is reported as a recoverable error and
 * replaced by placeholder text, so the copy carries on.
 */
package com.ibm.extremeblue.meet;

import com.ibm.extremeblue.meet.crypto.EncryptedFileInputStream;
import com.ibm.extremeblue.meet.crypto.EncryptedFileOutputStream;
import com.ibm.extremeblue.meet.crypto.StringSuffix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public final class ContextFiller {
	private String[] sourceLines;
	private Vector lineNumbers;

	/**
	 * Reads with the platform default charset; readLine strips line terminators, and an empty file
	 * gives a zero-length array.
	 */
	public final void loadSourceLines(File sourceFile) throws AuthException {
		LinkedList lineList = new LinkedList();
		try {
			FileReader fileReader = new FileReader(sourceFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line;

			while ((line = bufferedReader.readLine()) != null) {
				lineList.add(line);
			}

			bufferedReader.close();
			fileReader.close();
		} catch (IOException ex) {
			throw new AuthException(ex, "File IO error");
		}

		sourceLines = new String[lineList.size()];
		lineList.toArray(sourceLines);
	}

	public final void fillContext(File inputFile, File outputFile)
			throws AuthException {
		lineNumbers = new Vector();
		try {
			// Both paths get the StringSuffix suffix here, so callers pass the unsuffixed names.
			File oFile = new File(StringSuffix.appendSuffix(outputFile
					.toString()));
			File iFile = new File(StringSuffix.appendSuffix(inputFile
					.toString()));

			FileInputStream inStream = new EncryptedFileInputStream(iFile);
			FileOutputStream outStream = new EncryptedFileOutputStream(oFile);

			XMLInputFactory inFactory = XMLInputFactory.newInstance();
			inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = inFactory.createXMLStreamReader(inStream);

			XMLOutputFactory outFactory = XMLOutputFactory.newInstance();
			// The output uses the encoding that the reader reports for the input document.
			XMLStreamWriter writer = outFactory.createXMLStreamWriter(
					outStream, reader.getEncoding());

			// The current event is handled before next() is called, so the START_DOCUMENT the
			// reader sits on at creation is copied too. Only the four listed event kinds are
			// written; any other kind is dropped. Elements and attributes are written by local
			// name, so namespace prefixes are not carried over.
			while (reader.hasNext()) {
				switch (reader.getEventType()) {
				case XMLStreamConstants.START_DOCUMENT:
					writer.writeStartDocument(reader.getEncoding(), reader
							.getVersion());
					writer.writeCharacters("\n");
					break;
				case XMLStreamConstants.START_ELEMENT:
					writer.writeStartElement(reader.getLocalName());

					for (int i = 0; i < reader.getAttributeCount(); i++) {
						writer.writeAttribute(reader.getAttributeLocalName(i),
								reader.getAttributeValue(i));
					}
					// getElementText consumes the text and leaves the reader on the END_ELEMENT,
					// so this branch writes the end tag itself, and the next() below moves past
					// that event before the END_ELEMENT case can see it.
					if (reader.getLocalName().equals("lineno")) {
						String lineNoStr = reader.getElementText();
						String context;
						int lineNo;

						writer.writeCharacters(lineNoStr);
						writer.writeEndElement();

						writer.writeStartElement("context");

						try {
							lineNo = Integer.valueOf(lineNoStr);
							// Line numbers are 1-based, so lineno 3 reads sourceLines[2]; 0, or a
							// number past the last line, throws and falls through to the
							// placeholder.
							context = sourceLines[lineNo - 1];
						} catch (ArrayIndexOutOfBoundsException e) { 
							EvaluationController
									.getInstance()
									.onResult(
											new AuthResult(EventType.RECOVERABLE_ERROR));
							Log.error( "Source code line number out of bounds, some code may be missing from the AST. "
											+ "A serious parsing error may have occurred. Skipping...");
							context = "error in looking up source code on line "
									+ lineNoStr;
						}

						writer.writeCharacters(context);
						writer.writeEndElement();

						// The number is recorded even when its context fell back to the
						// placeholder.
						lineNumbers.add(Integer.valueOf(lineNoStr));
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
					writer.writeEndElement();
					break;
				case XMLStreamConstants.CHARACTERS:
					writer.writeCharacters(reader.getText());
					break;
				default:
				}

				reader.next();
			} // end while

			reader.close();
			writer.close();

			inStream.close();
			outStream.close();

		} catch (IOException ex) {
			throw new AuthException(ex, "File IO error");
		} catch (XMLStreamException ex) {
			throw new AuthException(ex, "XML stream writer error");
		}
	}
}

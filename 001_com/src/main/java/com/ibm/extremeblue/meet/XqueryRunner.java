package com.ibm.extremeblue.meet;

import com.ibm.extremeblue.meet.crypto.EncryptedFileInputStream;
import com.ibm.extremeblue.meet.crypto.StringSuffix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XQueryExecutable;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

/**
 * 
 * Class to evaluate XQuery using saxon.
 * 
 */

public final class XqueryRunner {

  @SuppressWarnings("rawtypes")
  private Map externalVariables;

  private Processor processor;

  private XQueryCompiler compiler;

  private DocumentBuilder documentBuilder;

  /** Constructor.
   */  
  @SuppressWarnings("rawtypes")
  public XqueryRunner() {

    this.processor = new Processor(false);
    this.compiler = processor.newXQueryCompiler();
    this.documentBuilder = processor.newDocumentBuilder();
    this.externalVariables = new HashMap();
  }

  /** Evaluates intenal xquery stored in an encrypted file, and sends the result to a writer. 
   * 
   *  @param queryFile File that contains query string.
   *  @param outputStream Result streaming.
   */
  public void runQueryFile(final File queryFile, final OutputStream outputStream) throws AuthException {

    File encryptedFile = new File(StringSuffix.appendSuffix(queryFile.toString()));
    evaluate(new String(readBytesTrimmed(encryptedFile)), outputStream);
  }

  /** Evaluates intenal xquery stored in an unencrypted file, and sends the result to a writer.
   * 
   *  @param queryFile File that contains query string.
   *  @param outputStream Result streaming.
   */
  public void runQuery(final File queryFile, final OutputStream outputStream) throws AuthException {

    evaluate(new String(readBytes(queryFile)), outputStream);
  }

  /** Registers a string value as an external variable for use within the query.
   * 
   *  @param varName Variable name the query should use.
   *  @param varValue Value of the variable.
   */
  public void setVariable(final String varName, final String varValue) {

    this.externalVariables.put(varName, new XdmAtomicValue(varValue));
  }

  /** Registers an XML document from an encrypted file for use within the query.
   * 
   *  @param varName Variable name the query should use.
   *  @param documentFile File that contains an xml document.
   */
  public void loadDocument(final String varName, final File documentFile) throws AuthException {

    File encryptedFile = new File(StringSuffix.appendSuffix(documentFile.toString()));
    InputStream input;
    try {
      input = new EncryptedFileInputStream(encryptedFile);
      StreamSource ss = new StreamSource(input);
      XdmNode node = this.documentBuilder.build(ss);
      this.externalVariables.put(varName, node);

    } catch (FileNotFoundException e) {
      throw new AuthException(e, "File not found");
    } catch (SaxonApiException e) {
      throw new AuthException(e, "Sax parser error");
    }
  }

  /** Run the query.
   *
   *  @param query String with query.
   *  @param outputStream Result stream.
   */
  @SuppressWarnings("rawtypes")
  private void evaluate(final String query, final OutputStream outputStream) throws AuthException {

    try {
      XQueryExecutable exp = this.compiler.compile(query);
      XQueryEvaluator evaluator = exp.load();
      Iterator varsKeyIterator = this.externalVariables.keySet().iterator();
      while (varsKeyIterator.hasNext()) {
        String varName = (String) varsKeyIterator.next();
        evaluator.setExternalVariable(new QName(varName),
            (XdmValue) this.externalVariables.get(varName));

      }

      // Run the query and write output as indented xml to the given stream
      Serializer out = new Serializer();
      out.setOutputStream(outputStream);
      out.setOutputProperty(Serializer.Property.METHOD, "xml");
      out.setOutputProperty(Serializer.Property.INDENT, "yes");
      evaluator.run(out);
    } catch (SaxonApiException e) {
      throw new AuthException(e, "Sax parser error");
    }
  }

  /** 
   *  Returns a string from inputstream.
   *  
   *  @param inputStream Input stream.
   *  @return String of the code in the stream.
   */
  public static String readString(final InputStream inputStream) {
    try {
      StringBuffer sb = new StringBuffer();
      byte[] buffer = new byte[4096];
      int count;
      while ((count = inputStream.read(buffer)) != -1) {
        sb.append(new String(buffer, 0, count));
      }
      return sb.toString();
    } catch (Exception exc) {
      return null;
    }
  }
  
  /** Reads bytes from a file and returns a byte array.
   *  
   *  @param file File to read.
   *  @return Byte array.
   */
  private static byte[] readBytes(final File file) throws AuthException {

    try {
      InputStream is = new FileInputStream(file);
      long length = file.length();

      byte[] bytes = new byte[(int) length];
      int offset = 0;
      int numRead = 0;
      while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
        offset += numRead;
      }
      is.close();
      return bytes;

    } catch (Exception exc) {
      throw new AuthException(exc, "Unable to read query file");
    }
  }

  /** Reads bytes from an encrypted file and returns a byte array of the bytes actually read.
   *  
   *  @param file File to read.
   *  @return Byte array.
   */
  private static byte[] readBytesTrimmed(final File file) throws AuthException {

    try {
      InputStream is = new EncryptedFileInputStream(file);
      long length = file.length();

      byte[] bytes = new byte[(int) length];
      int offset = 0;
      int numRead = 0;
      int readLength = 0;
      while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
        offset += numRead;
        if (numRead > 0) {
          readLength += numRead;
        }
      }
      is.close();

      // Trim to the number of bytes actually read
      byte[] trimmedBytes = new byte[readLength];
      for (int idx = 0; idx < readLength; idx++) {
        trimmedBytes[idx] = bytes[idx];
      }
      return trimmedBytes;
    } catch (Exception exc) {
      throw new AuthException(exc, "Unable to read query file");
    }
  }
}

package com.ibm.extremeblue.w3java;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.directory.Attributes;

/**
 *	Person is a representation of a person record in the Blue Pages LDAP directory.
 */
public class Person extends QueryResult implements Serializable {

	//-----------------------------------------------------------------------
	//	static fields
	//-----------------------------------------------------------------------

	/**
	 *	The LDAP object class of a person record.
	 */
	protected static final String preferredLdapObjectclassName = "ibmPerson";

	/**
	 * JNDI syntax properties for parsing names in the Notes format
	 * (CN=name/OU=unit/O=organization).
	 */
	private static final Properties NOTES_NAMING_PROPERTIES = new Properties();
	static { 
		// Left-to-right order keeps the first component at index 0. "/" splits components and "="
		// separates type from value, so "CN=A/OU=B/O=C" has three components.
		NOTES_NAMING_PROPERTIES.put("jndi.syntax.direction", "left_to_right");
		NOTES_NAMING_PROPERTIES.put("jndi.syntax.separator", "/");
		NOTES_NAMING_PROPERTIES.put("jndi.syntax.separator.typeval", "=");
	}
	
	// CVS revision identifier
	static final String CODE_VERSION = "$Id: Person.java,v 1.35 2007/03/14 12:50:31 devuser Exp $";
	
	//-----------------------------------------------------------------------
	//	constructors
	//-----------------------------------------------------------------------

	/**
	 *	Creates an empty Person.
	 */
	public Person() {	
		super(); 
	}
	
	/**
	 *	Creates a Person object from an LDAP DN and returned Attributes object.
	 *
	 *	@param dn The DN.
	 *	@param attributes The attributes returned from the LDAP query.
	 *	@throws W3JavaException If there is a problem parsing any attributes.
	 */
	Person(String dn, Attributes attributes) 
		throws W3JavaException {
	
		//	this handles some boilerplate stuff.
		super(dn,attributes, preferredLdapObjectclassName);
		
		// Runs after the superclass has stored the attributes, since it reads and rewrites those
		// values.
		cleanupResults();
	
	}

	
	/**
	 *	Cleans up some of the values returned by the LDAP query.
	 *
	 *	@throws W3JavaException If a Notes-format value can not be parsed.
	 */
	private void cleanupResults()
		throws W3JavaException {
		
		String name = null;
		String value = null;
		
		
		//	strip the type tokens from the Notes-format names
		name = "notesid";
		// A missing attribute gives null here, and unDnNotes passes null through unchanged.
		value = this.getValue(name);
		value = unDnNotes(value);
		setValue (name,value);
		
		name = "notesemail";
		value = this.getValue(name);
		value = unDnNotes(value);
		setValue (name,value);
		
		name = "notesmailserver";
		value = this.getValue(name);
		value = unDnNotes(value);
		setValue (name,value);
		
		//	keep only the first value of "givenname" and "cn" so that the
		//	getters return simple Strings
		name = "givenname";
		value = this.getValue(name);
		value = getFirstFromValue (value);
		setValue (name, value);
		
		name = "cn";
		value = this.getValue(name);
		value = getFirstFromValue(value);
		setValue(name, value);
			
	}
	
	//-----------------------------------------------------------------------
	//	public methods
	//-----------------------------------------------------------------------
	
	
	/**
	 * Strips the type tokens (such as "CN=") from a Notes-format name,
	 * keeping the values separated by "/".
	 * @param notesDn The String to be manipulated.
	 * @return String.
	 * @throws W3JavaException
	 */
	public static String unDnNotes (String notesDn) throws W3JavaException {
		// Example: "CN=A/OU=B/O=C" becomes "A/B/C".
		if (notesDn == null) return null;
		
		StringBuffer result = new StringBuffer();
		
		CompoundName name = null;
		try {
				name = new CompoundName(notesDn, NOTES_NAMING_PROPERTIES);
		} catch (InvalidNameException e) {
			throw new W3JavaException("could not construct CompoundName", e);
		}
		
		String component = null;
		
		// start from the leftmost component
		for (int i=0; i < name.size(); i++) {
			component = name.get(i);
			// Only the first "=" splits type from value, so any later "=" stays in the value;
			// "OU=B" gives "B".
			int pos = component.indexOf(NOTES_NAMING_PROPERTIES.getProperty("jndi.syntax.separator.typeval"));
			// Every component must carry a type; "A/OU=B" throws.
			if (pos == -1) {
				throw new W3JavaException("can't find typeval token (" + 
						NOTES_NAMING_PROPERTIES.getProperty("jndi.syntax.separator.typeval") + ") in atom " + notesDn);
			}
			
			String value = component.substring(pos + 1);
			
			// if not first element, append the separator before the value
			if (result.length() > 0) {
				result.append(NOTES_NAMING_PROPERTIES.getProperty("jndi.syntax.separator"));
			}
			result.append(value);

		}
		
		return result.toString();
	}
	
	/**
	 * Converts a "/"-separated name into Notes format: "CN=" for the first
	 * component, "OU=" for the middle ones and "O=" for the last one.
	 * @param notes The String to be manipulated.
	 * @return String.
	 * @throws W3JavaException
	 */
	public static String reDnNotes (String notes) throws W3JavaException {
		if (notes == null) return null;
		
		StringBuffer result = new StringBuffer();
		
		CompoundName name = null;
		try {
				name = new CompoundName(notes, NOTES_NAMING_PROPERTIES);
		} catch (InvalidNameException e) {
			throw new W3JavaException("could not construct CompoundName", e);
		}
		
		// At least two components are needed, one for CN and one for O. "A/C" becomes "CN=A/O=C",
		// "A/B/C" becomes "CN=A/OU=B/O=C", and "A" throws.
		if (name.size() < 2) throw new W3JavaException("expecting at least two components in name");
		
		String component = null;
		
		// 1st name is always "CN="
		result.append("CN=");
		component = name.get(0);
		result.append(component);
		
		// Covers only the components between the first and the last; with two components it adds
		// nothing.
		for (int i=1; i < name.size() - 1; i++) {
			result.append("/");
			result.append("OU=");
			component = name.get(i);
			result.append(component);
		}

		// last name is always "O="
		result.append("/");
		result.append("O=");
		component = name.get(name.size() - 1);
		result.append(component);
	
		return result.toString();
	}
	
	/**
	 *	Gets the name (cn) of the person with the given e-mail address.
	 *
	 *	@param email The String e-mail address.
	 *	@return The name, or null if the e-mail address is null.
	 *	@throws W3JavaPersonNotFoundException If no person has this e-mail address.
	 *	@throws W3JavaException If there was a problem.
	 */
	public static String getNameFromEmail(String email) 
		throws W3JavaPersonNotFoundException, W3JavaException {
	
		String result = null;
		
		// A null address returns null without running a query.
		if( email != null ){
			
		
			PersonQuery query = new PersonQuery();
			
			query.searchForByInternetEmail(email);
			// Only the first match is used when several people share the address.
			Person person = query.getFirst();
			
			if( person == null ){
				throw new W3JavaPersonNotFoundException(email);
			} else {
				result = person.getValue("cn");
			}
		}
		return result;
	}
	
	/**
	 *	Gets the URL of the person's picture, built from the person's
	 *	shortname (cnum).
	 *	
	 *	@return URL to the picture server.
	 */
	public URL getPictureUrl()
		throws W3JavaException {
		
		String cnum = getShortName();
		
		// Checked before building the URL, so a person without a shortname fails with this
		// message.
		if( cnum == null || cnum.length() == 0 ){
			throw new W3JavaException( "This person does not " + 
					"have a shortname property. Unable to determine their cnum " +
					"value." );
		}
		
		
		String urlPrefix = "http://directory.example/bluepages/photo/ImageServlet.wss/";
		String urlSuffix = ".jpg";
		URL url = null;
		try {
			// The URL is the prefix, then the cnum, then ".jpg"; a cnum of "X1" ends the URL with
			// "X1.jpg".
			url = new URL( urlPrefix + cnum + urlSuffix );

		} catch ( MalformedURLException e ) {
			throw new W3JavaException( "Unexpected exception, " +
					"is there a strange cnum?", e );
		}

		
		return url;
	}
	
	
	/**
	 *	Wraps up a picture retrieved from the picture server.
	 *	
	 */
	public class Picture {
		
		private String contentType;
		private byte[] contentBytes;
		
		/**
		 * Only Person creates a Picture. Picture is an inner class, so each one belongs to a
		 * Person instance.
		 */
		private Picture( String contentType, byte[] content ){
			this.contentType = contentType;
			this.contentBytes = content;
		}
		
		public String getContentType(){
			return contentType;
		}
		
		public byte[] getContentBytes(){
			// Returns the held array itself, so changes made by the caller are seen by this
			// Picture.
			return contentBytes;
		}
		
		public boolean isJpeg(){
			boolean result;
			// This is an exact string match, so a content type that carries parameters does not
			// match.
			result = contentType.equals( "image/jpeg" );
			return result;
		}
		
		public boolean isGif(){
			boolean result;
			result = contentType.equals( "image/gif" );
			return result;
		}
		
	}
	
	
	/**
	 *	Gets a picture of the person.
	 *	
	 *	@return A <code>Picture</code> object with the picture of the person.
	 */
	public Picture getPicture()
		throws W3JavaException {
		
		Picture result = null;
		
		URL url = this.getPictureUrl();

		URLConnection urlConnection = null;
		InputStream inputStream = null;
		
		try {
			urlConnection = url.openConnection();
			urlConnection.connect();

			String contentType = urlConnection.getContentType();
            
            // This is -1 when the server sends no length.
            int contentLength = urlConnection.getContentLength();
            
			inputStream = urlConnection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			
			int totalBytesRead = 0;
            // With a known length, exactly that many bytes are read; with an unknown length,
            // reading continues until end of stream. For a length of 10000 the reads are 4096,
            // 4096 and 1808. A length of 0 skips the loop and gives an empty picture.
            while( contentLength < 0 || totalBytesRead < contentLength ){
                int toRead = chunk.length;
                if( contentLength >= 0 ){
                    // Never asks for more than what remains, so no bytes past the declared length
                    // are read.
                    toRead = Math.min( chunk.length, contentLength - totalBytesRead );
                }
                int theseBytesRead = inputStream.read( chunk, 0, toRead );    
                
                // End of stream is normal only when the length is unknown. An early end with a
                // known length becomes IOException and is reported as W3JavaException.
                if( theseBytesRead == -1 ){
                    if( contentLength < 0 ){
                        break;
                    }
                    throw new IOException( "unexpected end of picture data" );
                }
				
                buffer.write( chunk, 0, theseBytesRead );
                totalBytesRead += theseBytesRead;
            }

			byte[] resultBytes = buffer.toByteArray();
			result = new Picture( contentType, resultBytes );
		} catch( IOException e ){
			throw new W3JavaException( "Problem while " +
					"communicating with the picture server.", e );
		} finally {
			// Closing the stream also releases the connection to the picture server.
			if( inputStream != null ){
				try { inputStream.close(); } catch( IOException e ){ }
			}
		}
        
		return result;
	}
	
}

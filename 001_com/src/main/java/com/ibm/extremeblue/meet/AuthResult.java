package com.ibm.extremeblue.meet;

import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * This class represents the outcome of an event: an <tt>EventType</tt>
 * status and an optional message. It also offers static helpers which
 * authenticate a user against an LDAP directory.
 * @see javax.naming.NamingException
 */
public class AuthResult {

	
	/////////////////////////////////////////////////////////////
	// Data members
	/////////////////////////////////////////////////////////////
	
	private EventType status;
	private String message;

	/////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////
	
	/**
	 * Constructs a new AuthResult with an empty message.
	 * @param status the status of the event.
	 */
	public AuthResult(EventType status) {
		this.status = status;
		this.message = "";
	}
	
	/**
	 * Constructs a new AuthResult, with the specified
	 * status information and a corresponding message.
	 * @param status the status of the event.
	 * @param message is a String describing the result.
	 */
	public AuthResult(EventType status,String message){
		this.status = status;
		this.message = message;
	}
	
	/**
	 * Returns a corresponding value which describes the result of the event.
	 * @return an <tt>EventType</tt> describing the status.
	 */
	public final EventType getStatus(){
		return this.status;
	}
	
	/**
	 * Returns a message which may describe the outcome. For example, if the
	 * <tt>status</tt> is a failure, the method could reveal the reason.
	 * @return a message, which may be null.
	 */
	public final String getMessage(){
		return this.message;
	}
	
	/**
	 * Leaves both status and message null.
	 */
	public AuthResult() {}
	
	/////////////////////////////////////////////////////////////
	// Public methods
	/////////////////////////////////////////////////////////////
	
	public static swat.AuthResult authenticate(String server, String username, String password){
		// Searches the default base by the mail attribute.
		return authenticateUser(server, "ou=bluepages,o=ibm.com","mail",username, password);
	}
	
	/**
	 * Works in two steps. First an anonymous search maps searchAttr=username to one DN, then a
	 * bind with that DN and the password decides success. Code 0 means authenticated, and each
	 * failure has its own code; 8 covers any other LDAP error in either step.
	 */
	public static swat.AuthResult authenticateUser(String server, String baseDn, String searchAttr, String username, String password){



		// The flags are read on every call, so changing a swat.cwa system property affects the
		// next call.
		boolean
		DEBUG = System.getProperty(
		"swat.cwa.debug",
		"false").equalsIgnoreCase("true");

		boolean
		SHOW_PASSWORD = System.getProperty(
		"swat.cwa.show.password",
		"false").equalsIgnoreCase("true");

		boolean
		FORCE_SSL = System.getProperty(
		"swat.cwa.force.ssl.search",
		"false").equalsIgnoreCase("true");

		String
		SSL =    "ssl";

		if (DEBUG){
			System.err.println("[debug] swat.cwa: " + "VERSION=" + "3.2");
			System.err.println("[debug] swat.cwa: " + "FORCE_SSL_SEARCH=" + FORCE_SSL);
		} 

		// Don't allow an empty server name!
		if (server == null || server.trim().equals("")){
			if (DEBUG) System.err.println("[debug] swat.cwa: " + "No server specified");
			return new swat.AuthResult(
					1,
					"No directory server specified");
		}
	
		// No attribute ID for directory search? Boo!
		if (searchAttr == null ||
				searchAttr.trim().equals("")){
			if (DEBUG) System.err.println("[debug] swat.cwa: " +
			"No search attribute ID specified");
			return new swat.AuthResult(
					2,
					"Missing search attribute ID");
		}

		if (username == null ||	username.trim().equals("")){
			if (DEBUG) System.err.println("[debug] swat.cwa: " +
			"No search attribute value specified");
			return new swat.AuthResult(
					3,
					"Missing search attribute value");
		}

		// Hmm.. what's your password?
		if( password == null ||	password.equals("") ) {
			// An empty password must be rejected before the bind, because LDAP servers can treat a
			// simple bind with an empty password as unauthenticated and let it succeed.
			if (DEBUG) System.err.println("[debug] swat.cwa: " + "No password specified");
			return new swat.AuthResult(
					4,
			"Missing password");
		}

		// Use the default search base if none specified
		if (baseDn == null || baseDn.trim().equals("")) {
			baseDn = "ou=bluepages,o=ibm.com";
		}
		if (DEBUG) System.err.println("[debug] swat.cwa: " + "SEARCH_BASE=" + baseDn);

		// Allow custom attributeIDs to be specified, but default to mail if none specified
		if (searchAttr == null || searchAttr.trim().equals("")) {
			searchAttr = "mail";
		}
		if (DEBUG) System.err.println("[debug] swat.cwa: " + "SEARCH_ATTRID=" + searchAttr);
		
		
		
		
		// clean up the server..
		
		if(server.startsWith("ldap://")) {
			server = server.substring(7);
		}else if(server.startsWith("ldaps://")){
			server = server.substring(8);
		}
		
		if(server.endsWith(":636") 
				|| server.endsWith(":389")) {
			// Only the two standard ports are stripped, cutting at the first colon.
			server = server.substring(0, server.indexOf(":"));
		}

		// Build secure and unsecure provider URL's from the server name
		String providerBase =   "ldap://" + server;
		// Both URLs keep the ldap scheme. Encryption comes from SECURITY_PROTOCOL and the socket
		// factory, not from the URL.
		String URL_FOR_SECURE = providerBase + ":" + "636";
		String URL_FOR_PLAIN =  providerBase + ":" + "389";

		/////////////////////////////////////////////////////
		// Prepare the innitial context search
		/////////////////////////////////////////////////////

		Properties jndi = new Properties();

		// establish the innital connection
		jndi.put(Context.INITIAL_CONTEXT_FACTORY, System.getProperty(
				"swat.cwa.initial.context.factory",
		"com.sun.jndi.ldap.LdapCtxFactory"));

		// With FORCE_SSL the anonymous search also uses port 636; otherwise only the bind does.
		if (FORCE_SSL){
			// Set properties for issuing the request over SSL
			jndi.put(Context.PROVIDER_URL, URL_FOR_SECURE);
			jndi.put(Context.SECURITY_PROTOCOL, System.getProperty(
					"swat.cwa.security.protocol",
					SSL));
			jndi.setProperty("java.naming.ldap.factory.socket",	System.getProperty(
					"swat.cwa.secure.socket.factory",
			"javax.net.ssl.SSLSocketFactory"));
		} else {
			// Set properties for issueing the request without encryption
			jndi.put(Context.PROVIDER_URL, URL_FOR_PLAIN);
		}

		// Alias dereferencing and LDAP version, overridable by system properties
		jndi.put("java.naming.ldap.derefAliases", System.getProperty(
				"swat.cwa.ldap.deref.aliases",
		"never"));
		// Defaults are to never dereference aliases and to use LDAP version 3.
		jndi.put("java.naming.ldap.version", System.getProperty("swat.cwa.ldap.version","3"));
		if (System.getProperty("swat.cwa.connection.timeout") == null){ }
		else {
			// The connect timeout is set only when the property is given, and is passed through
			// unchanged as milliseconds.
			jndi.setProperty("com.sun.jndi.ldap.connect.timeout",	System.getProperty(
					"swat.cwa.connection.timeout"));
		}
		if (DEBUG) System.err.println("[debug] swat.cwa: " + "JNDI_PROPERTIES_FOR_SEARCH=" + jndi);

		///////////////////////////////
		// Start the JNDI search
		//////////////////////////////

		// Innitialise directory resources
		LdapContext dir = null;       // Directory connection
		NamingEnumeration mappings = null; // Returned results
		String credentialsDN = null;  // user's DN on the directory
		// A value of -1 means the step didn't finish. These timings only feed debug output.
		long bindTime = -1, searchTime = -1;

		try {

			if (DEBUG) System.err.println("[debug] swat.cwa: Creating JNDI context..");
			bindTime = System.currentTimeMillis();
			// No principal is set yet, so this connection is anonymous.
			dir = new InitialLdapContext(jndi, null);
			bindTime = System.currentTimeMillis() - bindTime;

			// Innitialize returned attribute
			String returningAttrs[] = {"1.1"};

			// Build the filter string.
			String filter = "(" + searchAttr + "=" + escapeFilterValue(username) + ")";
			// The username is escaped so that it can't widen the match. Example: "a*b" gives
			// "(mail=a\2ab)".
			if (DEBUG) System.err.println("[debug] swat.cwa: " + "LDAP_FILTER=" + filter);

			// Build search control
			SearchControls ctls = new SearchControls();

			// Set search control parameters
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// "1.1" asks the server for no attributes, so only entry names come back.
			ctls.setReturningAttributes(returningAttrs);
			// With a limit of 1, a filter matching several entries surfaces as
			// SizeLimitExceededException, which returns code 7.
			ctls.setCountLimit(1);

			// Perform the directory search, then retrive the ID and base DN from the first
			// entry in the search results.
			if (DEBUG) System.err.println("[debug] swat.cwa: Searching directory..");
			searchTime = System.currentTimeMillis();
			mappings = dir.search(baseDn, filter, ctls);
			searchTime = System.currentTimeMillis() - searchTime;
			
			// could we actually find anything?
			if(mappings.hasMore()){
				SearchResult sr = (SearchResult) mappings.next();
				if(sr != null){
					// getName() is relative to the search base, so appending baseDn gives the full
					// DN.
					credentialsDN = sr.getName() + "," + baseDn;
					// a second entry only shows as the size limit on the next read
					mappings.hasMore();
					if (DEBUG) System.err.println("[debug] swat.cwa: DN=" + credentialsDN);				
				}else {
					if (DEBUG) System.err.println("[debug] swat.cwa: results.next() returned null!");
					return new swat.AuthResult(5,
							"Unable to fetch DN: " + filter);
				}
			} else {
				if (DEBUG) System.err.println("[debug] swat.cwa: results.hasMore() returned false!");
				return new swat.AuthResult(6,
						"Unable to find matching entry: " + filter);
			}
		} catch(SizeLimitExceededException sle) {
			// Error: Search was not unique..
			if (DEBUG) System.err.println("[debug] swat.cwa: Search returned more than one entry!");
			return new swat.AuthResult(7,
					"Multiple entries found",
					sle);
		} catch (NamingException e){
			// JNDI error: Unknown cause for this.
			if (DEBUG) {
				System.err.println("[debug] swat.cwa: " + "JNDI_ERROR=" + e.getMessage());
				e.printStackTrace(System.err);
			}
			return new swat.AuthResult(8,
					"Unexpected LDAP error occurred",
					e);
		} finally {
			// Close and disconnect from directory, even if search failed.
			if (mappings != null) {
				if (DEBUG) System.err.println("[debug] swat.cwa: " + "Closing result set..");
				// Close errors are ignored so that they can't replace the result chosen in the
				// try. This block also runs on the early returns.
				try { mappings.close(); } catch (NamingException ne) {}
			}
			if (dir != null) {
				if (DEBUG) System.err.println("[debug] swat.cwa: " + "Disconnecting from directory..");
				try { dir.close(); } catch (NamingException ne){}
			}
			if (DEBUG) {
				System.err.println("[debug] swat.cwa: ANONYMOUS BIND TIME=" + bindTime + "ms");
				System.err.println("[debug] swat.cwa: ANONYMOUS SEARCH TIME=" + searchTime + "ms");
			}
		} 

		////////////////////////////////////
		// Bind with user DN and password
		///////////////////////////////////

		// Prepare secure context parameters
		if (DEBUG) System.err.println("[debug] swat.cwa: Preparing context parameters for SSL connection..");
		// When the search went over plain port 389, the same properties are switched to 636 with
		// SSL, so the password goes only on the SSL-configured connection.
		if (!FORCE_SSL) {

			// Set properties for issuing the request over SSL
			jndi.put(Context.PROVIDER_URL, URL_FOR_SECURE);
			jndi.put(Context.SECURITY_PROTOCOL, System.getProperty(
					"swat.cwa.security.protocol",
					SSL));
			jndi.setProperty("java.naming.ldap.factory.socket",	System.getProperty(
					"swat.cwa.secure.socket.factory",
			"javax.net.ssl.SSLSocketFactory"));
		}

		// Innitialise ssl to attempt to do a simple bind
		jndi.put(Context.SECURITY_AUTHENTICATION, System.getProperty(
				"swat.cwa.security.auth.method",
		"simple"));
		// credentialsDN is non-null here, because every path that leaves it null has already
		// returned.
		jndi.put(Context.SECURITY_PRINCIPAL, credentialsDN);

		// debugging code to display the jndi contents, without the password!
		if (DEBUG) System.err.println("[debug] swat.cwa: " + "Creating JNDI (SSL) context..");
		// The password is added after this dump, so this output never contains it. Keep that
		// order.
		if (DEBUG && !SHOW_PASSWORD){
			System.err.println("[debug] swat.cwa: " + "JNDI_PROPERTIES_FOR_BIND=" + jndi);
		}

		// debugging code to display the jndi contents, _with_ password
		jndi.put(Context.SECURITY_CREDENTIALS, password);
		if (DEBUG && SHOW_PASSWORD){
			System.err.println("[debug] swat.cwa: " + "JNDI_PROPERTIES_FOR_BIND=" + jndi);
		}

		// Have a go at binding with the user's DN and password
		long authBindTime = -1, bindEnd = -1;

		try {
			// Create a context passing it the three arguement map for binding.
			// If this throws an excpetion, the creditials or ID are invalied.
			authBindTime = System.currentTimeMillis();
			// Success is judged only by this constructor returning. The context is then just
			// closed.
			dir = new InitialLdapContext(jndi, null);
			bindEnd = System.currentTimeMillis();
			authBindTime = bindEnd - authBindTime;
		} catch (AuthenticationException ae){
			// authBindTime now holds the elapsed milliseconds for the debug line.
			authBindTime = System.currentTimeMillis() - authBindTime;
			if (DEBUG) {
				System.err.println("[debug] swat.cwa: " + "JNDI_INVALID_CREDENTIAL_ERROR=" + ae.getMessage());
				ae.printStackTrace(System.err);  
			}
			return new swat.AuthResult(9,
					"Unable to authenticate: invalid credentials",
					ae);
		} catch (javax.naming.NamingException e){
			if (DEBUG) {
				System.err.println("[debug] swat.cwa: " + "JNDI_ERROR=" + e.getMessage());
				e.printStackTrace(System.err);
			}
			return new swat.AuthResult(8,
					"Unexpected LDAP error occurred",
					e);
		} finally {
			// authentication was successful, or the user
			// had invalid login credentials.
			if (DEBUG) System.err.println("[debug] swat.cwa: Disconnecting from directory..");
			// Close errors are swallowed so that the chosen return value stands.
			if (dir != null) try { dir.close(); } catch(NamingException e2){}
			if (DEBUG) System.err.println("[debug] swat.cwa: AUTHENTICATED BIND TIME=" + authBindTime + "ms");
		}

		// success! JNDI did a quick authentication for us.
		if (DEBUG) System.err.println("[debug] swat.cwa: Done; successful authentication!");
		return new swat.AuthResult(0, "Authenticated");
	
	}

	// Escapes the characters with special meaning in an LDAP search filter value.
	private static String escapeFilterValue(String value) {
		// Each special character becomes a backslash and two hex digits. Example: "a(b)" gives
		// "a\28b\29". Every character is read once, so the output is never escaped twice.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': escaped.append("\\5c"); break;
			case '*': escaped.append("\\2a"); break;
			case '(': escaped.append("\\28"); break;
			case ')': escaped.append("\\29"); break;
			case '\0': escaped.append("\\00"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}

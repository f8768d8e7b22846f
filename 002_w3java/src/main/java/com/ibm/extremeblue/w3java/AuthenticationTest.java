package com.ibm.extremeblue.w3java;

import java.lang.reflect.Constructor;
import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * AuthenticationTest allows verification of a bluepages email address and
 * password by verifying that it can perform a JNDI bind operation with the DN
 * of the user (found from the email address) and the password given.  Additional 
 * methods provide other utility functions around user authentication.
 */
public class AuthenticationTest {
	/**
	 * These Properties function as template/model JNDI properties for this
	 * class. The Properties used to perform actual LDAP operations are clones
	 * of this object. This object is populated by the constructor.
	 */
	private Properties jndiProperties = null;

	/**
	 * These Strings represent the Bluepages LDAP server URL's to use.
	 */
	private static final String SERVER_URL_SECURE = "ldap://directory.example:636";
	private static final String SERVER_URL_NONSECURE = "ldap://directory.example:389";

	/**
	 * The only authentication type used for this class is simple (which is
	 * better known as non-anonymous).
	 */
	private static final String jndiAuthenticationType = "simple"; // non-anon.

	/**
	 * Lock object guarding the check for, and installation of, a JSSE
	 * provider.
	 */
	private static Boolean providerCheck = new Boolean(false);

	/**
	 * Class names of tested supported providers.
	 */
	private static final String[] supportedProviderClassNames = {
	    "com.ibm.jsse.IBMJSSEProvider",
	    "com.sun.net.ssl.internal.ssl.Provider"
	};

	/**
	 * Names of the supported JSSE providers, as reported by
	 * Provider.getName().
	 */
	private static final String[] supportedProviderTextNames = {
	    "IBMJSSE",
	    "SunJSSE"
	};

	/**
	 * All instances share the same knowledge as to whether JSSE is installed.
	 * null means not yet found.
	 */
	private static Boolean sslIsInstalled = null;

	/**
	 * Static, so setDebug() affects every instance; installProviders() also switches it on.
	 */
	private static boolean debug = false;

	/**
	 * Creates an instance that uses SSL.
	 * 
	 * @throws W3JavaException if JSSE could not be registered dynamically
	 */
	public AuthenticationTest()
	    throws W3JavaException {
		// SSL is the default, so creating an instance may register a JSSE provider and throws if
		// none can be registered.
		this(true);
	}

	/**
	 * Creates an instance that uses SSL or not, as requested.
	 * 
	 * @param useSSL
	 *            whether or not to use SSL.
	 * @throws W3JavaException if JSSE could not be registered dynamically
	 */
	public AuthenticationTest(boolean useSSL)
	    throws W3JavaException {
		// This is only a template; isValid() binds with a copy, so the principal and credentials
		// never reach this shared object.
		this.jndiProperties = new Properties();
		this.jndiProperties.setProperty(
		 "java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		// This only sets up the JNDI, it does no authentication lookups so
		// there is no need to set java.naming.security.authentication,
		// java.naming.security.principal and java.naming.security.credentials.
		if (useSSL == true) {
			// One shared lock makes the check and the installation a single step, so two threads
			// creating SSL instances cannot both register providers.
			synchronized (providerCheck) {
				if (hasProvider() == false) {
					installProviders();
				} // End new provider not found.
			} // End synchronized
			// The ssl protocol is set only together with the secure URL; the non-secure branch
			// leaves it unset.
			this.jndiProperties.setProperty("java.naming.provider.url",
			    SERVER_URL_SECURE);
			this.jndiProperties.setProperty(
			    "java.naming.security.protocol", "ssl");
		} else {
			this.jndiProperties.setProperty("java.naming.provider.url",
			    SERVER_URL_NONSECURE);
		}
	}

	/**
	 * Identify all currently installed providers and check whether one of
	 * the supported providers is installed.
	 * @return true if a supported provider is installed
	 */
	private static boolean hasProvider() {
		if (debug) {
			System.out.println("hasProvider: debug: " + debug);
			System.out.println("hasProvider: sslIsInstalled: "
			    + sslIsInstalled);
			System.out.flush();
		}

		// Only a positive result is cached. sslIsInstalled is set to TRUE and never to FALSE, so
		// while no supported provider is found, every call scans Security.getProviders() again.
		if (sslIsInstalled == null) {
			if (debug) {
				System.out.println("looking for"
				    + " installed providers...");
			}
			Provider[] installedProviders = Security.getProviders();
			for (int i = 0; i < installedProviders.length; i++) {
				String installedProviderTextName =
				installedProviders[i].getName();
				if (debug) {
					System.out.println(
					"found " + installedProviderTextName);
					System.out.println("provider info: "
					+ installedProviders[i].getInfo());
					System.out.println("provider toString: "
					+ installedProviders[i].toString());
				}
				for (int j = 0;
				j < supportedProviderTextNames.length; j++) {
					String supportedProviderTextName =
					supportedProviderTextNames[j];
					// Providers match by exact, case-sensitive name from getName(); scanning
					// continues after a match.
					if (installedProviderTextName.equals(
					supportedProviderTextName)) {
						sslIsInstalled = Boolean.TRUE;
						if (debug) {
							System.out.println(
							"supported provider found.");
						}
					} // End supported JSSE provider found.
				} // End each supported provider tested
			} // End each provider installed.
		} // End need check for provider.
		if (debug) {
			System.out.flush();
		}
		// Still null here means this scan found no supported provider.
		if (sslIsInstalled != null) {
			return sslIsInstalled.booleanValue();
		} else {
			if (debug) {
				System.out.println(
				"supported provider NOT found.");
			}
			return false;
		}
	} // End hasProvider()

	/**
	 * Attempt to install one of the supported JSSE providers by dynamic
	 * registration.
	 * 
	 * @throws W3JavaException if registration did not work
	 */
	private static void installProviders() throws W3JavaException {
		// Capture the provider processing so that, if no supported provider
		// can be registered, it can be reported in the exception message.
		StringBuffer log = new StringBuffer();
		// From this point debug stays on for the whole class, so later hasProvider() calls also
		// print to System.out.
		debug = true;
		// Every supported class is tried, even after one has registered. A failure at any step is
		// logged, and the loop moves on to the next class name.
		for (int i = 0; i < supportedProviderClassNames.length; i++) {
			final String providerClassName = supportedProviderClassNames[i];
			log.append("attempting provider class " + providerClassName
			    + "...\n");

			Class providerClass = null;
			try {
				log.append("trying Class.forName()...\n");
				providerClass = Class.forName(providerClassName);
			} catch (Exception e) {
				providerClass = null;
				log.append(e.toString());
				log.append("\n");
			}

			if (providerClass == null) {
				log.append("aborting provider\n");
			} else {
				log.append("found Class\n");
			} // end ClassName matches class.

			Constructor constructor = null;

			// Try this only if providerClass is non-null
			if (providerClass != null) {
				try {
					log.append("trying Class.getConstructor()...\n");
					constructor = providerClass.getConstructor(null);
				} catch (Exception e) {
					constructor = null;
					log.append(e.toString());
					log.append("\n");
				}
				if (constructor == null) {
					log.append("aborting provider\n");
				} else {
					log.append("found Constructor\n");
				}
			}

			Object object = null;
			if (constructor != null) {
				try {
					log.append("trying Constructor.newInstance()...\n");
					object = constructor.newInstance(null);
				} catch (Exception e) {
					object = null;
					log.append(e.toString());
					log.append("\n");
				}
				if (object == null) {
					log.append("aborting provider\n");
				} else {
					log.append("got Object\n");
				}
			}

			// instanceof is false for null, so a failed instantiation logs neither message below.
			if (object instanceof Provider) {
				Provider provider = (Provider) object;
				log.append("trying Security.addProvider()...\n");
				// Security.addProvider() appends to the end of the provider list and changes
				// nothing if a provider with the same name is already installed.
				Security.addProvider(provider);
				log.append("provider successfully added: ");
				String textName = provider.getName();
				log.append(textName);
				log.append("\n");
			} else if (object != null) {
				log.append("object was not instanceof Provider\n");
			}
		} // End installation/registration of providers.
		log.append("Verifying installation...\n");
		// Because debug was forced on above, the log is always printed and cleared here. Any
		// exception message therefore carries only the verification part.
		if (debug) {
			System.out.println(log);
			System.out.flush();
			log.replace(0, log.length(), "");
		}
		// This rescans the installed providers, because sslIsInstalled is still null when the
		// earlier check failed.
		if (hasProvider() == true) {
			log.append("provider verified.\n");
			if (debug) {
				System.out.println(log);
				System.out.flush();
			}
			return;
		} else {
			log.append(
			    "Did not find one of the following supported "
			    + "providers: ");
			for (int i = 0; i < supportedProviderTextNames.length; i++) {
				if (i > 0) {
					log.append(", ");
				}
				log.append(supportedProviderTextNames[i]);
			}
			log.append("\n");
			log.append("Found only the following installed providers: ");
			Provider[] installedProviders = Security.getProviders();
			for (int i = 0; i < installedProviders.length; i++) {
				if (i > 0) {
					log.append(", ");
				}
				log.append(installedProviders[i].getName());
			}
		}
		// Reached only when verification fails; the log then lists both the expected and the
		// installed provider names.
		throw new W3JavaException(
		    "unable to dynamically register JSSE. No supported "
		    + "implementation of JSSE was found on the classpath "
		    + "or it could not be dynamically registered. Refer "
		    + "to the javadoc for AuthenticationTest.\nLog:\n"
		    + log);
	} // End installProviders()

	/**
	 * This method performs an operation that counts on the JSSE to exist: a
	 * JNDI/LDAP bind using simple authentication.
	 * 
	 * @param email
	 *            the email address to be verified.
	 * @param password
	 *            the password to be matched
	 * @return true when the supplied password matches the password assigned to
	 *         the entity identified by the supplied email address
	 * @throws W3JavaPersonNotFoundException
	 *             when the supplied email address matches no bluepages entry.
	 * @throws W3JavaException
	 *             No incorrect password exception is thrown, any other
	 *             authentication problem is considered exceptional.
	 */
	public boolean isValid(String email, String password)
	    throws W3JavaPersonNotFoundException, W3JavaException {

		boolean result = false;
		// A fresh copy for each call keeps one bind's principal and credentials out of the
		// template and out of other calls.
		Properties bindSpecific = cloneProperties(this.jndiProperties);

		DirContext context = null;
		// The lookup runs before the password check, so an unknown email throws
		// W3JavaPersonNotFoundException even when the password is empty.
		PersonQuery query = new PersonQuery();
		query.searchForByInternetEmail(email);
		// If the email matches several entries, only the first is used.
		Person person = query.getFirst();
		if (person == null) {
			throw new W3JavaPersonNotFoundException("email address "
			 + email + " was not found.");
		}
		String dn = person.getDN();

		// An empty password would make the bind unauthenticated, which
		// the server accepts without checking any password.
		if (password == null || password.length() == 0) {
			return false;
		}

		bindSpecific.setProperty(
		 "java.naming.security.authentication", jndiAuthenticationType);
		// "simple"
		bindSpecific.setProperty(
		 "java.naming.security.principal", dn);
		bindSpecific.setProperty(
		 "java.naming.security.credentials", password);
		// Catch order matters. The first three exceptions are subclasses of NamingException and
		// must precede it, and only AuthenticationException yields false.
		try {
			// Creating the context performs the bind; no further operation is needed to prove the
			// password.
			context = new InitialDirContext(bindSpecific);
			result = true;
		} catch (AuthenticationException ae) {
			// Wrong password: just return false.
			result = false;
		} catch (AuthenticationNotSupportedException ansoe) {
			throw new W3JavaException(
			 "JNDI authentication type " + jndiAuthenticationType
			 + " not supported", ansoe);
		} catch (CommunicationException cpe) {
			String message = "JNDI/LDAP Communication exception"
			 + " in AuthenticationTest" + cpe.getMessage();
			// The hint is chosen by the root cause's class and message text; any other root cause
			// is appended as it is.
			if (cpe.getRootCause() instanceof ClassNotFoundException
			 && cpe.getRootCause().getMessage().indexOf(
			 "SSLSocketFactory") > -1) {
				message = message
				 + "; This usually happens if jsse.jar or"
				 + " ibmjsse.jar is not included in"
				 + " the library path. See the"
				 + " AuthenticationTest javadoc for"
				 + " more information.";
			} else if (cpe.getRootCause() instanceof NoClassDefFoundError
			 && cpe.getRootCause().getMessage().indexOf(
			 "javax/security/cert/CertificateException") > -1) {
				message = message + "; This usually happens if you are"
				 + " using the Sun JSSE and jcert.jar"
				 + " is not included in the library path."
				 + " See the AuthenticationTest javadoc for"
				 + " more information.";
			} else if (cpe.getRootCause() != null) {
				message = message + "; root cause: "
				 + cpe.getRootCause().toString();
			}
			throw new W3JavaException(message, cpe);
		} catch (NamingException ne) {
			throw new W3JavaException(
			 "JNDI/LDAP Naming exception in AuthenticationTest", ne);
		} catch (NoClassDefFoundError ne) {
			String message = "NoClassDefFoundError in AuthenticationTest";
			if (ne.getMessage().indexOf("javax/net/SocketFactory") > -1) {
				message += "; This usually happens if you are using Sun "
				 + "JSSE and jnet.jar is not included in the library "
				 + "path. See the AuthenticationTest javadoc for more "
				 + "information.";
			}
			throw new W3JavaException(message, ne);
		} finally {
			// Clears the credentials from the per-call copy; the template never held them.
			bindSpecific.remove("java.naming.security.principal");
			bindSpecific.remove("java.naming.security.credentials");
			try {
				if (context != null) {
					// A failure to close is ignored, so it cannot replace the result or an
					// exception already on its way out.
					context.close();
				}
			} catch (NamingException ne) {
			}
			context = null;
		}
		return result;
	}

	/**
	 * Create a Properties object that is identical to the argument Properties
	 * object.
	 * 
	 * @param original
	 *            the original object
	 * @return a new, distinct Properties object which has all
	 *         properties/values that the original object has.
	 */
	private Properties cloneProperties(Properties original) {
		final Properties newInstance = new Properties();
		final Enumeration enumeration = original.propertyNames();
		while (enumeration.hasMoreElements()) {
			final String name = (String) enumeration.nextElement();
			final String value = original.getProperty(name);
			newInstance.setProperty(name, value);
		}
		return newInstance;
	}

	/**
	 * Utility method to determine if a person has been revoked.
	 * 
	 * @param email
	 *            the email address to be verified.
	 * @return true when the supplied email address matches a revoked entity.
	 * @throws W3JavaPersonNotFoundException
	 *             when the supplied email address matches no bluepages entry.
	 * @throws W3JavaException
	 */
	public boolean isRevoked(String email)
	    throws W3JavaPersonNotFoundException, W3JavaException {
		boolean result = false;
		String value = getValueFromPersonByEmail(
		 email, "passwordisstruckout");
		// Only the exact string "true" counts; a missing attribute or any other value, such as
		// "TRUE", gives false.
		if (value == null) {
			result = false;
		} else if (value.equals("true") == true) {
			result = true;
		}
		return result;
	}

	/**
	 * Utility method to determine if a person has an expired password.
	 * 
	 * @param email
	 *            the email address to be verified.
	 * @return true when the supplied email address matches an entity with an
	 *         expired password.
	 * @throws W3JavaPersonNotFoundException
	 *             when the supplied email address matches no bluepages entry.
	 * @throws W3JavaException
	 */
	public boolean isExpired(String email)
	    throws W3JavaPersonNotFoundException, W3JavaException {
		boolean result = false;
		String value = getValueFromPersonByEmail(
		 email, "passwordisexpired");
		if (value == null) {
			result = false;
		} else if (value.equals("true") == true) {
			result = true;
		}
		return result;
	}

	/**
	 * Utility method to determine if a person has reset their password. This is
	 * useful in implementing forgot password features.
	 * 
	 * @param email
	 *            the email address to be verified.
	 * @return true when the supplied email address matches an entity with a
	 *         reset password.
	 * @throws W3JavaPersonNotFoundException
	 *             when the supplied email address matches no bluepages entry.
	 * @throws W3JavaException
	 */
	public boolean isReset(String email)
	    throws W3JavaPersonNotFoundException, W3JavaException {
		boolean result = false;
		String value = getValueFromPersonByEmail(email, "passwordisreset");
		if (value == null) {
			result = false;
		} else if (value.equals("true") == true) {
			result = true;
		}
		return result;
	}

	/**
	 * Private method to facilitate implementation of the isRevoked(),
	 * isExpired() and isReset() methods.
	 * 
	 * @param email
	 *            the email address to be verified.
	 * @param name
	 *            the bluepages attribute name from which a value is desired.
	 * @return the desired value for a single-valued Bluepages attribute.
	 * @throws W3JavaPersonNotFoundException
	 *             when the supplied email address matches no bluepages entry.
	 * @throws W3JavaException
	 */
	private String getValueFromPersonByEmail(String email, String name)
	    throws W3JavaPersonNotFoundException, W3JavaException {
		PersonQuery query = null;
		query = new PersonQuery();
		query.searchForByInternetEmail(email);
		Person person = query.getFirst();
		if (person == null) {
			// Unlike isValid(), the exception message here is just the email address.
			throw new W3JavaPersonNotFoundException(email);
		}
		String value = person.getValue(name);
		return value;
	}

	/**
	 * Sets the debugging state of this class and reports it on System.out.
	 * 
	 * @param doDebug
	 *            boolean indicating debug or not debug
	 */
	public static void setDebug(boolean doDebug) {
		// The new state is printed in both cases, including when debugging is being turned off.
		debug = doDebug;
		System.out.print("AuthenticationTest debug ");
		if (debug) {
			System.out.print("enabled");
		} else {
			System.out.print("disabled");
		}
		System.out.println(".");
	}

	/**
	 * Report debugging state.
	 * 
	 * @return the current debugging state.
	 */
	public static boolean getDebug() {
		return debug;
	}
}

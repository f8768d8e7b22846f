/*
 * Command-line driver that reads flags, checks that the four required values are present, and runs
 * one timed authentication call against an LDAP server. The debug, reveal and SSL flags are stored
 * as JVM system properties. The -s value picks one of two static authentication methods. The
 * return code, message and elapsed time are then printed, with success reported on standard output
 * and failure on standard error.
 */
package swat;


public class CwaSample
{
  /**
   * Prepended to every line main prints; printUsage does not use it.
   */
  private static String logPrefix = "cwat.CwaSample: ";

  //===========================================================================
  public static void main(String[] args)
  {
    String searchMode = null;
    String ldapServer = null;
    String emailAddress = null;
    String password = null;
    boolean debug = false;
    boolean reveal = false;
    long starttime = 0;
    
    // A flag that takes a value advances i to consume the next argument. If that flag comes last,
    // its value stays null and the completeness check catches it. Unknown arguments are ignored,
    // and a repeated flag keeps its last value.
    for (int i = 0; i < args.length; i++)
    {
      if(args[i].equals("?"))
      {
    	// Exits with status 1 as soon as "?" is seen, so any later arguments are never looked at.
    	printUsage();
    	System.exit(1);
      }
      else if (args[i].equals("-s"))
      {
        //search mode
        i++;
        if(i<args.length)
        {
          searchMode = args[i];
        }
      }
      else if (args[i].equals("-h"))
      {
        //Ldap server
        i++;
        if(i<args.length)
        {
          ldapServer = args[i];
        }
      }
      else if (args[i].equals("-m"))
      {
        //Email address
        i++;
        if(i<args.length)
        {
          emailAddress = args[i];
        }
      }
      else if (args[i].equals("-p"))
      {
        //Password
        i++;
        if(i<args.length)
        {
          password = args[i];
        }
      }
      else if (args[i].equals("-d"))
      {
        // debug
        debug = true;
        System.setProperty("swat.cwa.debug","true");
      }
      else if (args[i].equals("-w"))
      {
        // reveal password in logs
        reveal = true;
        System.setProperty("swat.cwa.show.password","true");
      }
      else if (args[i].equals("-ssl"))
      {
        // force SSL search
        System.setProperty("swat.cwa.force.ssl.search","true");
      }
    }
    
    // Do we have all parameters?
    if ((searchMode==null) || (ldapServer==null) || (emailAddress==null) || (password==null))
    {
      // Status 2 separates missing parameters from an explicit usage request (status 1). The -s
      // value itself is not validated here.
      printUsage();
      System.exit(2);
    }

    // JSSE debug; store passwords are only shown with -w
    if (debug)
    {
      // Each value comes from a system property, typically set with -D; an unset one prints as
      // null. Passwords stay masked unless -w was given.
      System.out.println(logPrefix+"javax.net.ssl.trustStore="+System.getProperty("javax.net.ssl.trustStore"));
      System.out.println(logPrefix+"javax.net.ssl.trustStorePassword="+(reveal?System.getProperty("javax.net.ssl.trustStorePassword"):"********"));
      System.out.println(logPrefix+"javax.net.ssl.trustStoreType="+System.getProperty("javax.net.ssl.trustStoreType"));
      System.out.println(logPrefix+"javax.net.ssl.keyStore="+System.getProperty("javax.net.ssl.keyStore"));
      System.out.println(logPrefix+"javax.net.ssl.keyStorePassword="+(reveal?System.getProperty("javax.net.ssl.keyStorePassword"):"********"));
      System.out.println(logPrefix+"javax.net.ssl.keyStoreType="+System.getProperty("javax.net.ssl.keyStoreType"));
    }
    
    AuthResult res;
    // The match ignores case, and every other value goes to the second branch. For example, "-s
    // ed" takes the first call, while "-s UD" or a typo such as "-s EX" takes authenticateUser.
    if (searchMode.equalsIgnoreCase("ED"))
    {
      System.out.println(logPrefix+"Calling authenticate(\""+ldapServer+"\", \""+emailAddress+"\", \""+(reveal?password:"********")+"\")..");
      // Taken after the log line, so the elapsed time covers only the authentication call.
      starttime = System.currentTimeMillis();
      res = com.ibm.extremeblue.meet.AuthResult.authenticate(ldapServer, emailAddress, password);
    }
    else
    {
      System.out.println(logPrefix+"Calling authenticate(\""+ldapServer+"\", \"ou=persons,o=ibm.com\", \"authenid\", \""+emailAddress+"\", \""+(reveal?password:"********")+"\")..");
      starttime = System.currentTimeMillis();
      // The second and third arguments are fixed literals; only the server, address and password
      // come from the command line.
      res = com.ibm.extremeblue.meet.AuthResult.authenticateUser(ldapServer, "ou=persons,o=ibm.com", "authenid",  emailAddress, password);
    }
    long elapsed = System.currentTimeMillis() - starttime;
    System.out.println(logPrefix+"  > return code: "+res.getReturnCode());
    System.out.println(logPrefix+"  > message: "+res.getMessage());
    System.out.println(logPrefix+"  > time: "+elapsed+"ms");
    
    // Print the result
    if (res.getReturnCode() == 0)
    {
      // Only return code 0 counts as success. In both cases main returns normally, so the process
      // exit status does not reflect the result.
      System.out.println(logPrefix+"We're in!");
    }
    else
    {
      System.err.println(logPrefix+"We're not in!");
    }
  }

  //===========================================================================
  private static void printUsage()
  {
    System.out.println("Usage: swat.CwaSample -s ED|UD -h LDAPSERVER -m EMAILADDR -p PASSWORD [-d] [-w] [-ssl]\n");
    System.out.println("LDAPSERVER for ED test = test-ed.directory.example");
    System.out.println("LDAPSERVER for ED production = ed.directory.example");
    System.out.println("LDAPSERVER for UD test = test-ud.directory.example");
    System.out.println("LDAPSERVER for UD production = ud.directory.example");
  }

}

/*
 * LDAP stand-in for the intranet directories (people, groups, sign-in), started by
 * stubs/ldap/ldap-standin.sh. It is the UnboundID in-memory directory server (a real LDAP
 * server), base o=ibm.com, with the standard schema plus stubs/ldap/schema.ldif, loaded with
 * the sample entries of stubs/ldap/directory.ldif. It listens on 127.0.0.1 only: plain LDAP on
 * one port (389) and LDAP over SSL on another (636), with the key the script made at start.
 *
 * usage: java -cp unboundid-ldapsdk.jar LdapStandIn.java SCHEMA_LDIF DATA_LDIF KEYSTORE_P12
 *        PLAIN_PORT SSL_PORT   (keystore PIN in the environment variable LDAP_STANDIN_PIN)
 */

import java.io.File;
import java.net.InetAddress;
import java.security.MessageDigest;

import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SaltedMessageDigestInMemoryPasswordEncoder;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;

public class LdapStandIn {

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: LdapStandIn SCHEMA_LDIF DATA_LDIF KEYSTORE_P12 PLAIN_PORT SSL_PORT");
            System.exit(2);
        }
        char[] pin = System.getenv("LDAP_STANDIN_PIN").toCharArray();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=ibm.com");
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
                Schema.getSchema(new File(args[0]))));
        // userPassword values are kept (and returned) as salted SHA-256, as a directory would
        config.setPasswordEncoders(new SaltedMessageDigestInMemoryPasswordEncoder("{SSHA256}",
                Base64PasswordEncoderOutputFormatter.getInstance(),
                MessageDigest.getInstance("SHA-256"), 8, true, true));

        SSLUtil serverSSL = new SSLUtil(
                new KeyStoreKeyManager(args[2], pin, "PKCS12", "standin"), null);
        // the client side factory is only used by the server for its own outgoing connections
        SSLUtil clientSSL = new SSLUtil(new TrustAllTrustManager());
        config.setListenerConfigs(
                InMemoryListenerConfig.createLDAPConfig("plain", loopback,
                        Integer.parseInt(args[3]), null),
                InMemoryListenerConfig.createLDAPSConfig("ssl", loopback,
                        Integer.parseInt(args[4]), serverSSL.createSSLServerSocketFactory(),
                        clientSSL.createSSLSocketFactory()));

        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        int entries = server.importFromLDIF(true, new File(args[1]));
        server.startListening();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.shutDown(true)));
        System.out.println("LDAP stand-in ready: " + entries + " entries, plain port "
                + server.getListenPort("plain") + ", SSL port " + server.getListenPort("ssl"));
        Thread.currentThread().join();
    }
}

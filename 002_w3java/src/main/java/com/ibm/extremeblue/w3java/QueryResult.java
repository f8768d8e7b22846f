/*
 * Holds one LDAP directory entry as flat strings. The JNDI constructor joins each attribute's
 * values into one comma-separated text keyed by attribute name, picks an objectclass, and then
 * derives a short name from the first part of the DN. createInstance builds a subclass by
 * reflection through its (String, Attributes) constructor. getValue, namesIterator and toString
 * all read the same attribute map. The static naming properties are shared by every instance and
 * are read by computeShortName, which the constructor calls last, once dn is set.
 */
package com.ibm.extremeblue.w3java;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class QueryResult implements Serializable {
    private String objectClass = null;
    /**
     * Kept as given; computeShortName parses it with LDAP_NAMING_PROPERTIES.
     */
    private String dn = null; // JNDI "full name", eg:  uid=000000,ou=bluepages,o=ibm.com
    private String shortName = null;

    /**
     * Filled by the JNDI constructor with StringBuffer values and by setValue with String values,
     * so readers convert through toString.
     */
    private HashMap attributes = null; // LDAP attributes by String name

    /**
     * Empty attributes set, to be used when no, or null, attributes are put in this object. 
     */
    private static final HashMap emptyAttributes = new HashMap();

    /**
     * Both sets are used by computeShortName: the first splits a DN on commas, and the second
     * splits one component on the equals sign.
     */
    protected static final Properties LDAP_NAMING_PROPERTIES = new Properties();
    protected static final Properties COMPONENT_NAMING_PROPERTIES = new Properties();

    static {
        LDAP_NAMING_PROPERTIES.put("jndi.syntax.direction", "left_to_right");
        LDAP_NAMING_PROPERTIES.put("jndi.syntax.separator", ",");
        LDAP_NAMING_PROPERTIES.put("jndi.syntax.separator.typeval", "=");

        COMPONENT_NAMING_PROPERTIES.put("jndi.syntax.direction", "left_to_right");
        COMPONENT_NAMING_PROPERTIES.put("jndi.syntax.separator", "=");
    }


    static final String CODE_VERSION = "$Id: QueryResult.java,v 1.15 2006/06/26 16:49:05 devuser Exp $";

    /**
     * Leaves every field null, including attributes.
     */
    public QueryResult() {
    }

    QueryResult(String dn, Attributes jndiAttributes) throws W3JavaException {
        this(dn, jndiAttributes, null);
    }

    /**
     * Throws W3JavaException on any JNDI error, on a DN that cannot be parsed, or when no
     * objectclass attribute with at least one value is found.
     */
    QueryResult(String dn, Attributes jndiAttributes, String preferredLdapObjectclassName) 
        throws W3JavaException 
    {
        this.dn = dn;
        attributes = new HashMap();
        try {
            String attributeName = null;
            Object valueObject = null;
            String valueString = null;
            Attribute attribute = null;
            StringBuffer valuesBuffer = null;
            int numValues = 0;
            String valuesString = null;
            NamingEnumeration names = jndiAttributes.getIDs();
            while (names.hasMore()) {
                attributeName = (String) names.next();
                valuesBuffer = null;
                valueString = null;
                valuesString = null;
                attribute = jndiAttributes.get(attributeName);
                numValues = attribute.size();
                // With zero values the inner loop never runs, the buffer stays null, and the map
                // gets a null value for that name.
                if (numValues > 0) {
                    valuesBuffer = new StringBuffer();
                }
                NamingEnumeration valueEnumerator = attribute.getAll();
                while (valueEnumerator.hasMore()) {
                    valueObject = valueEnumerator.next();
                    if (valueObject instanceof String) {
                        valueString = (String) valueObject;
                    } else {
                        valueString = valueObject.toString();
                    }
                    if (valuesBuffer.length() > 0) {
                        valuesBuffer.append(", ");
                    }
                    valuesBuffer.append(valueString);
                    // A value that matches the preferred name ignoring case wins, and only the
                    // first such match is kept.
                    if ( attributeName.equalsIgnoreCase("objectclass") ) {
                        if (objectClass == null) {
                            if (preferredLdapObjectclassName != null) {
                                if (valueString.equalsIgnoreCase(preferredLdapObjectclassName)) {
                                    objectClass = valueString;
                                }
                            }
                        }
                    }
                }
                // valuesString is used only for the objectclass fallback below.
                if (valuesBuffer != null) {
                    valuesString = valuesBuffer.toString();
                }
                // Stores the buffer itself, not its string; getValue turns it into text.
                attributes.put(attributeName, valuesBuffer);
                // Fallback when no preferred value matched: the whole joined list becomes the
                // objectclass, for example values top and person give "top, person".
                if (attributeName.equalsIgnoreCase("objectClass")) {
                    if (objectClass == null) {
                        if (valuesString != null) {
                            objectClass = valuesString;
                        }
                    }
                }
            }
        } catch (NamingException e) {
            throw new W3JavaException("JNDI (LDAP) Naming Exception", e);
        }
        if (objectClass == null) {
            throw new W3JavaException("no objectclass for DN " + dn);
        }
        // Must run after dn is assigned, because computeShortName parses dn.
        shortName = computeShortName();
    }


    /**
     * Only a constructor declared directly on requestedClass with exactly (String, Attributes) is
     * found. Lookup, invocation, null and type failures are each wrapped in a W3JavaException
     * naming the class.
     */
    static QueryResult createInstance(Class requestedClass, String dn, Attributes attributes) 
        throws W3JavaException
    {
        QueryResult result = null;
        String className = requestedClass.getName();

        Class parameterTypes[] = {
            String.class,
            Attributes.class
        };
        Constructor constructor = null;
        try {
            constructor = requestedClass.getDeclaredConstructor(parameterTypes);
        } catch (Exception e) {
            throw new W3JavaException("problem finding constructor for class " + className, e);
        }
        Object parameters[] = { dn, attributes };
        Object object = null;
        try {
            object = constructor.newInstance(parameters);
        } catch (Exception e) {
            throw new W3JavaException("problem calling constructor for class " + className, e);
        }
        if (object == null) {
            throw new W3JavaException("null object from constructor of class " + className);
        }
        // Rejects classes outside the QueryResult hierarchy even though their constructor
        // succeeded.
        if (object instanceof QueryResult) {
            result = (QueryResult) object;
        } else {
            throw new W3JavaException("object from constructor of class " + className + " is not instanceof QueryResult");
        }
        return result;
    }


    public String getObjectClass() {
        return this.objectClass;
    }


    public String getDN() {
        return this.dn;
    }


    public String getShortName() {
        return shortName;
    }


    /**
     * Tries an exact key first, then the first key equal ignoring case. Returns null for a null
     * name, a null map, or no match.
     */
    public String getValue(String name) {
        String result = null;
        Object object = null;

        if ((attributes != null) && (name != null)) {
            object = attributes.get(name);
            if (object == null) {
                // maybe not the right capitalization or someting, let's check
                String realName = null;
                boolean foundOtherCase = false;
                Iterator namesIterator = namesIterator();
                while ( ! foundOtherCase && namesIterator.hasNext() ) {
                    realName = (String) namesIterator.next();
                    if ( name.equalsIgnoreCase(realName) ) {
                        foundOtherCase = true;
                    }
                }
                if (foundOtherCase) {
                    object = attributes.get(realName);
                }
            }
        } else {
            result = null;
        }
        if (object == null) {
            result = null;
        } else {
            if (object instanceof String) {
                result = (String) object;
            } else {
                result = object.toString();
            }
        }
        return result;
    }


    /**
     * Cuts at the first comma only if it is past position 0, so "a, b" gives "a", while ",a" and
     * "a" are returned unchanged; null gives null.
     */
    public static String getFirstFromValue(String value) {
        String result = null;
        if (value != null) {
            int index = value.indexOf(',');
            if (index > 0) {
                result = value.substring(0,index);
            } else {
                result = value;
            }
        }
        return result;
    }


    /**
     * Takes the first DN component and returns the part after its first equals sign. For example,
     * "uid=000000,ou=bluepages,o=ibm.com" gives "uid=000000" and then "000000". Parse errors
     * become W3JavaException.
     */
    protected String computeShortName() throws W3JavaException {

        // first get dn string into a CompoundName
        CompoundName compoundName = null;
        try {
            compoundName = new CompoundName(dn, LDAP_NAMING_PROPERTIES);
        } catch (InvalidNameException e) {
            throw new W3JavaException("invalid name", e);
        }

        // we have CompoundName
        String component = compoundName.get(0); // uid=jdoe
        CompoundName componentName = null;
        try {
            componentName = new CompoundName(component, COMPONENT_NAMING_PROPERTIES);
        } catch (InvalidNameException e) {
            throw new W3JavaException("invalid name", e);
        }

        String result = componentName.get(1);// jdoe
        return result;
    }


    public Iterator namesIterator() {
        if (attributes == null) {
            return emptyAttributes.keySet().iterator();
        } else {
            return attributes.keySet().iterator();
        }
    }


    /**
     * Lists values through getValue, so each prints as its joined string, or null.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        String className = getClass().getName();

        result.append("*** " + className + ":\n");
        result.append("objectclass: " + objectClass + "\n");
        result.append("DN: " + dn + "\n");
        result.append("shortname: " + shortName + "\n");

        result.append("  (begin attributes)\n");
        Iterator iterator = namesIterator();
        String name;
        String value;
        while (iterator.hasNext()) {
            name = (String) iterator.next();
            value = getValue(name);
            result.append("  " + name + ": " + value + "\n");
        }
        result.append("  (end attributes)\n");

        return result.toString();
    }


    /**
     * Overwrites any value stored under the same exact name. Case variants stay as separate keys.
     */
    void setValue(String name, String value) {
        attributes.put(name, value);
    }
}

package com.ibm.extremeblue.w3java;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;


/**
 * Query class represents one query session to the BluePages and BlueGroups LDAP servers.  
 * It maintains its own JNDI (LDAP) environment.
 * Results are returned as java classes of type QueryResult (not just name/value pairs).
 * 
 */
public class Query
	{


	// result data below; results returned by search or lookup
	private HashMap resultsByDN             = null;
	private HashMap resultsByShortName      = null;
	private ArrayList resultsByOrder        = null;                                  // ordered list of QueryResult java type classes.
	/**
	 * Counts execute calls per server, failed and not-found calls included; once above zero, the
	 * next newly opened context is cached. close() does not reset it, so the first context opened
	 * after close() is cached at once.
	 */
	private      int timesUsedCachedContextBluepages = 0;
	private      int timesUsedCachedContextBluegroups = 0;

	/** Default LDAP server URL for the BluePages LDAP server */
	public static final String DEFAULT_PROVIDER_URL_BLUEPAGES     = "ldap://bluepages.example:389";
	/** Default LDAP server URL for the BlueGroups LDAP server */
	public static final String DEFAULT_PROVIDER_URL_BLUEGROUPS     = "ldap://bluegroups.example:389";
	/** Default conversion subtree of the BluePages LDAP server */
	public static final String DEFAULT_SUBTREE_BLUEPAGES     = "ou=bluepages,o=ibm.com";
	/** Default conversion subtree of the BlueGroups LDAP server */
	public static final String DEFAULT_SUBTREE_BLUEGROUPS     = "ou=memberlist,ou=ibmgroups,o=ibm.com";

	/** Default JNDI name of the factory that builds LDAP contexts */
	private static final String DEFAULT_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";  

	/** The default (empty) list of results. */
	private static final ArrayList EMPTY_LIST          = new ArrayList();      // empty list of results


	//                                                           ---+--
	/**
	 * properties used to define the JNDI LDAP V3 environment 
	 * (which LDAP server, how to connect to it) used to contact the LDAP provider.
	 */
	private Properties jndiPropertiesBluepages             = null;            

	/**
	 * properties used to define the JNDI LDAP V3 environment 
	 * (which LDAP server, how to connect to it) used to contact the LDAP provider.
	 */
	private Properties jndiPropertiesBluegroups             = null;

	/** the DITs subtree where conversions will be constrained for bluepages */
	private String subtreeBluepages = null;  

	/** the DITs subtree where conversions will be constrained for bluegroups */
	private String subtreeBluegroups = null;

	// the default specified search scope + attributes desired
	private SearchControls defaultConstraints    = null; 
	private SearchControls bluegroupNoMembersConstraints    = null; 

	private String[] bluegroupsDesiredAttributeNames = null;
	private String[] bluegroupsWithMembersAttributeNames = null;
	private String[] bluegroupsWithSubgroupsAttributeNames = null;

	/** cached DirContext (LDAP server connection) for bluepages*/
	private DirContext cachedContextBluepages = null; 
	/** cached DirContext (LDAP server connection) for bluegroups*/
	private DirContext cachedContextBluegroups = null; 

	//                                                           ---+--
	/** A class to define W3 data type types. */
	private static class DataType {
		
		private DataType(String descriptionParm)
			{
			description = descriptionParm;
			}              // end DataType constructor

		private String description = null;
		
		/**
		 * Types are compared with ==, so only these instances are valid; description is only
		 * stored.
		 */
		private static final DataType BLUEPAGES = new DataType("BluePages");
		private static final DataType BLUEGROUPS = new DataType("BlueGroups");
		}                  // end DataType class definition

	//                                                           ---+--
	/** A class to define W3 inquiry types (lookup, search, population of members or subgroups). */
	private static class InquiryType {
		private InquiryType(String descriptionParm)
			{
			description = descriptionParm;
			}              // end InquiryType constructor

		/**
		 * Compared with == in execute; description is only stored.
		 */
		private static final InquiryType LOOKUP           = new InquiryType("expect one answer");
		private static final InquiryType SEARCH           = new InquiryType("indeterminate number of answers");
		private static final InquiryType POPULATE_MEMBERS = new InquiryType("indeterminate number of answers, but do subquery to populate people");
		private static final InquiryType POPULATE_SUBGROUPS = new InquiryType("indeterminate number of answers, but do subquery to populate subgroups");

		private String description = null;
		}                  // end InquiryType class definition



	//                                                           ---+--
	/**
	 * Query provides 1 or more query results (in the form of objects of class QueryResult
	 * or one of its subclasses).
	 */
	public Query()
		{
		// constructor default values

		subtreeBluepages = DEFAULT_SUBTREE_BLUEPAGES;

		jndiPropertiesBluepages= new Properties();

		jndiPropertiesBluepages.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, DEFAULT_INITIAL_CONTEXT_FACTORY);

		jndiPropertiesBluepages.setProperty(javax.naming.Context.PROVIDER_URL, DEFAULT_PROVIDER_URL_BLUEPAGES);

		// turn JNDI connection pooling on (enabled)
		jndiPropertiesBluepages.setProperty("com.sun.jndi.ldap.connect.pool", "true");

		subtreeBluegroups = DEFAULT_SUBTREE_BLUEGROUPS;

		jndiPropertiesBluegroups= new Properties();

		jndiPropertiesBluegroups.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, DEFAULT_INITIAL_CONTEXT_FACTORY);

		jndiPropertiesBluegroups.setProperty(javax.naming.Context.PROVIDER_URL, DEFAULT_PROVIDER_URL_BLUEGROUPS);

		// turn JNDI connection pooling on (enabled)
		jndiPropertiesBluegroups.setProperty("com.sun.jndi.ldap.connect.pool", "true");

		// Used for BluePages searches; subtree scope finds entries at any depth below the base.
		defaultConstraints = new SearchControls();
		defaultConstraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// null means all attributes of each entry are returned
		defaultConstraints.setReturningAttributes(null);

		bluegroupsDesiredAttributeNames = 
				new String[] { "objectClass", "cn", "o", "ou", "businessCategory", "description", "owner", "seeAlso" };

		// Group searches return only the base attributes, never the member or subgroup lists.
		bluegroupNoMembersConstraints = new SearchControls();
		bluegroupNoMembersConstraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		bluegroupNoMembersConstraints.setReturningAttributes(bluegroupsDesiredAttributeNames);

		// One slot longer than the base list; the base names go to the front and the extra
		// attribute into the last slot. Example: 8 base names give 9, with "uniqueMember" at index
		// 8.
		bluegroupsWithMembersAttributeNames = new String[bluegroupsDesiredAttributeNames.length + 1];
		arrayCopy(bluegroupsDesiredAttributeNames, bluegroupsWithMembersAttributeNames);
		bluegroupsWithMembersAttributeNames[bluegroupsDesiredAttributeNames.length] = "uniqueMember";

		// Same layout as above, with "uniqueGroup" at index 8.
		bluegroupsWithSubgroupsAttributeNames = new String[bluegroupsDesiredAttributeNames.length + 1];
		arrayCopy(bluegroupsDesiredAttributeNames, bluegroupsWithSubgroupsAttributeNames);
		bluegroupsWithSubgroupsAttributeNames[bluegroupsDesiredAttributeNames.length] = "uniqueGroup";

		}                  // end Query constructor

	//                                                           ---+--
	/** copies the elements of source into the start of destination; does nothing if either is null or destination is too short */
	private void arrayCopy(Object[] source, Object[] destination)
		{
		// When either array is null, or destination is shorter than source, destination is left as
		// it is.
		if (source == null || destination == null )
			{                                                 // preliminary sanity check (valid arrays)
			// rely on original constructor values
			}                                                 // end if arrays are null (would throw exception if not sanity-checked first)
		else if ( source.length <= destination.length )
			{
			int arrayIndex= 0;
			for (arrayIndex= 0; arrayIndex < source.length; arrayIndex++)
				{
				destination[arrayIndex]= source[arrayIndex];
				}                                   // end for 
			}                      // end arrays are non-null, and destination is large enough; this avoids the range checking exceptions
		}                  // end arrayCopy

	//                                                           ---+--
	/**
	 * Use this method to do a SEARCH
	 * (indeterminate number of answers expected) in the BluePages LDAP repository.
	 *
	 * @param target the search target to look for. uses a filter style syntax.
	 */
	public void bluepagesSearchFor(String target, Class requestedClass)
	throws W3JavaException
		{
		execute(InquiryType.SEARCH, DataType.BLUEPAGES, target, requestedClass);

		}                  // end bluepagesSearchFor

	//                                                           ---+--
	/**
	 * use this method to do a LOOKUP 
	 * (expect one answer) in the BluePages LDAP repository.
	 *
	 * @param dn: the target to look up, expressed in the LDAP Distinguished Name (DN) uniquely identified name.
	 */
	public void bluepagesLookup(String dn, Class requestedClass)
	throws W3JavaException
		{
		execute(InquiryType.LOOKUP, DataType.BLUEPAGES, dn, requestedClass);
		
		}                  // end bluepagesLookup


	//                                                           ---+--
	/**
	 * Use this method to do a LOOKUP
	 * (expect one answer) in the BlueGroups LDAP repository.
	 *
	 * @param dn: the target to look up, expressed in the LDAP Distinguished Name (DN) uniquely identified name.
	 */
	public void bluegroupsLookup(String dn, Class requestedClass)
	throws W3JavaException
		{
		execute(InquiryType.LOOKUP, DataType.BLUEGROUPS, dn, requestedClass);
		
		}                  // end bluegroupsLookup


	//                                                           ---+--
	/**
	 * Use this method to do a SEARCH
	 * (indeterminate number of answers expected) in the BlueGroups LDAP repository.
	 *
	 * @param target the search target to look for. uses a filter style syntax.
	 */
	public void bluegroupsSearchFor(String target, Class requestedClass)
	throws W3JavaException
		{
		execute(InquiryType.SEARCH, DataType.BLUEGROUPS, target, requestedClass);

		}                  // end bluegroupsSearchFor


	//                                                           ---+--
	/**
	 * use this method to do a LOOKUP AND POPULATION
	 * (indeterminate number of answers expected, but each answer can be populated via a _secondary_
	 * lookup) in the BlueGroups LDAP repository.
	 *
	 * @param groupDN: the target to look up, expressed in the LDAP Distinguished Name (DN) uniquely identified name.
	 */
	public void bluegroupPopulateMembers(String groupDN, Class requestedClass)
	throws W3JavaException
		{
		execute(InquiryType.POPULATE_MEMBERS, DataType.BLUEGROUPS, groupDN, requestedClass);
		}                  // end bluegroupPopulateMembers


	//                                                           ---+--
	/**
	 * use this method to do a LOOKUP AND POPULATION
	 * (indeterminate number of answers expected, but each answer can be populated via a _secondary_
	 * lookup) in the BlueGroups LDAP repository.
	 *
	 * @param groupDN: the target to look up, expressed in the LDAP Distinguished Name (DN) uniquely identified name.
	 */
	public void bluegroupPopulateSubgroups(String groupDN, Class requestedClass)
	throws W3JavaException
		{
		execute(InquiryType.POPULATE_SUBGROUPS, DataType.BLUEGROUPS, groupDN, requestedClass);
		}                  // end bluegroupPopulateSubgroups

	//                                                           ---+--
	/**
	 * Private method to do a lookup or search, depending on the path taken to get here.  Do the actual lookup
	 * in LDAP as well.
	 *
	 * @param inquiryType the type of query - lookup, search, populate members, subgroups.
	 * @param dataType the data type to use to do the query - bluepages or bluegroups.
	 * @param target the search filter, or the DN for lookups and populations.
	 */
	private void execute(final InquiryType inquiryType, final DataType dataType, final String target, final Class requestedClass)
	throws W3JavaException
		{
		// Every call replaces the previous results. A target that is not found ends with zero
		// results and no exception; any other naming failure becomes a W3JavaException.
		DirContext queryContext          = null;             // LDAP directory context (to query with)
		String qualifiedDN               = null;             // the DN to do the query against, 
		// could either be a user-specified one or a constructed one from a SEARCH
		Attributes attributes            = null;             // attributes of the current entry
		NamingEnumeration results        = null;             // result, when doing a search: enumeration of results found

		// #1: sanity check input

		if (!QueryResult.class.isAssignableFrom(requestedClass))
			{
			// Rejected before the results are cleared, so earlier results survive this error.
			final String requestedClassName = requestedClass.getName();
			throw new W3JavaException("objects of the requested class " + requestedClassName + 
					" are not instances of QueryResult" );
			}                  // end requested class is not of type QueryResult

		// #2: blank out any results
		
		initializeResult();

		// initializeResult has already run, so a null target clears the previous results before
		// throwing.
		if (target == null)
			{
			throw new W3JavaException("search target not specified.");
			}           // end target not specified

		try // #3: try block for the lookup
			{
			// #4: open the connection

			if (dataType == DataType.BLUEPAGES)
				{                                        // if this is a Bluepages connection ...
				if ( cachedContextBluepages == null)
					{                                     // if no connection open ...
					queryContext = new InitialDirContext(jndiPropertiesBluepages);
					// The first call against each server opens a context that is not cached, so
					// the finally block closes it again; only from the second call on is a new
					// context kept. Example: call 1 opens and closes, call 2 opens and caches,
					// call 3 reuses it.
					if (timesUsedCachedContextBluepages > 0)
						{
						// re-use this the next time - reuse the same connection
						cachedContextBluepages = queryContext;
						}
					}                  // end if no connection exists
				else
					{ // else use existing connection
					queryContext = cachedContextBluepages;
					}                  // end else if connection exists, re-use it
				}                     // end if this is a BluePages connection
			else
				{                                        // Assume that this is a Bluegroups connection ...
				if ( cachedContextBluegroups == null)
					{                                     // if no connection open ...
					queryContext = new InitialDirContext(jndiPropertiesBluegroups);
					// Same rule as for BluePages, driven by the BlueGroups counter.
					if (timesUsedCachedContextBluegroups > 0)
						{
						// re-use this the next time - reuse the same connection
						cachedContextBluegroups = queryContext;
						}
					}
				else
					{ // else use existing connection
					queryContext = cachedContextBluegroups;
					}                  // end else if connection exists, re-use it
				}                     // end if this is a BlueGroups connection

			// #5: do the LOOKUP or SEARCH
			
			boolean hasMore = false;        // set while the single target DN of a lookup still has to be read

			if (inquiryType == InquiryType.SEARCH && dataType == DataType.BLUEPAGES )
				{ // BluePages SEARCH case
				// perform query using connection, return enum of results
				results = queryContext.search(subtreeBluepages, target, defaultConstraints); 
				} // end if Bluepages SEARCH case
			else if ( inquiryType == InquiryType.LOOKUP  && dataType == DataType.BLUEPAGES ) 
				{ // BluePages LOOKUP case
				// A lookup needs no search. The flag makes the loop below run once and read the
				// target DN directly.
				hasMore= true;
				} // end if Bluepages LOOKUP case
			else if ( inquiryType == InquiryType.SEARCH && dataType == DataType.BLUEGROUPS )
				{ // BlueGroups SEARCH case
				// perform query using connection, return enum of results
				results = queryContext.search(subtreeBluegroups, target, bluegroupNoMembersConstraints);
				} // end if BlueGroups SEARCH case
			else if ( inquiryType == InquiryType.LOOKUP  && dataType == DataType.BLUEGROUPS ) 
				{ // BlueGroups LOOKUP case
				hasMore= true;
				} // end if BlueGroups LOOKUP case
			else if ( inquiryType == InquiryType.POPULATE_MEMBERS && dataType == DataType.BLUEGROUPS ) 
				{ // BlueGroups Populate People Members case
				hasMore= true;
				} // end if BlueGroups People Members case
			else if ( inquiryType == InquiryType.POPULATE_SUBGROUPS && dataType == DataType.BLUEGROUPS ) 
				{ // BlueGroups Populate Sub-Groups Members case
				hasMore= true;
				} // end if BlueGroups Sub-group Populate case
			else
				{
				// Reached for the populate types with BluePages; only BlueGroups entries can be
				// populated.
				throw new W3JavaException("unsupported query configuration");
				}                  // end if unsupported query configuration

			// results is set only in the two SEARCH cases and hasMore only in the four
			// lookup-style cases, so each clause reads just the variable its own case set.
			// Lookup-style cases run exactly one pass because hasMore is cleared at the end of it.
			while (   (dataType == DataType.BLUEPAGES && inquiryType == InquiryType.SEARCH && results.hasMore()) 
					   || (dataType == DataType.BLUEPAGES && inquiryType == InquiryType.LOOKUP && hasMore) 
					   || (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.SEARCH && results.hasMore()) 
					   || (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.LOOKUP && hasMore) 
					   || (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.POPULATE_MEMBERS && hasMore) 
					   || (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.POPULATE_SUBGROUPS && hasMore) 
					   ) 
				{
				if ((dataType == DataType.BLUEPAGES && inquiryType == InquiryType.SEARCH )
					|| (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.SEARCH )
					)
					{ // SEARCH case
					SearchResult sr = (SearchResult) results.next();     // search result - complex, includes get name, attrs
					String resultDN = sr.getName(); // name of the entry, relative to the search base
					if ( resultDN == null  )
						{
						throw new W3JavaException("name of SearchResult is null");
						}                  // end name is invalid
					String subtreeDN = null;
					if (dataType == DataType.BLUEPAGES)
						{
						subtreeDN = subtreeBluepages;
						}
					else
						{
						subtreeDN = subtreeBluegroups;
						}
					// Search names are relative to the search base, so the base is appended to
					// form a full DN. Example: "cn=x" under the BlueGroups default becomes
					// "cn=x,ou=memberlist,ou=ibmgroups,o=ibm.com". An empty subtree leaves the
					// name unchanged.
					if (subtreeDN.length() > 0 )
						{
						qualifiedDN = resultDN + "," + subtreeDN;
					} // end if a subtree is set, append it to the name
					else
						{
						qualifiedDN = resultDN;
						} // end if subtree not specified, leave the DN portion as-is
					attributes = sr.getAttributes();     // search replies always will have attrs (unless user
					// specified the case of no attributes returned)
				} // end if search case
				else
					{ // ELSE LOOKUP case
					// the target is already a full DN
					qualifiedDN = target;

					if (dataType == DataType.BLUEPAGES)
						{                                     // BluePages LOOKUP case
						attributes = queryContext.getAttributes(qualifiedDN);
						}                     // end if BluePages LOOKUP case
					else if (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.LOOKUP)
						{                                     // BlueGroups LOOKUP case
						// A plain group lookup leaves out uniqueMember and uniqueGroup, as group
						// searches do. Each populate case adds only the one list it expands.
						attributes = queryContext.getAttributes(qualifiedDN,	bluegroupsDesiredAttributeNames);
						}                     // end else if BlueGroups LOOKUP case
					else if (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.POPULATE_MEMBERS)
						{                                     // BlueGroups Population of People case
						attributes = queryContext.getAttributes(qualifiedDN,	bluegroupsWithMembersAttributeNames); 
						}
					else if (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.POPULATE_SUBGROUPS)
						{                                     // BlueGroups Population of SubGroups case
						attributes = queryContext.getAttributes(qualifiedDN,	bluegroupsWithSubgroupsAttributeNames); 
						}                     // end else if BlueGroups Population of SubGroups case
					else
						{
						// Unreachable given the checks above; the same combinations were already
						// rejected before the loop.
						throw new W3JavaException("unsupported query configuration");
						}
					// Ends the loop after this single entry.
					hasMore = false; // force loop exit (lookup style query here)
					} // end else look-up case
					
				if (attributes == null)
					{
					throw new W3JavaException("attributes of queried object are null");
					}           // end attributes undefined
				else if ((dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.POPULATE_MEMBERS)
					|| (dataType == DataType.BLUEGROUPS && inquiryType == InquiryType.POPULATE_SUBGROUPS)
					)
					{	
					// Sub query position. Don't just add - we need to do a sub query and add the sub query results instead.
					// Create new sub-query object.
					Attribute listToSubQuery = null;
					if (inquiryType == InquiryType.POPULATE_MEMBERS)
						{
						// Present only because the populate cases asked for the widened attribute
						// lists.
						listToSubQuery = attributes.get("uniqueMember");
						}
					else if (inquiryType == InquiryType.POPULATE_SUBGROUPS)
						{
						listToSubQuery = attributes.get("uniqueGroup");
						}
			
					// A group without the requested attribute gives zero results, not an error. In
					// the populate cases the group entry itself is never added, only the entries
					// it refers to.
					if (listToSubQuery != null)
						{
						// One sub-query serves every listed DN. Each execute on it clears its
						// earlier result, so after each lookup it holds at most that one entry.
						// Its own context caching starts with the second lookup, and close() below
						// releases it.
						final Query subQuery = new Query();
		
						final NamingEnumeration toSubQueryEnum = listToSubQuery.getAll();
			
						while ( toSubQueryEnum.hasMore() )
							{
							final String subItemDN = (String) toSubQueryEnum.next();
			
							if ( inquiryType == InquiryType.POPULATE_MEMBERS )
								{
								// Members are looked up in BluePages with all attributes.
								// Subgroups are looked up in BlueGroups with the base list only,
								// so their own members and subgroups are not expanded.
								subQuery.execute(InquiryType.LOOKUP, DataType.BLUEPAGES, subItemDN, requestedClass);
								}
							else if ( inquiryType == InquiryType.POPULATE_SUBGROUPS )
								{
								subQuery.execute(InquiryType.LOOKUP, DataType.BLUEGROUPS, subItemDN, requestedClass);
								}
			
							// A listed DN that does not exist leaves the sub-query empty, because
							// NameNotFoundException is swallowed, and is skipped. A DN already
							// among the DN keys stored by addResult is skipped too, so repeats in
							// the list are added once.
							if (subQuery.getSize() == 1 && ! hasResultDN(subItemDN) )
								{
								addResult(subQuery.getFirstResult());
								}
							}
			
						subQuery.close();
						}
					}
				else
					{ // Not a sub query position, add to collection.
					// requestedClass was checked above to be assignable to QueryResult.
					final QueryResult qResult= QueryResult.createInstance(requestedClass, qualifiedDN, attributes);
					addResult(qResult);
					}
				} // end while there are more answers.
			} // end try clause
		catch (NameNotFoundException e)
			{ // not found: leave the result empty, without exception
			} // end_catch NameNotFoundException 
		catch (NamingException qse)
			{                                                     // else unrecoverable exception, kill connection
			// inform higher levels
			if (cachedContextBluepages != null) { try { cachedContextBluepages.close(); } catch (NamingException ce) { } cachedContextBluepages = null;  }   // get rid of corrupt connection
			// Both cached contexts are closed and dropped, for both servers whatever this call used.
			// Because of that, the finally block no longer sees queryContext as cached and closes it
			// (a second close does nothing), and the next call opens a fresh context.
			if (cachedContextBluegroups != null) { try { cachedContextBluegroups.close(); } catch (NamingException ce) { } cachedContextBluegroups = null;  } // get rid of corrupt connection
			throw new W3JavaException("JNDI (LDAP) Naming Exception", qse);
			} // end catch (NamingException qse)
		finally 
			{
			// always clean up the open connection/ldap context
			if ((queryContext != null) && (queryContext != cachedContextBluepages) && (queryContext != cachedContextBluegroups))
				{                   // if opened a noncached connection, try to close it
				// Cached contexts stay open for reuse here and are released only by close().
				try {
					queryContext.close();
					
					}            // end try to close connection
				catch (javax.naming.NamingException e)
					{
					}
				} // end if connection exists and is not cached
			// Counted in finally, so failed and not-found calls also advance the counter that
			// enables caching.
			if ( dataType == DataType.BLUEPAGES )
				{
				timesUsedCachedContextBluepages++;
				} // end if BluePages case
			else
				{
				timesUsedCachedContextBluegroups++;
				} // end else BlueGroups case

			}                     // end finally to check for open connection for close
		} // end execute


	//                                                           ---+--
	/**
	 * internal method used to blank out/initialize all the old query result hashes and list.
	 */
	void initializeResult()
		{
		// New collections are created rather than the old ones cleared, so an iterator taken
		// earlier still walks the previous list.
		resultsByDN       = new HashMap();
		resultsByShortName        = new HashMap();
		resultsByOrder        = new ArrayList();
		}

	//                                                           ---+--
	/**
	 * internal method used to append a result to all of the query results.
	 */
	void addResult(QueryResult resultObject)
		{
		// Both maps keep only the last result for a repeated DN or short name, while the ordered
		// list keeps every one, so getSize can exceed the number of map entries.
		resultsByDN.put(resultObject.getDN(), resultObject);
		resultsByShortName.put(resultObject.getShortName(), resultObject);
		resultsByOrder.add(resultObject);
		}

	//                                                           ---+--
	/**
	 * See if a result has been calculated for the given DN.
	 */
	boolean hasResultDN(String dn)
		{
		return resultsByDN.containsKey(dn);	
		}


	//                                                           ---+--
	/**
	 * gets the list of results as an iterator, in order given by addResult calls.
	 *
	 * This list is NOT sorted in any other order.
	 */
	public Iterator iterator()
		{
		Iterator result = null;           // result Iterator to return
		// Null only before the first execute, which is why an empty iterator is returned instead.
		if (resultsByOrder == null)
			{
			result = EMPTY_LIST.iterator();     // list blank out - empty iterator to return
			}                                // end if the results are blank
		else
			{
			result = resultsByOrder.iterator();  // results are valid - build iterator
			}                                // end if the results are not blank
		return result;           
		}              // end iterator

	//                                                           ---+--
	/**
	 * returns the number of results found.
	 */
	public int getSize()
		{
		int size = 0;
		// Null only before the first execute; reports zero results then.
		if (resultsByOrder == null)
			{
			size = 0;     // no results yet
			}                                // end if the results are blank
		else
			{
			size = resultsByOrder.size();  // results are valid
			}                                // end if the results are not blank
		return size;           
		}              // end getSize


	//                                                        ---+--
	/**
	 * given a short name, return the queryResult whose short name matches
	 * this.  Return null if none could be found.
	 */
	public QueryResult getResultByShortName(String shortName)
		{
		// Null only before the first execute.
		if (resultsByShortName == null)
			{
			return null;
			}           // no list yet
		else if (resultsByShortName.containsKey(shortName))
			{
			return (QueryResult) resultsByShortName.get(shortName);
			}
		else
			{
			return null;
			}           // not found        
		}              // end getResultByShortName


	//                                                           ---+--
	/**
	 * given a DN, return the queryResult whose full distinguished (DN) name matches
	 * this.  Return null if none could be found.
	 */
	public QueryResult getResultByDN(String dn)
		{
		// Null only before the first execute.
		if (resultsByDN == null)
			{
			return null;
			}           // no list yet
		else if (resultsByDN.containsKey(dn))
			{
			return (QueryResult) resultsByDN.get(dn);
			}
		else
			{
			return null;
			}           // not found        
		}              // end getResultByDN


	/**
	 * return the first result found, or null if there is none
	 */
	public QueryResult getFirstResult()
		{
		// First in the order addResult was called; after a populate call, the first listed entry
		// that was found.
		QueryResult result = null;  // no result found yet

		final Iterator iterator = iterator(); // response
		if (iterator.hasNext() )
			{
			result = (QueryResult) iterator.next();       // first result
			}
		return result;
		}              // end getFirstResult


	//                                                           ---+--
	/**
	 * get the URL of the LDAP server (including the port)
	 */
	public String getProviderUrlBluepages()
		{
		String result = jndiPropertiesBluepages.getProperty(javax.naming.Context.PROVIDER_URL);
		return result;
		}              // end getProviderUrl


	//                                                           ---+--
	/**
	 * get the URL of the LDAP server (including the port)
	 */
	public String getProviderUrlBluegroups()
		{
		String result = jndiPropertiesBluegroups.getProperty(javax.naming.Context.PROVIDER_URL);
		return result;
		}              // end getProviderUrl


	//                                                           ---+--
	/**
	 * set the URL of the LDAP server (including the port)
	 */
	public void setProviderUrlBluepages(String url)
		{
		// A new URL applies only to contexts opened later; a cached context stays connected to the
		// old server until close().
		jndiPropertiesBluepages.setProperty(javax.naming.Context.PROVIDER_URL, url);
		}              // end setProviderUrl

	//                                                           ---+--
	/**
	 * set the URL of the LDAP server (including the port)
	 */
	public void setProviderUrlBluegroups(String url)
		{
		// A new URL applies only to contexts opened later; a cached context stays connected to the
		// old server until close().
		jndiPropertiesBluegroups.setProperty(javax.naming.Context.PROVIDER_URL, url);
		}              // end setProviderUrl


	//                                                        ---+--
	/**
	 * get the DITs subtree where conversions will be constrained.
	 */
	public String getSubtreeBluepages()
		{
		return subtreeBluepages;
		}              // end getSubtreeBluepages

	//                                                        ---+--
	/**
	 * get the DITs subtree where conversions will be constrained.
	 */
	public String getSubtreeBluegroups()
		{
		return subtreeBluegroups;
		}              // end getSubtreeBluegroups


	//                                                        ---+--
	/**
	 * set the DITs subtree where conversions will be constrained for BluePages.
	 */
	public void setSubTreeBluepages(String newValue)
		{
		// Used as the search base and appended to each search result name; an empty value leaves
		// result names as returned.
		subtreeBluepages = newValue;
		}              // end setSubtree

	//                                                        ---+--
	/**
	 * set the DITs subtree where conversions will be constrained for BlueGroups.
	 */
	public void setSubTreeBluegroups(String newValue)
		{
		// Used as the group search base and appended to each group search result name.
		subtreeBluegroups = newValue;
		}              // end setSubtree

	//                                                        ---+--
	/**
	 * Close all connections for this query. 
	 */
	public void close()
		{

		// Each context is closed on its own, so a failure on one does not keep the other open.
		// Clearing the references makes the next execute open a new context.
		if (cachedContextBluepages != null)
			{
			try
				{
				cachedContextBluepages.close();    // immediate release connection (this is a cleanup method)
				}                                   // end try to close LDAP connection
			catch ( javax.naming.NamingException jne ) { } // never mind, the connection is dropped anyway
			cachedContextBluepages= null;    
			} // end if there is a cached context

		if (cachedContextBluegroups != null)
			{
			try
				{
				cachedContextBluegroups.close();    // immediate release connection (this is a cleanup method)
				}                                   // end try to close LDAP connection
			catch ( javax.naming.NamingException jne ) { } // never mind, the connection is dropped anyway
			cachedContextBluegroups= null;    
			} // end if there is a cached context

		}

	//                                                        ---+--
	//
	/**
	 * Dump out the result cache, one result after another
	 */
	public String toString()
		{
		StringBuffer result = new StringBuffer();  // that which will be returned as string
		final Iterator iterator = iterator();      // result cache
		while (iterator.hasNext())
			{

			final QueryResult qResult = (QueryResult) iterator.next();
			result.append(qResult.toString());  // dump out this results string value
			}              // end while there are more elements

		if (result.length() == 0)
			{
			result.append("[no results cached]");
			}                  // end if the result string is blank
		return result.toString();
		}              // end toString

	// ---+----1----+----2----+----3----+----4----+----5----+----6----+----7----+----8
	/** Make sure that we close all JNDI resources associated with this object. */
	protected void finalize() 
		{ 
		// finalize may run late or not at all, so callers should call close() themselves.
		close();
		}

	

	static final String CODE_VERSION = "$Id: Query.java,v 1.35 2006/06/15 20:31:33 devuser Exp $";


	/** prints the schema attributes of the GROUPOFUNIQUENAMES class of the BlueGroups server to standard output */
	public void loadSchema()
		{
		// Opens its own context instead of the cached ones, and closes it. A NamingException is only
		// printed; the caller gets no error.
		DirContext ctx = null;
		DirContext schema = null;
		try
			{

		// open a connection to bluegroups
		ctx = new InitialDirContext(jndiPropertiesBluegroups);

		schema = ctx.getSchema("");

		// Path of the class definition inside the schema context returned by getSchema.
		DirContext objectSchema = (DirContext) schema.lookup("ClassDefinition/GROUPOFUNIQUENAMES");

		Attributes schemaAttributes = objectSchema.getAttributes("");

		NamingEnumeration en = schemaAttributes.getAll();

		while (en.hasMore()) 
			{
			Attribute attribute = (Attribute)en.next();

			System.out.println(attribute.getID() );

			NamingEnumeration en2 = attribute.getAll();

			while (en2.hasMore()) 
				{
				System.out.println("  " + en2.next());
				}
			}
		}
	catch (NamingException ne)
		{
		ne.printStackTrace();
		}
	finally
		{
		// The schema context holds the connection too; the class definition looked up in it shares it.
		if (schema != null) try { schema.close(); } catch (NamingException ne) { }
		if (ctx != null) try { ctx.close(); } catch (NamingException ne) { }
		}
		}

	}                  // end Query class definition

package com.ibm.extremeblue.w3java;

import java.util.Iterator;

// This class is the superclass for all Query classes that only perform specific types of queries.
// W.R.T. Bluepages entities, each Query class can only deal with one type of entity.
// The Query classes only provide a narrow set of user search API's focused on just that type of entity.
// Subclasses run their lookups and searches through the embedded Query object.
public abstract class AbstractSpecializedQuery {
	// Each instance has its own embedded Query object.
	protected Query query = null;

	/**
	 * Constructor which should be called by all subclasses. Initializes the
	 * internal variables.
	 * 
	 */
	public AbstractSpecializedQuery() {
		// Each instance builds its own Query here, so subclass methods can use query without a
		// null check and results are kept per instance.
		query = new Query();
	}

	static final String CODE_VERSION = "$Id: AbstractSpecializedQuery.java,v 1.8 2006/06/02 18:33:16 devuser Exp $";

	/**
	 * This method performs a lookup query by distinguished name (DN) of
	 * the entity to be looked up. After the lookup completes, results can be
	 * obtained from one of the getXXX() methods or the iterator() method.
	 * 
	 * @param dn
	 *            the distinguished name (DN) of the entity to look up.
	 * @throws W3JavaException
	 */
	public abstract void lookup(String dn) throws W3JavaException;

	/**
	 * Reminds the developer that user-accessible methods in subclasses whose
	 * names begin with "searchFor" make a single call to
	 * Query.bluepagesSearchFor().
	 */
	protected abstract void reminderSearchFor();

	/**
	 * Reminds the developer that subclasses provide a getFirst() method which
	 * wraps Query.getFirstResult().
	 */
	protected abstract void reminderGetFirst();

	/**
	 * Reminds the developer that subclasses provide a getByDN() method which
	 * wraps Query.getResultByDN().
	 */
	protected abstract void reminderGetByDN();

	/**
	 * Reminds the developer that subclasses provide a getByShortName() method
	 * which wraps Query.getResultByShortName().
	 */
	protected abstract void reminderGetByShortName();

	/**
	 * Reminds the developer that subclasses provide result cleanup.
	 */
	protected abstract void reminderCleanupResults();

	/**
	 * Wrapper for the Query's iterator method.
	 * 
	 * @return an iterator over the results of the embedded Query
	 */
	public Iterator iterator() {
		// Delegates to the embedded Query, so it walks the results of the last lookup or search
		// made through this instance.
		return query.iterator();
	}

	/**
	 * Closes the embedded Query by invoking Query.close().
	 */
	public void close() {
		// The same embedded Query stays referenced after close(); no new Query is created.
		query.close();
	}

	/**
	 * The Java runtime invokes this method before releasing object memory. It
	 * relies on close() to do the heavy lifting.
	 */
	protected void finalize() {
		// Runs close() even if the caller already closed this instance, so Query.close() is then
		// called a second time.
		close();
	}

	/**
	 * Convert the object into a String.
	 * 
	 * @return the String description of the embedded Query
	 */
	public String toString() {
		return query.toString();
	}
}

package com.bravoria.ClearCaseJBFAddin;

import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ProjectStore
{
	public static final boolean	IsWindows	= System.getProperty( "os.name" ).toLowerCase().startsWith( "win" );

	/**
	 * NO_STATUS marks a url held in the store whose status is not yet known.
	 */
	public static final int			NO_STATUS	= -1;
	public static final int			VIEW_PRIVATE	= 0;
	public static final int			VERSION	= 1;
	public static final int			DERIVED_OBJECT	= 2;
	public static final int			DERIVED_OBJECT_VERSION	= 3;
	public static final int			CHECKED_OUT	= 4;
	public static final int			SLINK	= 5;
	public static final int			HIJACKED	= 6;
	public static final int			VIEW_ROOT			= 7;

	// urlMap contains a map of url objects with the scm status
	protected Map				urlMap					= Collections.synchronizedMap( new HashMap() );

	/**
	 * add a url not in the store
	 * 
	 * @param url
	 *           Url
	 */
	public void addUrl( Url url )
	{
		// put replaces an existing entry, so re-adding a known url resets its status to NO_STATUS.
		// fillIn does this for every url below the node it is given.
		urlMap.put( url, new Integer( NO_STATUS ) );
	}

	/**
	 * remove an existing url, does nothing if not there
	 * 
	 * @param url
	 *           Url
	 */
	public void removeUrl( Url url )
	{
		urlMap.remove( url );
	}

	/**
	 * check whether the given url is in the store
	 * 
	 * @param url
	 *           Url
	 * @return boolean true on success, false otherwise
	 */
	public boolean isUrlInProject( Url url )
	{
		boolean inProj = false;
		// Every value stored through this class is a non-null Integer, so a null from get means
		// the url is absent.
		if( urlMap.get( url ) != null )
		{
			inProj = true;
		}
		return inProj;
	}

	/**
	 * @return int number of urls in the store
	 */
	public int getUrlCount()
	{
		return urlMap.size();
	}

	/**
	 * update the scm status attached to an url.
	 * 
	 * @param currentUrl
	 *           Url
	 * @param sccStatus
	 *           int
	 * @return boolean true if found url and did status update, false otherwise
	 */
	public boolean updateSCCStatus( Url currentUrl, int sccStatus )
	{
		boolean bStatusUpdate = false;

		if( isUrlInProject( currentUrl ) )
		{
			// NO_STATUS is refused, so a known status cannot be reset to -1 here; addUrl does
			// that. A url not already in the store is never added by this method.
			if( sccStatus != NO_STATUS )
			{
				urlMap.put( currentUrl, new Integer( sccStatus ) );
				bStatusUpdate = true;
			}
		}
		return bStatusUpdate;
	}

	/**
	 * Retrieve the cached scm status of an url
	 * 
	 * @param currentUrl
	 *           Url
	 * @return int
	 */
	public int getSCCStatus( Url currentUrl )
	{
		int sccStatus = NO_STATUS;
		// An absent url and a url of unknown status both yield NO_STATUS; use isUrlInProject to
		// tell them apart.
		Integer sccStatusInteger = ( Integer ) urlMap.get( currentUrl );
		if( sccStatusInteger != null )
		{
			sccStatus = sccStatusInteger.intValue();
		}
		return sccStatus;
	}

	/**
	 * Method containsFileWithState works out whether any of the files currently being managed match the given
	 * status
	 * 
	 * @param sccStatus
	 *           int
	 * @return boolean true if one or more files match the given status, false otherwise
	 */
	public boolean containsFilesWithState( int sccStatus )
	{
		// containsValue compares with Integer.equals, so any Integer of the same value matches.
		// The scan is linear in the store size.
		return urlMap.containsValue( new Integer( sccStatus ) );
	}

	/**
	 * retrieve a list of all url's matching the given status
	 * 
	 * @param sccStatus
	 *           int
	 * @return Vector which contains Url's with the given status
	 */
	public Vector getUrls( int sccStatus )
	{
		Vector vURLs = new Vector();
		synchronized( urlMap )
		{
			Set entrySet = urlMap.entrySet();
			Iterator entrySetIterator = entrySet.iterator();
			Integer sccSearchStatusInt = new Integer( sccStatus );
			Map.Entry currentEntry = null;
			while( entrySetIterator.hasNext() )
			{
				currentEntry = ( Map.Entry ) entrySetIterator.next();
				// A compareTo result of 0 means equal values. The order of the returned Vector follows
				// HashMap iteration and is unspecified.
				if( ( ( Integer ) currentEntry.getValue() ).compareTo( sccSearchStatusInt ) == 0 )
				{
					vURLs.addElement( currentEntry.getKey() );
				}
			}
		}
		return vURLs;
	}

	/**
	 * retrieve a list of all url's in store
	 * 
	 * @return Vector which contains all Url's
	 */
	public Vector getAllUrls()
	{
		Vector vURLs = new Vector();
		synchronized( urlMap )
		{
			Set entrySet = urlMap.entrySet();
			Iterator entrySetIterator = entrySet.iterator();
			Map.Entry currentEntry = null;
			while( entrySetIterator.hasNext() )
			{
				currentEntry = ( Map.Entry ) entrySetIterator.next();
				vURLs.addElement( currentEntry.getKey() );
			}
		}
		return vURLs;
	}

	/**
	 * used to recursively fill in the urls contained below a node in the project view in our internal data
	 * structure
	 * 
	 * @param node
	 *           Node
	 */
	public void fillIn( Node node )
	{
		// Recurses through the whole subtree. Only FileNode and Project nodes contribute urls;
		// other nodes only pass on their children. A PackageNode contributes only its displayed
		// children.
		if( node instanceof FileNode )
		{
			addUrl( ( ( FileNode ) node ).getUrl() );
		}
		else if( node instanceof Project )
		{
			addUrl( ( ( Project ) node ).getUrl() );
		}

		Node[] nodes = null;

		// if this is a PackageNode, use only the children actually displayed in the viewer
		if( node instanceof PackageNode )
		{
			nodes = node.getDisplayChildren();
		}
		else
		{
			nodes = node.getChildren();
		}

		int length = nodes.length;
		for( int j = 0; j < length; j++ )
		{
			fillIn( nodes[j] );
		}
	}

	/**
	 * check the current store state with the given nodes. Urls below the node that are not yet in the store
	 * are added, store urls no longer below the node are removed
	 * 
	 * @param node
	 *           Node
	 * @return Vector which contains the urls newly added to the store
	 */
	public synchronized Vector checkStore( Node node )
	{
		Vector vModifiedObject = new Vector();

		// create a temporary Map which will contain all urls below the node
		HashMap tmpFileUrl = new HashMap();

		getAllUrlsFromNode( node, tmpFileUrl );

		// iterate over the temporary containing all Urls taken from nodes
		Map.Entry currentEntry;
		Set entrySet = tmpFileUrl.entrySet();
		Iterator entrySetIterator = entrySet.iterator();
		while( entrySetIterator.hasNext() )
		{
			// Only urls new to the store are added; those already present keep their cached
			// status.
			currentEntry = ( Map.Entry ) entrySetIterator.next();
			// urls not yet in the store are added
			if( !urlMap.containsKey( currentEntry.getKey() ) )
			{
				Url url = ( Url ) currentEntry.getKey();
				addUrl( url );
				vModifiedObject.add( url );
			}
		}

		// iterate over the store and check whether a store item is available as a node item
		// The map's own lock is held while iterating, so other threads' adds, removes and updates
		// wait for the loop instead of breaking it.
		synchronized( urlMap )
		{
			Iterator myIterator = urlMap.entrySet().iterator();
			// Removal goes through the iterator, the only way to delete while iterating without a
			// ConcurrentModificationException. This runs after the additions, and the new urls are in
			// tmpFileUrl, so they survive. Removed urls are not reported in the returned Vector.
			while( myIterator.hasNext() )
			{
				currentEntry = ( Map.Entry ) myIterator.next();
				if( !tmpFileUrl.containsKey( currentEntry.getKey() ) )
				{
					myIterator.remove();
				}
			}
		}
		return vModifiedObject;
	}

	/**
	 * helper method to traverse a given node and pull out additional values for the map
	 * 
	 * @param node
	 *           Node the current node
	 * @param hMap
	 *           HashMap the map which will contain the nodes
	 */
	protected void getAllUrlsFromNode( Node node, HashMap hMap )
	{
		if( node instanceof FileNode )
		{
			// Values are null because the map serves as a set of urls, and checkStore tests
			// membership with containsKey.
			hMap.put( ( ( FileNode ) node ).getUrl(), null );
		}
		else if( node instanceof Project )
		{
			hMap.put( ( ( Project ) node ).getUrl(), null );
		}

		Node[] nodes = null;

		// if this is a PackageNode, use only the children actually displayed in the viewer
		if( node instanceof PackageNode )
		{
			nodes = node.getDisplayChildren();
		}
		else
		{
			nodes = node.getChildren();
		}

		int length = nodes.length;
		for( int j = 0; j < length; j++ )
		{
			getAllUrlsFromNode( nodes[j], hMap );
		}
	}
}

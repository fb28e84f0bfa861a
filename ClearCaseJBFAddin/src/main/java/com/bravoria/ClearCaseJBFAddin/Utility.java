package com.bravoria.ClearCaseJBFAddin;

import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * This class contains some utility functions for the ClearCaseJBuilder.
 * 
 */
public class Utility {
    /** The ResourceBundle to load texts from. **/
    static ResourceBundle res = 
        ResourceBundle.getBundle("com.bravoria.ClearCaseJBFAddin.Res");
    /** String representations of the different properties used in the addin **/
    public final static String[] addinPropertyStrings = {"keep.files","checkin.identical","reserved.checkout","use.ucm"};
    /** The content of the different properties used in the addin **/
    public final static boolean[] addinPropertyFlags = {true,false,true,false};
    /** the file name of the property file **/
    public final static String propertyFileName = "jbuilderclearcase.properties";
    /** property set used to hold the data read from the propety file.*/
    private static Properties addinProperties = new Properties();
    /** A set used to keep all URLs when collecting them **/
    public static HashSet mHashSet = new HashSet(128, 2); 
    
    /****************************************************************************
     * Bodies of Methods 
     ****************************************************************************/

    /**
     * This method returns the canonical file name of an Url, or null if
     * the url has no file or the path can't be resolved.
     * Throws IllegalArgumentException if url is null.
     */
    public final static String getFilename(Url url) {
        // Stays null when the url has no file object or the canonical path cannot be resolved.
        String filename = null;
        
        // Check to see if what passed in for url is null
        if ( url == null )
            throw new IllegalArgumentException(res.getString("Url_cannot_be_null"));

        File fileObject = url.getFileObject();
        try {
            if ( fileObject != null )
                filename = fileObject.getCanonicalPath();
        } catch (Exception ex) {
            // Failures are printed instead of thrown, so callers must handle a null result.
            System.out.println(res.getString("Unexpected") +
                               ex.getClass().getName() +
                               res.getString("getting_filename_") +
                               ex.getMessage());
        }

        return filename;
    }

  /**
     * This method returns the parent path name of an Url, or null if
     * the url has no file or no parent.
     * Throws IllegalArgumentException if url is null.
     */
    public final static String getPathName(Url url) {
        String pathName = null;
        
        // Check to see if what passed in for url is null
        if ( url == null )
            throw new IllegalArgumentException(res.getString("Url_cannot_be_null"));

        // getParent gives null for a path without a parent, such as a file system root.
        File fileObject = url.getFileObject();
        try {
            if ( fileObject != null )
                pathName = fileObject.getParent();
        } catch (Exception ex) {
            // Reuses the "getting filename" text, so the log does not say the parent path was
            // being read.
            System.out.println(res.getString("Unexpected") +
                               ex.getClass().getName() +
                               res.getString("getting_filename_") +
                               ex.getMessage());
        }

        return pathName;
    }

    /**
     * Recursive methods to collect all file node urls of the whole tree.
     * This method operated on the project node array of the context menu
     * @param nodes     Array of the node which might represent java files
     * @param urlvector Vector which is filled with all found java file urls.   
     */
    public final static void getAllUrls (Node[] nodes, Vector urlvector) {
        // The set is static and shared by every call, so it is emptied before collecting to drop
        // leftovers and again afterwards to release the nodes. With capacity 128 and load factor 2
        // it grows only after more than 256 entries.
        mHashSet.clear();
        // A node reached through both children and display children is added once. The set's
        // iteration order is unspecified, so urlvector is not in tree order, and entries already
        // in urlvector are kept.
        getAllUrls(nodes, mHashSet);
        Iterator iter = mHashSet.iterator();
        while ( iter.hasNext() )
            urlvector.add(iter.next());
        // Delete set.
        mHashSet.clear();
    }

    /**
     * Recursive method to call the method to collect all file node urls of the whole tree.
     * This method operates on a set to disallow duplicates.
     * @param nodes     Array of the node which might represent java files
     * @param nodeSet   Set which is filled with all found file and project nodes.   
     */
    private final static void getAllUrls (Node[] nodes, HashSet nodeSet) {
        for (int i=0; i<nodes.length; i++){
            // Project nodes are added but not descended into, so files below a nested project are
            // not collected; an empty array adds nothing.
            Node node = nodes[i];
            // Check for FileNode or Project Node which represent a single file
            if (node instanceof FileNode)
                nodeSet.add(node);
            else if (node instanceof Project)
                nodeSet.add(node);
            // Descend into the children of every node except projects
            if (!(node instanceof Project))
                getAllUrls(node.getChildren(), nodeSet);
            // Packages also contribute their display children
            if (node instanceof PackageNode) {
                getAllUrls(node.getDisplayChildren(), nodeSet);
            }
        }
    }

    /**
     * Function for centering a dialog on the screen.
     * @param dialog JDialog to be centered.
     */
    public static final void centerDialog(JDialog dialog)
    {
      java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      java.awt.Dimension frameSize = dialog.getPreferredSize();
      // Example: a 1024x768 screen and a 400x300 dialog give the location (312, 234); a dialog
      // larger than the screen gets a negative origin.
      dialog.setLocation((screenSize.width - frameSize.width ) / 2,(screenSize.height - frameSize.height ) / 2);
    }

   /**
    * read properties from the property file in the user's home directory
    * @return weher reading was successful or not
    */
    public static boolean readProperties() throws IOException
    {
        FileInputStream in = null;
        String completeFileName;
            
        // For a home directory /home/u this gives /home/u/jbuilderclearcase.properties on Unix.
        completeFileName = System.getProperties().getProperty ("user.home") + 
                           System.getProperties().getProperty("file.separator") +
                           Utility.propertyFileName;

        in = new FileInputStream(completeFileName);
        // If the file does not exist, the stream constructor has already thrown
        // FileNotFoundException and the flags keep their defaults.
        try {
            Utility.addinProperties.load(in);
        } finally {
            in.close();
        }
        // return the properties as indexed string array, parsed to boolean to reduce further parsings
        Boolean value;
        String key,propertyValue;
        // Index i of addinPropertyStrings names the flag at index i of addinPropertyFlags, so both
        // arrays must keep the same length and order.
        for (int index=0;index < Utility.addinPropertyStrings.length;index++) {
            key = Utility.addinPropertyStrings[index];
            propertyValue = Utility.addinProperties.getProperty(key);
            // Only the text "true", in any letter case, yields true. A missing key gives null and
            // so false, which turns off a flag that defaults to true, such as keep.files.
            value = new Boolean(propertyValue);
            Utility.addinPropertyFlags[index] = value.booleanValue();
        }
        // Never returns false; every failure arrives as an IOException.
        return true;
    }

   /**
    * write properties to the property file in the user's home directory
    * @return weher writing was successful or not
    */
    public static boolean writeProperties() throws IOException
    {
        FileOutputStream out = null;
        String completeFileName;
        
        completeFileName = System.getProperties().getProperty ("user.home") + 
                           System.getProperties().getProperty("file.separator") +
                           Utility.propertyFileName;

        // Overwrites the whole file each time.
        out = new FileOutputStream(completeFileName);
        for (int index = 0;index < Utility.addinPropertyStrings.length;index++) {
            String key = Utility.addinPropertyStrings[index];
            String propertyValue = (new Boolean(Utility.addinPropertyFlags[index])).toString();
            // Keys read earlier that are not in addinPropertyStrings stay in addinProperties and
            // are written back unchanged.
            Utility.addinProperties.setProperty(key,propertyValue);
        }
        // Properties.store writes the bundle text as a header comment, followed by a timestamp
        // line.
        try {
            Utility.addinProperties.store(out, res.getString("ClearCaseJBuilder"));
        } finally {
            out.close();
        }
        return true;
    }
}

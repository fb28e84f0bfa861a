/*
 * Connects the IDE's browser and project events to source-control commands and to menu enable
 * state. The instance created in initOpenTool keeps one ProjectStore per open project in
 * projectMap, keyed by project Url. A store is filled with each file's status when its project is
 * first activated, and refreshed when the project's children change or after a command runs. The
 * menu handlers act on the static prefetchedUrlNodes vector, which getContextAction and
 * updateTopLevelMenu refill from the current selection, so one of them must run before the
 * matching actionPerformed call. A selection listener on each project view's JTree re-runs
 * updateTopLevelMenu whenever the selection changes.
 */
package com.bravoria.ClearCaseJBFAddin;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserListener;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectListener;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This is the addin entry point.  initOpenTool is called by JBuilder
 * during startup. class that takes care of watching the project and project view.
 * This includes the node property changed event
 */
public class JBFEventWatcher implements BrowserListener, ProjectListener, ContextActionProvider, IMenuActionHandler
{
    /**
     * Holds the localized strings for every dialog shown here; getBundle throws
     * MissingResourceException when the class loads if the bundle cannot be found.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.bravoria.ClearCaseJBFAddin.Res");

    //map that tracks the open projects in JBuilder and their status
    protected Map projectMap = Collections.synchronizedMap(new HashMap());

    protected static ClearCaseConnection myClearCaseConnection = null;
    //this is used so we can update the menu enable/disable state properly
    protected static MenuCommander mm = null;

    //used to pass selected url nodes to action listener
    protected static Vector prefetchedUrlNodes = new Vector(128, 256);

    /**
     * Registers this instance as the static IMenuActionHandler, so menu actions come back through
     * contextActionPerformed and topLevelActionPerformed. It then builds the shared MenuCommander
     * and offers this object as a context-action provider to project views.
     */
    public JBFEventWatcher() {
        //the instance is passed to addStaticBrowserListener (called by initOpenTool)
        //so all browser events will end up here
        MenuCommander.RegisterStaticIMenuActionHandler(this);

        // mm is static, so each new instance replaces the MenuCommander that every handler uses;
        // it has to exist before browserOpened calls createAllMenus.
        mm = new MenuCommander();
        ProjectView.registerContextActionProvider(this);
    }

    public boolean JBuilderStarted = false;


    //   This is the first method executed when JBuilder loads the addin.

    public static void initOpenTool(byte major, byte minor) {
        // Only major version 4 loads the addin; for any other value no properties are read and no
        // listener is registered.
        if (major != 4) return;

        // A failure to read properties is shown to the user but does not stop registration below.
        try {
            Utility.readProperties();
        }
        catch (Exception readException) {
            JOptionPane.showMessageDialog(null, res.getString("Can_t_read_propertie") + readException.getLocalizedMessage(), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
        }

        // This is the only instance created here; its constructor has already hooked up the menus
        // and the context provider before any browser event can arrive.
        Browser.addStaticBrowserListener(new JBFEventWatcher ());
    }


    /**
     * These four viewer and node callbacks are required by BrowserListener but do nothing.
     */
    public void browserViewerDeactivating(Browser browser, Node node, NodeViewer nodeViewer) throws VetoException {
    }

    public void browserViewerActivated(Browser browser, Node node, NodeViewer nodeViewer) {
    }

    public void browserNodeClosed(Browser browser, Node node) {
    }

    public void browserNodeActivated(Browser browser, Node node) {
    }

    /**
     * Dropping the store means a later activation rebuilds it and reads fresh status; the tree
     * listener is taken off here and put back by the next browserActivated or
     * browserProjectActivated.
     */
    public void browserProjectClosed(Browser browser, Project project) {
        //once the project is closed let's no longer track it
        projectMap.remove(project.getUrl());
        unregisterTreeSelectionListener(browser);
    }

    /**
     * Builds the status store only the first time a project is activated; later activations only
     * make sure the tree listener is attached. Status is read with one batched call over the set
     * of parent directories, not one call per file.
     */
    public void browserProjectActivated(Browser browser, Project project) {
        //first add a listener to the project itself if we aren't already
        //tracking it
        if (!projectMap.containsKey(project.getUrl()))
        {
            // Subscribes to nodeChildrenChanged and projectPropertyChanged for this project; the
            // containsKey guard adds it once per tracked project.
            project.addProjectListener(this);
            //get all the info for the tree in this project
            ProjectStore store = new ProjectStore();
            // The store goes into the map before fillIn, so any lookup by project Url finds it
            // even while it is still being filled.
            projectMap.put(project.getUrl(), store);
            //this fills in the store with the nodes of the project
            store.fillIn(project);
            //for the list of nodes add their source control status.
            Vector v = store.getAllUrls();
            Enumeration e = v.elements();

            Url url;
            // A HashSet keeps each directory once, so many files in the same folder lead to a
            // single directory entry in the batch query.
            HashSet lsDirectories = new HashSet();
            while (e.hasMoreElements()) {
                url = (Url) e.nextElement();
                // Urls that give no local file name are skipped in this pass and in the status
                // pass below.
                String fileName = Utility.getFilename(url);
                if (fileName == null)
                    continue;

                //remove the filename and trailing (back)slash.
                int lastSlash;
                // The store's IsWindows flag picks the separator; for C:\src\A.java, lastSlash
                // points at the backslash before A.java.
                if (store.IsWindows)
                    lastSlash = fileName.lastIndexOf('\\');
                else
                    lastSlash = fileName.lastIndexOf('/');

                // The substring drops the separator as well, so /home/u/p/A.java gives /home/u/p
                // and C:\src\A.java gives C:\src.
                String dirName = fileName.substring(0, lastSlash);
                lsDirectories.add(dirName);
            }
            // The result is looked up below by the same Utility.getFilename string, so its keys
            // are full file names mapped to Integer status codes.
            Hashtable LSRecords = getFileStatus.GetMultiStatusLS(lsDirectories);
            //update status
            v = store.getAllUrls();
            // The second pass walks every Url again, so a file missing from the result is set to
            // NO_STATUS and does not keep an older value.
            Enumeration urls = v.elements();
            while (urls.hasMoreElements())
            {
                url = (Url) urls.nextElement();
                String fileName = Utility.getFilename(url);
                if (fileName == null)
                    continue;
                Integer lsVal = (Integer) LSRecords.get(fileName);
                if (lsVal != null)
                    store.updateSCCStatus(url, lsVal.intValue());
                else
                    store.updateSCCStatus(url, ProjectStore.NO_STATUS);
            }
        }
        // Runs on every activation, including for projects already tracked; the RegisteredTrees
        // check in registerTreeSelectionListener keeps this from adding a second listener.
        registerTreeSelectionListener(browser);
    }

    /**
     * Properties are saved when a browser window closes; a write error is shown in a dialog, and
     * the tree listener is still removed afterwards.
     */
    public void browserClosed(Browser browser) {
        try {
            Utility.writeProperties();
        }
        catch (Exception saveException){
            JOptionPane.showMessageDialog(null, res.getString("Can_t_write_to")
                    + saveException.getLocalizedMessage(), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
        }
        unregisterTreeSelectionListener(browser);
    }

    public void browserClosing(Browser browser) throws VetoException {

    }

    /**
     * Detaching here and reattaching in browserActivated keeps selection-driven menu updates tied
     * to the browser that is active.
     */
    public void browserDeactivated(Browser browser) {
        unregisterTreeSelectionListener(browser);
    }

    public void browserActivated(Browser browser) {
        registerTreeSelectionListener(browser);
    }

    /**
     * Menus are built before the first selection listener is attached, so updateTopLevelMenu
     * always has menu items to update.
     */
    public void browserOpened(Browser browser) {
        mm.createAllMenus();
        registerTreeSelectionListener(browser);
    }

    public void nodeChanged(Project project, Node node) {
    }

    /**
     * Refreshes status after the project's node tree changes. Directories are taken only from the
     * Urls that checkStore returns, while the results are written back to every Url in the store.
     * It ends by prompting to check out the project file if that file is not checked out.
     */
    public void nodeChildrenChanged(Project project, Node node) {
        ProjectStore store = (ProjectStore) projectMap.get(project.getUrl());
        if (store == null)
            return;
        // Locking the store serializes this rebuild against any other code that synchronizes on
        // the same store object.
        synchronized(store) {

            if (store != null)
            {
                //updates the store with the new files and their url nodes
                Vector v = store.checkStore(project);
                Enumeration e = v.elements();

                Url url;
                HashSet lsDirectories = new HashSet();
                while (e.hasMoreElements()) {
                    url = (Url) e.nextElement();
                    String fileName = Utility.getFilename(url);
                    if (fileName == null)
                        continue;

                    //remove the filename and trailing (back)slash.
                    int lastSlash;
                        // Same separator choice and directory trimming as in
                        // browserProjectActivated.
                        if (store.IsWindows)
                            lastSlash = fileName.lastIndexOf('\\');
                        else
                            lastSlash = fileName.lastIndexOf('/');

                    String dirName = fileName.substring(0, lastSlash);
                    lsDirectories.add(dirName);
                }
                Hashtable LSRecords = getFileStatus.GetMultiStatusLS(lsDirectories);
                //update status
                v = store.getAllUrls();
                Enumeration en = v.elements();
                while (en.hasMoreElements())
                {
                    url = (Url) en.nextElement();
                    String fileName = Utility.getFilename(url);
                    if (fileName == null)
                        continue;
                    Integer lsVal = (Integer) LSRecords.get(fileName);
                    if (lsVal != null)
                        store.updateSCCStatus(url, lsVal.intValue());
                    else
                        store.updateSCCStatus(url, ProjectStore.NO_STATUS);
                }
                // The status of the project file itself decides the prompt; VERSION and
                // DERIVED_OBJECT_VERSION ask whether to check the project file out now that its
                // children have changed.
                int SCCStatus = store.getSCCStatus(project.getUrl());

                if (SCCStatus == ProjectStore.VERSION || SCCStatus == ProjectStore.DERIVED_OBJECT_VERSION)
                {
                    int ret = JOptionPane.showConfirmDialog(null, res.getString("Do_you_want_to_check"), res.getString("WARNING_"),  JOptionPane.YES_NO_OPTION);
                    if (ret == JOptionPane.YES_OPTION)
                    {
                        // Only the project file is checked out, by its full name; refreshOne then
                        // reads its new status and updates the top-level menu.
                        ClearCaseConnection.executeCCCheckOut(project.getUrl().getFullName());
                        refreshOne(store, project.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Any property change except history.files leads to the same checkout prompt as
     * nodeChildrenChanged when the project file is in VERSION or DERIVED_OBJECT_VERSION status;
     * history.files changes are ignored.
     */
    public void projectPropertyChanged(Project project, String prop, String node, String newVal, String oldVal) {
        ProjectStore store = (ProjectStore) projectMap.get(project.getUrl());
        if (store == null)
            return;
        int SCCStatus = store.getSCCStatus(project.getUrl());
        if (!"history.files".equals(prop))
        {
            if (SCCStatus == ProjectStore.VERSION || SCCStatus == ProjectStore.DERIVED_OBJECT_VERSION)
            {
                int ret = JOptionPane.showConfirmDialog(null, res.getString("Do_you_want_to_check1"), res.getString("WARNING_"),  JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION)
                {
                    ClearCaseConnection.executeCCCheckOut(project.getUrl().getFullName());
                    refreshOne(store, project.getUrl());
                }
            }
        }
    }

    ////////////////////////////////////////////////end of project listener//

    protected void refreshLS(ProjectStore store, Vector pushedNodes)
    {
        // Unlike the batched directory lookup, each node's file is queried on its own.
        // node.check() runs for every node, including those with no file name, which skip the
        // query. The menu state is recomputed once, after the whole loop.
        for (int i = 0; i < pushedNodes.size(); ++i)
        {
            UrlNode node = (UrlNode) pushedNodes.elementAt(i);
            String path = Utility.getFilename(node.getUrl());
            if (path != null)
            {
                store.updateSCCStatus(node.getUrl(), getFileStatus.getFileStatus(path));
            }
            node.check();
        }
        updateTopLevelMenu();
    }

    //routine to get the sccstatus of a single url node after being altered by
    //a call via a menuaction
    protected void refreshOne(ProjectStore store, Url url)
    {
        // Same single-file query as refreshLS but without node.check(); used for the project file
        // after a checkout.
        String path = Utility.getFilename(url);
        if (path != null)
        {
            store.updateSCCStatus(url, getFileStatus.getFileStatus(path));
        }
        updateTopLevelMenu();
    }

    //routine to refresh each store as if user asked for each
    protected void refreshAllStores()
    {
        // Repeats the batched directory lookup from browserProjectActivated for every tracked
        // store. Each store has its own try block, so a failure is reported and the loop goes on
        // with the next store.
        Iterator it = projectMap.values().iterator();
        ProjectStore store = null;
        while (it.hasNext())
        {
            try
            {
                store = (ProjectStore) it.next();

    //for the list of nodes add their source control status.
            Vector v = store.getAllUrls();
            Enumeration e = v.elements();

            Url url;
            HashSet lsDirectories = new HashSet();
            while (e.hasMoreElements()) {
                url = (Url) e.nextElement();
                String fileName = Utility.getFilename(url);
                if (fileName == null)
                    continue;
                //remove the filename and trailing (back)slash.
                int lastSlash;
                if (store.IsWindows)
                    lastSlash = fileName.lastIndexOf('\\');
                else
                    lastSlash = fileName.lastIndexOf('/');

                String dirName = fileName.substring(0, lastSlash);
                lsDirectories.add(dirName);
            }
            Hashtable LSRecords = getFileStatus.GetMultiStatusLS(lsDirectories);
            //update status
            v = store.getAllUrls();
            Enumeration urls = v.elements();
            while (urls.hasMoreElements())
            {
                url = (Url) urls.nextElement();
                String fileName = Utility.getFilename(url);
                if (fileName == null)
                    continue;
                Integer lsVal = (Integer) LSRecords.get(fileName);
                if (lsVal != null)
                    store.updateSCCStatus(url, lsVal.intValue());
                else
                    store.updateSCCStatus(url, ProjectStore.NO_STATUS);
            }
            } catch (Exception e)
            {
                JOptionPane.showMessageDialog(null, res.getString("Exception_") + e.getMessage() + e.getLocalizedMessage(), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
            }
        }
        // The menu is updated once, after every store has been refreshed.
        updateTopLevelMenu();
    }

    ///////////////////////////////BEGIN Context Provider
    //Here the contextActionProvider gets a set of nodes
    //that are passed in from the browser.
    public Action getContextAction(Browser browser, Node[] nodes) {
        // Clearing first leaves prefetchedUrlNodes holding only this selection;
        // contextActionPerformed later reads it through buildVectors.
        prefetchedUrlNodes.clear();
        // Bits are ORed per node, so a mixed selection enables the union: one VIEW_PRIVATE file
        // and one CHECKED_OUT file turn on both CONTEXT_ADD_TO_SOURCE_CONTROLL and
        // CONTEXT_CHECKIN.
        int menusToEnable = MenuCommander.CONTEXT_NONE;

        //first we find their project and see what's up.
        ProjectStore store = (ProjectStore) projectMap.get(browser.getActiveProject().getUrl());

        // With no store for the active project nothing is collected, and the menu is built from
        // CONTEXT_NONE alone.
        if (store != null)
        {
            //get all urlnodes (no project nodes) into a vector
            Utility.getAllUrls(nodes, prefetchedUrlNodes);
            Url url;
            Enumeration en = prefetchedUrlNodes.elements();
            while (en.hasMoreElements()) {
                UrlNode node = (UrlNode) en.nextElement();
                url = node.getUrl();
                int SCCstatus = store.getSCCStatus(url);

                //add the enable bits that belong to the node's status
                switch (SCCstatus)
                {
                case ProjectStore.NO_STATUS:
                    menusToEnable |= MenuCommander.CONTEXT_NONE;
                    break;

                case ProjectStore.VIEW_PRIVATE:
                    menusToEnable |= MenuCommander.CONTEXT_ADD_TO_SOURCE_CONTROLL;
                    break;

                case ProjectStore.VERSION:
                case ProjectStore.DERIVED_OBJECT:
                case ProjectStore.DERIVED_OBJECT_VERSION:
                case ProjectStore.HIJACKED:
                    menusToEnable |= MenuCommander.CONTEXT_CHECKOUT;
                    break;

                case ProjectStore.CHECKED_OUT:
                    menusToEnable |= MenuCommander.CONTEXT_CHECKIN;
                    break;
                }
            }
        }
        // mm turns the collected enable bits into the Action handed back to the project view.
        return mm.updateContextMenu(menusToEnable);
    }

    /**
     * The store is picked from the active browser's active project, not from each node's own
     * project; the nodes themselves come from prefetchedUrlNodes as filled by getContextAction.
     */
    public void contextActionPerformed(int actionId) {
        ProjectStore store = (ProjectStore) projectMap.get(Browser.getActiveBrowser().getActiveProject().getUrl());
        if (store != null)
        {
            // buildVectors fills urlNodes with exactly the nodes whose paths go to the command, so
            // refreshLS below re-reads only those nodes.
            Vector urlNodes = new Vector(128, 256);
            //this converts the UrlNode filenames into strings so we can call cmd line
            String[] paths = buildVectors(store, actionId, urlNodes);
            if (paths == null)  //something went wrong
                return;
            //now determine the command
            switch(actionId)
            {
                case MenuCommander.CONTEXT_ADD_TO_SOURCE_CONTROLL: //add to source
                ClearCaseConnection.executeCCAddToSrc(paths);
                break;

                case MenuCommander.CONTEXT_CHECKOUT: //check out
                ClearCaseConnection.executeCCCheckOut(paths);
                break;

                case MenuCommander.CONTEXT_CHECKIN: //check in
                ClearCaseConnection.executeCCCheckIn(paths);
                break;

                case MenuCommander.CONTEXT_UNDO_CHECKOUT: //undo checkout
                ClearCaseConnection.executeCCUndoCheckOut(paths);
                break;

                case MenuCommander.CONTEXT_SHOW_HISTORY: //history
                ClearCaseConnection.executeCCHistory(paths);
                break;

                case MenuCommander.CONTEXT_SHOW_DIFFS: //differences
                ClearCaseConnection.executeCCDifferences(paths);
                break;

                case MenuCommander.CONTEXT_SHOW_VERSIONTREE: //version tree
                ClearCaseConnection.executeCCVersionTree(paths);
                break;

                case MenuCommander.CONTEXT_SHOW_SHOW_PROPS: //properties
                ClearCaseConnection.executeCCProperties(paths);
                break;

                // An unknown id runs no command, but the status refresh below still happens.
                default:
                break;
            }
            //update the status
            refreshLS(store, urlNodes);
        }
    }

    //update the enable state of the top level menu items
    //from the status of the selected nodes

    public void updateTopLevelMenu()
    {
        //turn these on, the rest is added based on the node status
        int menusToEnable = 0x7fe00;

        ProjectStore store = null;
        // The selection is rebuilt on every call, and topLevelActionPerformed acts on whatever
        // this call leaves in prefetchedUrlNodes.
        prefetchedUrlNodes.clear();

        //get the activeBrowser.
        Browser b = Browser.getActiveBrowser();
        // Each early return still pushes the base mask, so with no browser, project view or active
        // project only the base bits stay on and the vector stays empty.
        if(null == b)
        {
            mm.updateTopLevelMenuItems(menusToEnable);
            return;
        }
        ProjectView pv = b.getProjectView();
        if(null == pv)
        {
            mm.updateTopLevelMenuItems(menusToEnable);
            return;
        }

        Project project = b.getActiveProject();
        if(null == project)
        {
            mm.updateTopLevelMenuItems(menusToEnable);
            return;
        }

        //Next determine if nodes/project have been selected
        Node node =  b.getActiveNode();
        if (null != node)
        {
            // The active node counts only when its project is tracked and it is a UrlNode; its own
            // project picks the store.
            store = (ProjectStore) projectMap.get(node.getProject().getUrl());
            //the rest will fail unless we have a url node
            if (null != store && node instanceof UrlNode)
                prefetchedUrlNodes.add((UrlNode) node);
        }

        //selected nodes replace the active node
        Node[] nodes = pv.getSelectedNodes(project);
        // A non-empty tree selection replaces the active node, and the store then comes from the
        // active project instead of the node's project.
        if(nodes.length > 0)
        {
            prefetchedUrlNodes.clear();
            store = (ProjectStore) projectMap.get(project.getUrl());
            Utility.getAllUrls(nodes, prefetchedUrlNodes);
        }

        Enumeration en = prefetchedUrlNodes.elements();
        // count is the number of UrlNodes seen; it decides whether the single-file items survive
        // below.
        int count = 0;
        while (en.hasMoreElements())
        {
            ++count;
            UrlNode urlNode = (UrlNode) en.nextElement();
            int SCCstatus = store.getSCCStatus(urlNode.getUrl());

            switch (SCCstatus)
            {
            // NO_STATUS enables exactly the ten commands that topLevelActionPerformed handles in
            // its early-return chain without needing a file.
            case ProjectStore.NO_STATUS:
                menusToEnable |= MenuCommander.TOP_LEVEL_EXECUTE_CLEARCASE | MenuCommander.TOP_LEVEL_JOIN |
                    MenuCommander.TOP_LEVEL_DELIVER | MenuCommander.TOP_LEVEL_REBASE | MenuCommander.TOP_LEVEL_MERGE |
                    MenuCommander.TOP_LEVEL_FIND_CHECKOUTS | MenuCommander.TOP_LEVEL_UPDATE_VIEW |
                    MenuCommander.TOP_LEVEL_REFRESH_STATUS | MenuCommander.TOP_LEVEL_CREATE_VIEW | MenuCommander.TOP_LEVEL_HELP;
                break;

            case ProjectStore.VIEW_PRIVATE:
                menusToEnable |= MenuCommander.TOP_LEVEL_ADD_TO_SOURCE_CONTROLL | MenuCommander.TOP_LEVEL_REFRESH_STATUS;
                break;

            case ProjectStore.VERSION:
            case ProjectStore.DERIVED_OBJECT:
            case ProjectStore.DERIVED_OBJECT_VERSION:
            case ProjectStore.HIJACKED:
                // VERSION, DERIVED_OBJECT, DERIVED_OBJECT_VERSION and HIJACKED enable check-out
                // plus TOP_LEVEL_SINGLE_FILE_OPS, matching the checkOutNodes bucket in
                // buildVectors.
                menusToEnable |= MenuCommander.TOP_LEVEL_CHECK_OUT | MenuCommander.TOP_LEVEL_SINGLE_FILE_OPS | MenuCommander.TOP_LEVEL_REFRESH_STATUS;
                break;

            case ProjectStore.CHECKED_OUT:
                menusToEnable |= MenuCommander.TOP_LEVEL_CHECK_IN | MenuCommander.TOP_LEVEL_UNDO_CHECKOUT |
                    MenuCommander.TOP_LEVEL_SINGLE_FILE_OPS | MenuCommander.TOP_LEVEL_REFRESH_STATUS;
                break;
            }
        }
        //the common items get disabled when more than one item is selected.
        if(count > 1 && ((menusToEnable & MenuCommander.TOP_LEVEL_SINGLE_FILE_OPS) == MenuCommander.TOP_LEVEL_SINGLE_FILE_OPS))
            menusToEnable ^= MenuCommander.TOP_LEVEL_SINGLE_FILE_OPS;
        // The XOR above runs only when every bit of TOP_LEVEL_SINGLE_FILE_OPS is set, so it clears
        // exactly those bits. For example, two CHECKED_OUT files keep check-in and undo-checkout
        // but lose the single-file items.
        mm.updateTopLevelMenuItems(menusToEnable);
    }

    /**
     * Commands that need no file return at once from the if-chain. The others need the
     * prefetchedUrlNodes left by the last updateTopLevelMenu. A single node is saved first and may
     * run a viewer command directly on its file name; other cases go through buildVectors' status
     * filter, and refreshLS re-reads status afterwards.
     */
    public void topLevelActionPerformed(int actionId) {
        Project p;
        Vector urlNodes = new Vector(128, 256);
        Browser b;

        //global call
        if (actionId == MenuCommander.TOP_LEVEL_EXECUTE_CLEARCASE)
        {
            String fn = null;
            try
            {
                // Uses the path of the first prefetched node when there is one; if the vector is
                // empty or the lookup fails, the exception is swallowed and fn stays null when
                // passed on.
                fn = Utility.getPathName(((UrlNode) prefetchedUrlNodes.get(0)).getUrl());
            } catch (Exception e3) {
            }
            ClearCaseConnection.executeCClearCase(fn);
            return;
        }
        else if(actionId == MenuCommander.TOP_LEVEL_JOIN)
        {
            ClearCaseConnection.executeJoinProj();
            return;
        } else if(actionId == MenuCommander.TOP_LEVEL_DELIVER)
        {
            ClearCaseConnection.executeDeliver();
            return;
        } else if (actionId == MenuCommander.TOP_LEVEL_REBASE)
        {
            ClearCaseConnection.executeRebase();
                return;
        } else if(actionId == MenuCommander.TOP_LEVEL_MERGE)
        {
            ClearCaseConnection.executeMerge();
            return;
        }else if(actionId == MenuCommander.TOP_LEVEL_FIND_CHECKOUTS)
        {
            ClearCaseConnection.executeFindCo();
            return;
        } else if(actionId == MenuCommander.TOP_LEVEL_UPDATE_VIEW)
        {
            ClearCaseConnection.executeUpdateView();
            return;
        }else if (actionId == MenuCommander.TOP_LEVEL_CREATE_VIEW)
        {
            ClearCaseConnection.executeCreateView();
            return;
        } else if (actionId == MenuCommander.TOP_LEVEL_REFRESH_STATUS)
        {
            refreshAllStores(); //pull all state info
            return;
        } else if (actionId == MenuCommander.TOP_LEVEL_HELP)
        {
            ClearCaseConnection.executeHelp();
            return;
        }

        String[] paths = null;

        // A file command with nothing prefetched is reported as an internal error and nothing
        // runs.
        if (prefetchedUrlNodes.size() == 0)
        {
            JOptionPane.showMessageDialog(null, res.getString("Internal_Error_Top"), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (prefetchedUrlNodes.size() == 1)
        {
            UrlNode node = (UrlNode) prefetchedUrlNodes.elementAt(0);
            // With one node, the store is found through the node's own project rather than the
            // active one.
            p = node.getProject();
            boolean executed = false;
            String fileName = Utility.getFilename(node.getUrl());
            try {
                // Unsaved changes are written before the single-file commands run. A save failure
                // is reported and no command runs.
                if (node.isModified())
                {
                    node.save();
                    node.check();
                }
            } catch (Exception e2) {
                JOptionPane.showMessageDialog(null, res.getString("Error_in_saving_URL") + node.getUrl().toString() + e2.getLocalizedMessage(), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            //these items work on the single file directly
            switch (actionId)
            {
            // Viewer commands get the file name directly, skipping buildVectors' status filter;
            // other ids leave executed false and continue to the shared path below.
            case MenuCommander.TOP_LEVEL_SHOW_HISTORY:
                ClearCaseConnection.executeCCHistory(fileName);
                executed = true;
                break;
            case MenuCommander.TOP_LEVEL_SHOW_DIFFS:
                ClearCaseConnection.executeCCDifferences(fileName);
                executed = true;
                break;
            case MenuCommander.TOP_LEVEL_SHOW_VERSIONTREE:
                ClearCaseConnection.executeCCVersionTree(fileName);
                executed = true;
                break;
            case MenuCommander.TOP_LEVEL_SHOW_PROPS:
                ClearCaseConnection.executeCCProperties(fileName);
                executed = true;
                break;
            default:
                break;
            }
            if (executed)
                return; //our work is done here!

        }
        else  //users selected more than one file
        {
            // With several nodes, the active project picks the store, as in
            // contextActionPerformed.
            b = Browser.getActiveBrowser();
            p = b.getActiveProject();
        }

        //set along w project the pointer into the store
        ProjectStore store = (ProjectStore) projectMap.get(p.getUrl());
        // An untracked project ends the action without running a command or refreshing.
        if (store == null)
            return;

        //this convert UrlNode vector into string array of pathnames
        paths = buildVectors(store, actionId, urlNodes);
        // An empty array means no selected node had a status valid for the command, for example
        // check-in with only VIEW_PRIVATE files selected.
        if (paths == null || paths.length == 0)   //nothing to do for the selected items
            return;
        // Only these four commands run on several paths at once; the viewer commands run in the
        // single-node branch above.
        switch (actionId)
        {
            case MenuCommander.TOP_LEVEL_ADD_TO_SOURCE_CONTROLL: //add to source
                ClearCaseConnection.executeCCAddToSrc(paths);
                break;
            case MenuCommander.TOP_LEVEL_CHECK_OUT: //check out
                ClearCaseConnection.executeCCCheckOut(paths);
                break;
            case MenuCommander.TOP_LEVEL_CHECK_IN: //check in
                ClearCaseConnection.executeCCCheckIn(paths);
                break;
            case MenuCommander.TOP_LEVEL_UNDO_CHECKOUT: //undo checkout
                ClearCaseConnection.executeCCUndoCheckOut(paths);
                break;
        }
        //get the new state info from cc after above actions
        refreshLS(store, urlNodes);
    }

    //routine that converts UrlNodes into paths
    //then calls cc
    protected String[] buildVectors(ProjectStore store, int actionId, Vector urlNodes)
    {
        // A null return tells callers to stop; a failed save below returns null too.
        String[] paths = null;
        if (null == store)
            return paths;
        // Nodes are sorted into buckets by status: VIEW_PRIVATE goes to addNodes; VERSION,
        // DERIVED_OBJECT, DERIVED_OBJECT_VERSION and HIJACKED go to checkOutNodes; CHECKED_OUT
        // goes to checkInNodes. NO_STATUS and unknown codes land only in allNodes.
        Vector addNodes = new Vector(128, 256);
        Vector checkInNodes = new Vector(128, 256);
        Vector checkOutNodes = new Vector(128, 256);
        Vector allNodes = new Vector(128, 256);
        UrlNode node;
        int sccStatus;
        //sort the nodes by status so each command only gets the nodes it can work on
        Enumeration en = prefetchedUrlNodes.elements();
        while (en.hasMoreElements())
        {
            node = (UrlNode) en.nextElement();
            sccStatus = store.getSCCStatus(node.getUrl());
            // Every node goes into allNodes, whatever its status. allNodes feeds history,
            // differences, version tree and properties.
            allNodes.add(node); //all file state are legal
            switch (sccStatus)
            {
                case ProjectStore.VIEW_PRIVATE:
                    addNodes.add(node);
                    break;
                case ProjectStore.VERSION:
                case ProjectStore.DERIVED_OBJECT:
                case ProjectStore.DERIVED_OBJECT_VERSION:
                case ProjectStore.HIJACKED:
                    checkOutNodes.add(node);
                    break;
                case ProjectStore.CHECKED_OUT:
                    checkInNodes.add(node);
                    break;
                default:
                    break;
            }
        }

        // The action id picks one bucket, and check-in and undo-checkout share checkInNodes.
        // Selecting A (VIEW_PRIVATE) and B (CHECKED_OUT) and choosing check-in puts only B into
        // urlNodes, so paths has length 1.
        switch(actionId)
        {
            case MenuCommander.TOP_LEVEL_ADD_TO_SOURCE_CONTROLL: //add to src
            case MenuCommander.CONTEXT_ADD_TO_SOURCE_CONTROLL:
                urlNodes.addAll(addNodes);
                break;

            case MenuCommander.TOP_LEVEL_CHECK_OUT: //check out
            case MenuCommander.CONTEXT_CHECKOUT:
                urlNodes.addAll(checkOutNodes);
                break;

            case MenuCommander.TOP_LEVEL_CHECK_IN: //check in
            case MenuCommander.TOP_LEVEL_UNDO_CHECKOUT: //undo checkout
            case MenuCommander.CONTEXT_CHECKIN:
            case MenuCommander.CONTEXT_UNDO_CHECKOUT:
                urlNodes.addAll(checkInNodes);
                break;

            case MenuCommander.TOP_LEVEL_SHOW_HISTORY:
            case MenuCommander.TOP_LEVEL_SHOW_DIFFS:
            case MenuCommander.TOP_LEVEL_SHOW_VERSIONTREE:
            case MenuCommander.TOP_LEVEL_SHOW_PROPS:
            case MenuCommander.CONTEXT_SHOW_HISTORY:
            case MenuCommander.CONTEXT_SHOW_DIFFS:
            case MenuCommander.CONTEXT_SHOW_VERSIONTREE:
            case MenuCommander.CONTEXT_SHOW_SHOW_PROPS:
                urlNodes.addAll(allNodes);
                break;

            // Unknown ids leave urlNodes empty, which gives a zero-length paths array.
            default:
                break;
        }

        // paths[i] corresponds to urlNodes[i]. A null file name leaves a null entry, which
        // ClearCaseConnection.executeProcess skips.
        paths = new String[urlNodes.size()];
        for (int i = 0; i < urlNodes.size(); ++i)
        {
            node = (UrlNode) urlNodes.elementAt(i);
            // A modified node is saved before its path is handed out, so the command works on what
            // is on disk. The first save failure shows a dialog and returns null, abandoning the
            // whole batch, though nodes earlier in the list are already saved.
            if (node.isModified())
            {
                try
                {
                    node.save();
                    node.check();  //this will cause an nodeChildrenChanged event
                } catch (InvalidUrlException e2)
                {
                    JOptionPane.showMessageDialog(null, res.getString("Invalid_URL_in") + node.getUrl().toString() + e2.getLocalizedMessage(), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
                    return null;
                } catch (IOException e3)
                {
                    JOptionPane.showMessageDialog(null, res.getString("Error_in_saving_URL") + node.getUrl().toString() + e3.getLocalizedMessage(), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
            paths[i] = Utility.getFilename(node.getUrl());
        }
        return paths;
    }

    /**
     * Depth-first search over the component hierarchy that returns the first JTree met in child
     * order, or null when there is none.
     */
    private JTree findTree (Container container) {
        Component [] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component component = children [i];
            if (component instanceof JTree) {
                return (JTree) component;
            } else if (component instanceof Container) {
                JTree tree = findTree ((Container) component);
                if (tree != null)
                    return tree;
            }
        }
        return null;
    }

    /**
     * Static record of the trees that already carry selListener, so repeated activations of the
     * same browser add the listener only once.
     */
    private static ArrayList RegisteredTrees = new ArrayList ();

    private void registerTreeSelectionListener(Browser browser) {
        // Uses the project view of the browser passed in.
        JTree tree = findTree (browser.getProjectView());
        if (tree == null) return;
        // contains relies on equals, which JTree inherits from Object as identity, so the same
        // tree instance is matched.
        if (RegisteredTrees.contains(tree)) return;
        tree.addTreeSelectionListener(selListener);
        RegisteredTrees.add(tree);
    }

    /**
     * Removal runs even for a tree that was never registered; both removeTreeSelectionListener and
     * ArrayList.remove leave things unchanged when the entry is absent.
     */
    private void unregisterTreeSelectionListener(Browser browser) {
        JTree tree = findTree (browser.getProjectView());
        if (tree == null) return;
        tree.removeTreeSelectionListener(selListener);
        RegisteredTrees.remove(tree);
    }

    /**
     * One listener object per instance, so each add and remove call refers to the same listener.
     */
    private TreeSelectionListener selListener = new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
            // Every selection change recomputes the top-level menu state and refills
            // prefetchedUrlNodes for the next top-level action.
            JBFEventWatcher.this.updateTopLevelMenu();
        }
    };

}

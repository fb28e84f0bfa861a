/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectListener;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The browser's project tree. Selecting rows selects nodes, double-clicking a file activates it,
 * and right-clicking shows the context actions of the registered providers.
 */
public class ProjectView extends JPanel {
  private static final List<ContextActionProvider> providers =
      new ArrayList<ContextActionProvider>();

  private final Browser browser;
  private final JTree tree = new JTree(new DefaultTreeModel(null));
  private Project project;

  ProjectView(Browser browser) {
    super(new BorderLayout());
    this.browser = browser;
    add(new JScrollPane(tree));
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }

      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }

      public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Only a double-click on a file activates it here, and it opens no viewer, unlike the IDE,
        // which opens the file in an editor.
        if (e.getClickCount() == 2 && path != null && nodeOf(path) instanceof FileNode)
          ProjectView.this.browser.activateNode(nodeOf(path));
      }
    });
  }

  public static void registerContextActionProvider(ContextActionProvider provider) {
    providers.add(provider);
  }

  public Node[] getSelectedNodes(Project project) {
    TreePath[] paths = tree.getSelectionPaths();
    if (project == null || project != this.project || paths == null)
      return new Node[0];
    Node[] nodes = new Node[paths.length];
    for (int i = 0; i < paths.length; i++)
      nodes[i] = nodeOf(paths[i]);
    return nodes;
  }

  /** The view's component, as the view container hands it out. */
  public JComponent getContent() {
    return this;
  }

  void setProject(Project project) {
    this.project = project;
    if (project != null) {
      project.addProjectListener(new ProjectListener() {
        public void nodeChanged(Project project, Node node) {
        }

        public void nodeChildrenChanged(Project project, Node node) {
          if (project == ProjectView.this.project)
            reload();
        }

        public void projectPropertyChanged(Project project, String property, String node,
                                           String newValue, String oldValue) {
        }
      });
    }
    reload();
  }

  private void reload() {
    tree.setModel(new DefaultTreeModel(project == null ? null : treeNode(project)));
    for (int row = 0; row < tree.getRowCount(); row++)
      tree.expandRow(row);
  }

  private static DefaultMutableTreeNode treeNode(Node node) {
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
    for (Node child : node.getDisplayChildren())
      treeNode.add(treeNode(child));
    return treeNode;
  }

  private static Node nodeOf(TreePath path) {
    return (Node) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
  }

  private void showContextMenu(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (!e.isPopupTrigger() || path == null)
      return;
    if (!tree.isPathSelected(path))
      tree.setSelectionPath(path);
    JPopupMenu menu = new JPopupMenu();
    Node[] nodes = getSelectedNodes(project);
    for (ContextActionProvider provider : providers) {
      Action action = provider.getContextAction(browser, nodes);
      if (action instanceof ActionGroup) {
        Browser.update((ActionGroup) action, browser);
        Browser.addItems(menu, (ActionGroup) action);
      }
      else if (action != null)
        menu.add(action);
    }
    if (menu.getComponentCount() > 0)
      menu.show(tree, e.getX(), e.getY());
  }
}

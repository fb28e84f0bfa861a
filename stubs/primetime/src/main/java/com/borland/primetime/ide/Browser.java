/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The IDE's main window: the project view, the menus and toolbar groups that OpenTools add, and the
 * browser events sent to the static listeners.
 */
public class Browser extends JFrame {
  private static final List<BrowserListener> listeners = new ArrayList<BrowserListener>();
  private static final Map<Integer, List<ActionGroup>> menuGroups =
      new TreeMap<Integer, List<ActionGroup>>();
  private static final Map<Integer, List<ActionGroup>> toolBarGroups =
      new TreeMap<Integer, List<ActionGroup>>();
  private static Browser activeBrowser;

  private final ProjectView projectView = new ProjectView(this);
  private final ViewContainer viewContainer = new ViewContainer(projectView);
  private final JToolBar toolBar = new JToolBar();
  private final UpdateTimer updateTimer = new UpdateTimer();
  private Project activeProject;
  private Node activeNode;

  public Browser() {
    super("Browser");
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(projectView);
    setSize(640, 480);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
  }

  public static void addStaticBrowserListener(BrowserListener listener) {
    listeners.add(listener);
  }

  public static Browser getActiveBrowser() {
    return activeBrowser;
  }

  public static void addMenuGroup(int index, ActionGroup group) {
    addGroup(menuGroups, index, group);
  }

  public static void addToolBarGroup(int index, ActionGroup group) {
    addGroup(toolBarGroups, index, group);
  }

  private static void addGroup(Map<Integer, List<ActionGroup>> groups, int index,
                               ActionGroup group) {
    if (!groups.containsKey(index))
      groups.put(index, new ArrayList<ActionGroup>());
    groups.get(index).add(group);
    if (activeBrowser != null)
      activeBrowser.buildBars();
  }

  private static BrowserListener[] listeners() {
    return listeners.toArray(new BrowserListener[0]);
  }

  public ProjectView getProjectView() {
    return projectView;
  }

  public ViewContainer getViewContainer() {
    return viewContainer;
  }

  public Project getActiveProject() {
    return activeProject;
  }

  public Node getActiveNode() {
    return activeNode;
  }

  /** Shows the window as the active browser and opens the project in it. */
  public void open(Project project) {
    // Each browser opened here becomes the only active one. This stub does not track window focus,
    // so switching between browser windows neither changes the active browser nor fires
    // browserActivated or browserDeactivated, unlike the IDE, which tracks the focused browser.
    activeBrowser = this;
    buildBars();
    setVisible(true);
    updateTimer.timer.start();
    for (BrowserListener listener : listeners())
      listener.browserOpened(this);
    for (BrowserListener listener : listeners())
      listener.browserActivated(this);
    activeProject = project;
    projectView.setProject(project);
    for (BrowserListener listener : listeners())
      listener.browserProjectActivated(this, project);
  }

  void activateNode(Node node) {
    activeNode = node;
    for (BrowserListener listener : listeners())
      listener.browserNodeActivated(this, node);
  }

  private void closeProject() {
    if (activeProject == null)
      return;
    for (BrowserListener listener : listeners())
      listener.browserProjectClosed(this, activeProject);
    activeProject = null;
    activeNode = null;
    projectView.setProject(null);
  }

  private void close() {
    try {
      for (BrowserListener listener : listeners())
        listener.browserClosing(this);
    } catch (VetoException e) {
      return;
    }
    for (BrowserListener listener : listeners())
      listener.browserClosed(this);
    updateTimer.timer.stop();
    activeBrowser = null;
    dispose();
  }

  private void setProperty() {
    String line = JOptionPane.showInputDialog(this, "name=value");
    if (activeProject == null || line == null || line.indexOf('=') < 1)
      return;
    try {
      activeProject.setProperty(line.substring(0, line.indexOf('=')),
                                line.substring(line.indexOf('=') + 1));
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, e.toString());
    }
  }

  /** The stand-in's own File and Project menus, then a menu for each group, in index order. */
  private void buildBars() {
    JMenuBar menuBar = new JMenuBar();
    JMenu file = new JMenu("File");
    file.add(command("Close Project", new Runnable() {
      public void run() {
        closeProject();
      }
    }));
    file.add(command("Exit", new Runnable() {
      public void run() {
        dispatchEvent(new WindowEvent(Browser.this, WindowEvent.WINDOW_CLOSING));
      }
    }));
    menuBar.add(file);
    JMenu project = new JMenu("Project");
    project.add(command("Refresh", new Runnable() {
      public void run() {
        if (activeProject != null)
          activeProject.check();
      }
    }));
    project.add(command("Set Property...", new Runnable() {
      public void run() {
        setProperty();
      }
    }));
    menuBar.add(project);
    for (List<ActionGroup> groups : menuGroups.values()) {
      for (final ActionGroup group : groups) {
        JMenu menu = new JMenu(group);
        addItems(menu.getPopupMenu(), group);
        menu.addMenuListener(new MenuListener() {
          public void menuSelected(MenuEvent e) {
            update(group, Browser.this);
          }

          public void menuDeselected(MenuEvent e) {
          }

          public void menuCanceled(MenuEvent e) {
          }
        });
        menuBar.add(menu);
      }
    }
    setJMenuBar(menuBar);

    toolBar.removeAll();
    updateTimer.clearButtons();
    for (List<ActionGroup> groups : toolBarGroups.values()) {
      for (ActionGroup group : groups) {
        if (toolBar.getComponentCount() > 0)
          toolBar.addSeparator();
        for (Action action : group.getActions()) {
          ActionButton button = new ActionButton(action);
          toolBar.add(button);
          updateTimer.addButton(button);
        }
      }
    }
    validate();
  }

  private static Action command(String name, final Runnable run) {
    return new AbstractAction(name) {
      public void actionPerformed(ActionEvent e) {
        run.run();
      }
    };
  }

  /** Updates the action and, for a group, everything in it. */
  static void update(UpdateAction action, Object source) {
    action.update(source);
    if (action instanceof ActionGroup) {
      for (Action child : ((ActionGroup) action).getActions()) {
        if (child instanceof UpdateAction)
          update((UpdateAction) child, source);
      }
    }
  }

  /** Adds the group's actions in order, each unnamed group in it as a section between separators. */
  static void addItems(JPopupMenu menu, ActionGroup group) {
    for (Action action : group.getActions()) {
      if (action instanceof ActionGroup) {
        separate(menu);
        addItems(menu, (ActionGroup) action);
        separate(menu);
      } else {
        menu.add(action);
      }
    }
    int last = menu.getComponentCount() - 1;
    if (last >= 0 && menu.getComponent(last) instanceof JPopupMenu.Separator)
      menu.remove(last);
  }

  private static void separate(JPopupMenu menu) {
    int count = menu.getComponentCount();
    if (count > 0 && !(menu.getComponent(count - 1) instanceof JPopupMenu.Separator))
      menu.addSeparator();
  }

  /**
   * Updates the actions of the toolbar buttons twice a second.
   */
  public class UpdateTimer implements ActionListener {
    private final List<ActionButton> buttons = new ArrayList<ActionButton>();
    private final Timer timer = new Timer(500, this);

    public void addButton(ActionButton button) {
      buttons.add(button);
    }

    public void removeButton(ActionButton button) {
      buttons.remove(button);
    }

    public void clearButtons() {
      buttons.clear();
    }

    public int getButtonCount() {
      return buttons.size();
    }

    public void actionPerformed(ActionEvent e) {
      for (ActionButton button : buttons) {
        if (button.getAction() instanceof UpdateAction)
          ((UpdateAction) button.getAction()).update(Browser.this);
      }
    }
  }
}

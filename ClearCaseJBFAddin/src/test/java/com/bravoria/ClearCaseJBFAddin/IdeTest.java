package com.bravoria.ClearCaseJBFAddin;

import static com.bravoria.ClearCaseJBFAddin.Screen.find;
import static com.bravoria.ClearCaseJBFAddin.Screen.onEdt;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the stand-in IDE's browser on a project of a view-private a.txt, a checked-in src/b.txt
 * and a checked-out src/c.txt, made so by the version-control stand-in, whose log starts empty.
 */
public abstract class IdeTest {
  @ClassRule
  public static TemporaryFolder home = new TemporaryFolder();
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  static final File ccstub = new File(System.getenv("CCSTUB_DIR"));
  Browser browser;
  Project project;
  File dir;

  /** Points user.home at the temporary home, and returns the file of that name there. */
  static File homeFile(String name) {
    System.setProperty("user.home", home.getRoot().getPath());
    return new File(home.getRoot(), name);
  }

  void open() throws Exception {
    dir = folder.getRoot();
    write("proj.jpx", "name=proj\n");
    write("a.txt", "a");
    write("src/b.txt", "b");
    write("src/c.txt", "c");
    Files.deleteIfExists(new File(ccstub, "elements").toPath());
    run("cleargui", "mkelem", path("src/b.txt"), path("src/c.txt"));
    run("cleargui", "checkin", path("src/b.txt"));
    Files.deleteIfExists(new File(ccstub, "log").toPath());
    project = new Project(new File(dir, "proj.jpx"));
    browser = new Browser();
    onEdt(() -> browser.open(project));
  }

  @After
  public void close() throws Exception {
    if (browser != null && browser.isDisplayable())
      onEdt(() -> browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_CLOSING)));
  }

  void write(String name, String text) throws Exception {
    File file = new File(dir, name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
  }

  String path(String name) {
    return new File(dir, name).getPath();
  }

  static void run(String... command) throws Exception {
    new ProcessBuilder(command).inheritIO().start().waitFor();
  }

  /** The stand-in's log, once it holds the line, waiting up to ten seconds; at once for null. */
  static List<String> log(String line) throws Exception {
    File log = new File(ccstub, "log");
    for (int i = 0; line != null && i < 200; i++) {
      if (log.exists() && Files.readAllLines(log.toPath()).contains(line))
        break;
      Thread.sleep(50);
    }
    return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
  }

  JBFEventWatcher watcher() {
    return (JBFEventWatcher) TopLevelListener.myhandler;
  }

  int status(String name) {
    ProjectStore store = (ProjectStore) watcher().projectMap.get(project.getUrl());
    return store.getSCCStatus(new Url(new File(dir, name)));
  }

  JTree tree() {
    return find(browser.getProjectView(), JTree.class, null);
  }

  /** Selects the tree rows of the files named. */
  void select(String... names) throws Exception {
    onEdt(() -> {
      List<TreePath> paths = new ArrayList<TreePath>();
      for (int row = 0; row < tree().getRowCount(); row++) {
        TreePath path = tree().getPathForRow(row);
        if (Arrays.asList(names).contains(path.getLastPathComponent().toString()))
          paths.add(path);
      }
      tree().setSelectionPaths(paths.toArray(new TreePath[0]));
    });
  }

  JMenu menu(String name) {
    for (int i = 0; i < browser.getJMenuBar().getMenuCount(); i++) {
      if (browser.getJMenuBar().getMenu(i).getText().equals(name))
        return browser.getJMenuBar().getMenu(i);
    }
    return null;
  }

  /** Opens the ClearCase menu, as the host updates its items then. */
  void openMenu() throws Exception {
    onEdt(() -> {
      menu("ClearCase").setSelected(true);
      menu("ClearCase").setSelected(false);
    });
  }

  /** The ClearCase menu's item of that text, once the menu has been opened. */
  JMenuItem item(String text) throws Exception {
    openMenu();
    return find(menu("ClearCase"), JMenuItem.class, text);
  }

  /** The enabled items of the ClearCase menu, once it has been opened. */
  List<String> enabled() throws Exception {
    openMenu();
    List<String> names = new ArrayList<String>();
    for (Component c : menu("ClearCase").getMenuComponents()) {
      if (c instanceof JMenuItem && c.isEnabled())
        names.add(((JMenuItem) c).getText());
    }
    return names;
  }

  /** Right-clicks the first file named, once all of them are selected, and returns the menu. */
  JPopupMenu rightClick(String... names) throws Exception {
    select(names);
    onEdt(() -> {
      for (int row = 0; row < tree().getRowCount(); row++) {
        if (tree().getPathForRow(row).getLastPathComponent().toString().equals(names[0])) {
          Rectangle r = tree().getRowBounds(row);
          tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_PRESSED, 0,
              InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        }
      }
    });
    for (int i = 0; i < 200; i++) {
      for (Window window : Window.getWindows()) {
        JPopupMenu popup = window.isShowing() ? find(window, JPopupMenu.class, null) : null;
        if (popup != null && popup.isShowing())
          return popup;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no right-click menu");
  }

  /** The popup's items in order, "|" for a separator. */
  static List<String> items(JPopupMenu popup) {
    List<String> items = new ArrayList<String>();
    for (Component c : popup.getComponents())
      items.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "|");
    return items;
  }

  /** The toolbar's buttons by their actions' names, "|" for a separator. */
  List<String> toolBar() {
    List<String> names = new ArrayList<String>();
    for (Component c : find(browser, JToolBar.class, null).getComponents())
      names.add(c instanceof ActionButton ? (String) ((ActionButton) c).getAction().getValue(Action.NAME) : "|");
    return names;
  }

  ActionButton button(String name) {
    return (ActionButton) find(browser, JToolBar.class, null).getComponent(toolBar().indexOf(name));
  }

  /** The arguments of the last logged command that starts so, waiting up to ten seconds for one. */
  static Set<String> logged(String command) throws Exception {
    for (int i = 0; i < 200; i++) {
      String found = null;
      for (String line : log(null)) {
        if (line.startsWith(command + " "))
          found = line.substring(command.length() + 1);
      }
      if (found != null)
        return new TreeSet<String>(Arrays.asList(found.split(" ")));
      Thread.sleep(50);
    }
    throw new AssertionError("not run: " + command);
  }

  Set<String> paths(String... names) {
    Set<String> paths = new TreeSet<String>();
    for (String name : names)
      paths.add(path(name));
    return paths;
  }
}

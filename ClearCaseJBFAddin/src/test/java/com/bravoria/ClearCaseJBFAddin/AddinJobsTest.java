/*
 * Runs the addin through its menus against a project: loading writes a flags file into the home
 * directory and starts the open tool, and each test opens the project first. The tests click menu
 * items, toolbar buttons and right-click menus, then check three things: which items are enabled,
 * which cleartool or cleargui command lines were logged, and which status each file ends with.
 * Statuses are the numbers that getType gives: 0 for a view-private file, 1 for a checked-in
 * version and 4 for a checked-out one.
 */
package com.bravoria.ClearCaseJBFAddin;

import static com.bravoria.ClearCaseJBFAddin.Screen.answer;
import static com.bravoria.ClearCaseJBFAddin.Screen.click;
import static com.bravoria.ClearCaseJBFAddin.Screen.find;
import static com.bravoria.ClearCaseJBFAddin.Screen.onEdt;
import static com.bravoria.ClearCaseJBFAddin.Screen.settle;
import static com.bravoria.ClearCaseJBFAddin.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The addin's jobs, run from its start in the stand-in IDE against the version-control stand-in.
 */
public class AddinJobsTest extends IdeTest {
  /**
   * The list comparisons match on these exact labels, so renaming a menu item means changing it
   * here too.
   */
  static final String ADD = "Add to Source Control...", CO = "Checkout...", CI = "Checkin...",
      UNCO = "Undo Checkout...", HIST = "History", DIFF = "Compare with Previous Version",
      TREE = "Version Tree", PROPS = "Properties of Version";
  /**
   * The tests show these four tools enabled only when a single versioned or checked-out file is
   * selected.
   */
  static final List<String> TOOLS = Arrays.asList(HIST, DIFF, TREE, PROPS);
  /**
   * Every selection the tests try leaves these nine items enabled. In the full menu they are split
   * into groups of four, one and four.
   */
  static final List<String> ALWAYS = Arrays.asList("Join Project...", "Deliver...", "Rebase...",
      "Merge Manager...", "Update View...", "Refresh Status", "Create View...", "ClearCase Explorer",
      "Rational ClearCase Help");

  @BeforeClass
  public static void load() throws Exception {
    // Only keep.files and reserved.checkout are set, so readProperties turns checkin.identical and
    // use.ucm into false.
    Files.write(homeFile("jbuilderclearcase.properties").toPath(), "keep.files=true\nreserved.checkout=true\n".getBytes());
    JBFEventWatcher.initOpenTool((byte) 4, (byte) 0);
  }

  @Before
  public void openProject() throws Exception {
    open();
  }

  /**
   * Flattens single strings and nested lists, in order, into one expected list, where "|" marks an
   * expected separator.
   */
  static List<String> list(Object... items) {
    List<String> list = new ArrayList<String>();
    for (Object item : items) {
      // The cast is unchecked, so an item that is neither a List nor a String throws
      // ClassCastException.
      if (item instanceof List)
        list.addAll((List<String>) item);
      else
        list.add((String) item);
    }
    return list;
  }

  @Test
  public void browserOpenedAddsTheMenuAndToolBar() throws Exception {
    assertEquals("ClearCase", browser.getJMenuBar().getMenu(2).getText());
    List<String> groups = list(ADD, CO, CI, UNCO, "|", TOOLS, "|", ALWAYS.subList(0, 4), "|",
        ALWAYS.get(4), "|", ALWAYS.subList(5, 9));
    assertEquals(groups, items(menu("ClearCase").getPopupMenu()));
    assertEquals(groups, toolBar());
    assertNotNull(button(ADD).getIcon());
  }

  @Test
  public void projectActivatedGetsEveryFileStatus() throws Exception {
    // a.txt is view-private, src/b.txt a checked-in version and src/c.txt checked out, while the
    // project file is view-private until checkInProjectFile runs.
    assertEquals(0, status("a.txt"));
    assertEquals(1, status("src/b.txt"));
    assertEquals(4, status("src/c.txt"));
    assertEquals(0, status("proj.jpx"));
  }

  @Test
  public void menuStateFollowsTheSelection() throws Exception {
    select("c.txt");
    waitFor(() -> button(CI).isEnabled());
    assertTrue(button(CI).isEnabled());
    assertFalse(button(ADD).isEnabled());
    assertEquals(list(CI, UNCO, TOOLS, ALWAYS), enabled());
    select("a.txt");
    assertEquals(list(ADD, ALWAYS), enabled());
    select("b.txt");
    assertEquals(list(CO, TOOLS, ALWAYS), enabled());
    // Selecting a version and a checked-out file together enables the commands of both statuses
    // but none of the tools.
    select("b.txt", "c.txt");
    assertEquals(list(CO, CI, UNCO, ALWAYS), enabled());
  }

  List<String> rightClickItems(String... names) throws Exception {
    JPopupMenu popup = rightClick(names);
    // The popup is hidden again, so each call leaves no menu open for the next right-click.
    onEdt(() -> popup.setVisible(false));
    return items(popup);
  }

  @Test
  public void rightClickMenuFollowsTheStatuses() throws Exception {
    assertEquals(list(ADD), rightClickItems("a.txt"));
    assertEquals(list(CO, "|", TOOLS), rightClickItems("b.txt"));
    assertEquals(list(CI, UNCO, "|", TOOLS), rightClickItems("c.txt"));
    // With several files selected, each status's commands appear once, and there is no separator
    // and no tools.
    assertEquals(list(ADD, CO), rightClickItems("a.txt", "b.txt"));
    assertEquals(list(ADD, CI, UNCO), rightClickItems("a.txt", "c.txt"));
    assertEquals(list(CO, CI, UNCO), rightClickItems("b.txt", "c.txt"));
    assertEquals(list(ADD, CO, CI, UNCO), rightClickItems("a.txt", "b.txt", "c.txt"));
  }

  void clickInRightClickMenu(String item, String... names) throws Exception {
    click(find(rightClick(names), JMenuItem.class, item));
    settle();
  }

  @Test
  public void fileCommandsGetTheFilesTheyFit() throws Exception {
    select("a.txt");
    click(item(ADD));
    settle();
    // Adding a file leaves it checked out, which is why checkin, undo checkout and the tools
    // become enabled next.
    assertEquals(paths("a.txt"), logged("cleargui mkelem"));
    assertEquals(list(CI, UNCO, TOOLS, ALWAYS), enabled());

    // All three files are selected, but only the checked-out ones, a.txt and src/c.txt, reach the
    // checkin command.
    clickInRightClickMenu(CI, "a.txt", "b.txt", "c.txt");
    assertEquals(paths("a.txt", "src/c.txt"), logged("cleargui checkin"));
    assertEquals(1, status("a.txt"));
    assertEquals(1, status("src/c.txt"));

    select("b.txt");
    waitFor(() -> button(CO).isEnabled());
    click(button(CO));
    settle();
    assertEquals(paths("src/b.txt"), logged("cleargui checkout"));
    assertEquals(list(CI, UNCO, TOOLS, ALWAYS), enabled());
    click(item(UNCO));
    settle();
    assertEquals(paths("src/b.txt"), logged("cleargui uncheckout"));
    assertEquals(1, status("src/b.txt"));

    select("a.txt");
    click(item(HIST));
    assertEquals(paths("a.txt"), logged("clearhistory -rec"));
    click(item(TREE));
    assertEquals(paths("a.txt"), logged("cleartool lsvtree -g"));
    // Compare takes every selected file, so both paths appear in one logged command.
    clickInRightClickMenu(DIFF, "a.txt", "b.txt");
    assertEquals(paths("a.txt", "src/b.txt"), logged("cleartool diff -g -pre"));
    clickInRightClickMenu(PROPS, "c.txt");
    assertEquals(paths("src/c.txt"), logged("cleardescribe"));
  }

  @Test
  public void pathsWithSpacesReachTheToolsWhole() throws Exception {
    // The folder and the file name both contain a space.
    write("my docs/e f.txt", "e");
    click(find(menu("Project"), JMenuItem.class, "Refresh"));
    settle();
    assertEquals(0, status("my docs/e f.txt"));
    select("e f.txt");
    click(item(ADD));
    settle();
    // Status 4 after Add shows that the spaced path reached the tool as one argument.
    assertEquals(4, status("my docs/e f.txt"));
  }

  @Test
  public void projectWideCommandsRun() throws Exception {
    String[][] commands = {{"Join Project...", "clearjoinproj"},
        {"Deliver...", "clearmrgman -deliver"}, {"Rebase...", "cleartool rebase -g"},
        {"Merge Manager...", "clearmrgman"}, {"Update View...", "clearviewupdate"},
        {"Create View...", "cleargui mkview"}, {"ClearCase Explorer", "xclearcase"},
        {"Rational ClearCase Help", "hyperhelp /usr/atria/doc/hlp/ccint_jbld.hlp"}};
    for (String[] command : commands) {
      click(item(command[0]));
      assertTrue(command[1], log(command[1]).contains(command[1]));
    }
    // The action is posted to the event thread rather than called here, because it opens a message
    // dialog that answer then closes with OK.
    SwingUtilities.invokeLater(
        () -> watcher().topLevelActionPerformed(MenuCommander.TOP_LEVEL_FIND_CHECKOUTS));
    assertTrue(answer("OK").contains("Project Checkouts on Unix is not implemented yet."));

    // The checkout is made outside the addin, so only Refresh Status can bring the new status 4
    // into the project.
    run("cleargui", "checkout", path("src/b.txt"));
    click(item("Refresh Status"));
    settle();
    assertEquals(4, status("src/b.txt"));
  }

  /**
   * Puts proj.jpx under version control as a checked-in version, which later tests need before the
   * addin offers to check out the project file.
   */
  void checkInProjectFile() throws Exception {
    run("cleargui", "mkelem", path("proj.jpx"));
    run("cleargui", "checkin", path("proj.jpx"));
    click(item("Refresh Status"));
    settle();
    assertEquals(1, status("proj.jpx"));
  }

  @Test
  public void addedFilesAreTrackedAndTheProjectFileOffered() throws Exception {
    checkInProjectFile();
    write("src/d.txt", "d");
    click(find(menu("Project"), JMenuItem.class, "Refresh"));
    // Once the project file is checked in, adding a file asks to check it out, and answering Yes
    // logs the checkout and sets its status to 4.
    assertTrue(answer("Yes").startsWith("Do you want to check out your project?"));
    settle();
    assertEquals(0, status("src/d.txt"));
    assertEquals(paths("proj.jpx"), logged("cleargui checkout"));
    assertEquals(4, status("proj.jpx"));
  }

  @Test
  public void propertyChangesOfferTheProjectFile() throws Exception {
    checkInProjectFile();
    // Changing history.files must not open any dialog, which the loop below checks; changing jdk
    // must ask to check out the project file.
    SwingUtilities.invokeLater(() -> setProperty("history.files", "a.txt"));
    settle();
    for (Window window : Window.getWindows())
      assertFalse(window instanceof JDialog && window.isShowing());
    SwingUtilities.invokeLater(() -> setProperty("jdk", "17"));
    assertTrue(answer("Yes").startsWith("Do you want to check out your project?"));
    settle();
    assertEquals(paths("proj.jpx"), logged("cleargui checkout"));
  }

  void setProperty(String name, String value) {
    // Checked exceptions are wrapped so the call fits inside a Runnable lambda.
    try {
      project.setProperty(name, value);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Test
  public void closingStopsTrackingAndWritesTheFlags() throws Exception {
    File file = homeFile("jbuilderclearcase.properties");
    // The file is deleted first, so the values read below come only from what closing the project
    // and the IDE writes.
    file.delete();
    click(find(menu("File"), JMenuItem.class, "Close Project"));
    settle();
    // Closing the project removes its entry from the watcher's project map.
    assertFalse(watcher().projectMap.containsKey(project.getUrl()));
    close();
    Properties flags = new Properties();
    flags.load(new FileInputStream(file));
    // The written flags equal the loaded file, with false for the two keys it did not set.
    assertEquals("true", flags.getProperty("keep.files"));
    assertEquals("false", flags.getProperty("checkin.identical"));
    assertEquals("true", flags.getProperty("reserved.checkout"));
    assertEquals("false", flags.getProperty("use.ucm"));
  }
}

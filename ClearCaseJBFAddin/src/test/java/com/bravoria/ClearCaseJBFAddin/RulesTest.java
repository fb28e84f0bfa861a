package com.bravoria.ClearCaseJBFAddin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the addin's jobs rest on, and its public helpers, on real input.
 */
public class RulesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Writes the file with its own name as content and creates parent folders, so nested names such
   * as src/lib/c work.
   */
  File file(String name) throws Exception {
    File file = new File(folder.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), name.getBytes());
    return file;
  }

  Project project(String... names) throws Exception {
    for (String name : names)
      file(name);
    return new Project(file("p.jpx"));
  }

  @Test
  public void describeAndLsOutputGiveTheStatus() {
    // getType maps a describe type plus checkout kind: a version is 1, or 4 when reserved; a
    // view-private object is 0; anything else, the empty string included, is -1.
    assertEquals(1, getFileStatus.getType("version", ""));
    assertEquals(4, getFileStatus.getType("version", "reserved"));
    assertEquals(0, getFileStatus.getType("view private object", ""));
    assertEquals(-1, getFileStatus.getType("**null meta type**", ""));
    assertEquals(-1, getFileStatus.getType("", ""));

    // SetStateLS keys the table by the path before @@. It gives 4 when the version part ends in
    // CHECKEDOUT and 1 otherwise. A path without @@ is 0, even if it is named CHECKEDOUT.
    Hashtable table = new Hashtable();
    getFileStatus.SetStateLS("/d/a@@/main/3", table);
    getFileStatus.SetStateLS("/d/b@@/main/CHECKEDOUT", table);
    getFileStatus.SetStateLS("/d/CHECKEDOUT", table);
    assertEquals(1, table.get("/d/a"));
    assertEquals(4, table.get("/d/b"));
    assertEquals(0, table.get("/d/CHECKEDOUT"));
  }

  @Test
  public void multiStatusQueriesInBatchesOfFive() throws Exception {
    String[] names = new String[7];
    for (int i = 0; i < names.length; i++)
      names[i] = file("f" + i).getPath();
    new File(names[3]).delete();
    // mkelem leaves f5 checked out (4) and checkin makes f0 a version (1); f3 is missing (-1) and
    // the rest are view-private (0). Seven names make the batches f0 to f4 and f5 to f6.
    IdeTest.run("cleargui", "mkelem", names[0], names[5]);
    IdeTest.run("cleargui", "checkin", names[0]);
    // the missing f3 leaves the first batch's output short, so that batch is queried file by file
    assertArrayEquals(new int[] {1, 0, 0, -1, 0, 4, 0}, getFileStatus.getMultiStatus(names, 7));
  }

  @Test
  public void checkStoreAddsNewUrlsDropsGoneOnesAndKeepsTheRest() throws Exception {
    Project project = project("a", "src/b");
    ProjectStore store = new ProjectStore();
    store.fillIn(project);
    Url a = new Url(new File(folder.getRoot(), "a"));
    store.updateSCCStatus(a, 4);
    file("src/c");
    new File(folder.getRoot(), "src/b").delete();
    // After check, the project sees src/c appear and src/b vanish. checkStore returns only the Url
    // new to the store, the count stays three as src/b drops out, and a keeps the 4 set before.
    project.check();
    assertEquals(Arrays.asList(new Url(new File(folder.getRoot(), "src/c"))),
        store.checkStore(project));
    assertEquals(3, store.getUrlCount());
    assertEquals(4, store.getSCCStatus(a));
  }

  @Test
  public void checkStoreWithstandsUrlsAddedAndRemovedMeanwhile() throws Exception {
    String[] names = new String[20];
    for (int i = 0; i < names.length; i++)
      names[i] = "f" + i;
    Project project = project(names);
    ProjectStore store = new ProjectStore();
    Url other = new Url(new File(folder.getRoot(), "other"));
    // The thread keeps adding and removing an unrelated Url while checkStore runs, so any
    // exception from the concurrent changes fails the test. It tests its interrupt only before an
    // add, so it always ends after a removal.
    Thread thread = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) {
        store.addUrl(other);
        store.removeUrl(other);
      }
    });
    thread.start();
    try {
      for (int i = 0; i < 20000; i++)
        store.checkStore(project);
    } finally {
      thread.interrupt();
      thread.join();
    }
    // Removing it once more leaves only the project's own Urls: 20 files plus p.jpx give 21.
    store.removeUrl(other);
    assertEquals(21, store.getUrlCount());
  }

  @Test
  public void getAllUrlsCollectsEachFileOnce() throws Exception {
    Project project = project("a", "src/b", "src/lib/c");
    Node src = project.getChildren()[1];
    Vector urls = new Vector();
    // The nodes passed are the project, src and src's first display child. The set check together
    // with the size check shows that p.jpx, b and c each appear once and that a is not collected.
    Utility.getAllUrls(new Node[] {project, src, src.getDisplayChildren()[0]}, urls);
    List<String> names = new ArrayList<String>();
    for (Object node : urls)
      names.add(((UrlNode) node).getUrl().getFileObject().getName());
    assertEquals(new HashSet<String>(Arrays.asList("p.jpx", "b", "c")), new HashSet<String>(names));
    assertEquals(3, names.size());
  }

  static List<String> names(Action action) {
    List<String> names = new ArrayList<String>();
    for (Action item : ((ActionGroup) action).getActions())
      names.add(item instanceof ActionGroup ? "tools" : (String) item.getValue(Action.NAME));
    return names;
  }

  @Test
  public void contextMenuFollowsTheCombinationOfStatuses() {
    MenuCommander mm = new MenuCommander();
    assertNull(mm.updateContextMenu(MenuCommander.CONTEXT_ADD_TO_SOURCE_CONTROLL));
    mm.createAllMenus();
    String add = "Add to Source Control...", co = "Checkout...", ci = "Checkin...",
        unco = "Undo Checkout...";
    // The low bits combine: 1 gives Add; 2 gives Checkout plus the tools group; 4 gives Checkin
    // and Undo Checkout plus tools. Mixed bits merge these in that order without tools, and 8
    // returns the very same group as 4.
    assertEquals(Arrays.asList(add), names(mm.updateContextMenu(0xFFF001)));
    assertEquals(Arrays.asList(co, "tools"), names(mm.updateContextMenu(0xFFF002)));
    assertEquals(Arrays.asList(ci, unco, "tools"), names(mm.updateContextMenu(0xFFF004)));
    assertSame(mm.updateContextMenu(0xFFF004), mm.updateContextMenu(0xFFF008));
    assertEquals(Arrays.asList(add, co), names(mm.updateContextMenu(0xFFF003)));
    assertEquals(Arrays.asList(add, ci, unco), names(mm.updateContextMenu(0xFFF005)));
    assertEquals(Arrays.asList(co, ci, unco), names(mm.updateContextMenu(0xFFF006)));
    assertEquals(Arrays.asList(add, co, ci, unco), names(mm.updateContextMenu(0xFFF007)));
    assertEquals(Arrays.asList("History", "Compare with Previous Version", "Version Tree",
        "Properties of Version"), names(((ActionGroup) mm.updateContextMenu(0xFFF002)).getActions()[1]));
    assertNull(mm.updateContextMenu(MenuCommander.CONTEXT_NONE));
    assertNull(mm.updateContextMenu(MenuCommander.CONTEXT_SHOW_HISTORY));
  }

  @Test
  public void buildVectorsGivesEachCommandTheFilesOfItsStatus() throws Exception {
    Project project = project("s0", "s1", "s3", "s4", "s6", "sx");
    ProjectStore store = new ProjectStore();
    store.fillIn(project);
    // prefetchedUrlNodes is static and shared, so it is cleared first and then filled with each
    // file node for buildVectors below.
    JBFEventWatcher.prefetchedUrlNodes.clear();
    for (Node node : project.getChildren()) {
      UrlNode file = (UrlNode) node;
      String name = file.getUrl().getFileObject().getName();
      // Each file's status is the digit in its name, so s3 gets 3; sx gets no status at all.
      if (!name.equals("sx"))
        store.updateSCCStatus(file.getUrl(), name.charAt(1) - '0');
      JBFEventWatcher.prefetchedUrlNodes.add(file);
    }
    JBFEventWatcher watcher = new JBFEventWatcher();
    // Each row pairs a command code with the file names it must yield. 2 takes the status-0 file,
    // 4 those of 1, 3 and 6, 8 and 16 the status-4 file, 32 every file including sx, and 512 none.
    // Each large code yields the same files as a small one.
    String[][] expected = {{"2", "s0"}, {"16773121", "s0"}, {"4", "s1 s3 s6"},
        {"16773122", "s1 s3 s6"}, {"8", "s4"}, {"16", "s4"}, {"16773128", "s4"},
        {"32", "s0 s1 s3 s4 s6 sx"}, {"16773416", "s0 s1 s3 s4 s6 sx"}, {"512", ""}};
    for (String[] row : expected) {
      List<String> names = new ArrayList<String>();
      for (String path : watcher.buildVectors(store, Integer.parseInt(row[0]), new Vector()))
        names.add(new File(path).getName());
      assertEquals(row[0], row[1], String.join(" ", names));
    }
  }

  @Test
  public void reflectiveJBXFindsTheProjectView() {
    Browser browser = new Browser();
    // The reflective lookup returns the very project view object, and null for a null browser.
    assertSame(browser.getProjectView(), ReflectiveJBX.getJBXContainerFromBrowser(browser));
    assertNull(ReflectiveJBX.getJBXContainerFromBrowser(null));
    browser.dispose();
  }
}

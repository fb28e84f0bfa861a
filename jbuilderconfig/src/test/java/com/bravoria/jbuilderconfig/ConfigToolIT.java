package com.bravoria.jbuilderconfig;

import static com.bravoria.ClearCaseJBFAddin.Screen.answer;
import static com.bravoria.ClearCaseJBFAddin.Screen.click;
import static com.bravoria.ClearCaseJBFAddin.Screen.onEdt;
import static com.bravoria.ClearCaseJBFAddin.Screen.settle;
import static com.bravoria.ClearCaseJBFAddin.Screen.waitFor;
import static com.bravoria.ClearCaseJBFAddin.Screen.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration tool's jobs, started from its jar in the version-control stand-in's home, with
 * /etc/jbuilder/install.properties naming an IDE install in a temporary folder.
 */
public class ConfigToolIT {
  static final File PROPERTIES = new File("/etc/jbuilder/install.properties");
  static final String HOME = System.getenv("CLEARCASEHOME");
  static final File LOG = new File(System.getenv("CCSTUB_DIR"), "log");
  /**
   * Null when no properties file existed, so the restore deletes the test's file instead.
   */
  static byte[] saved;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  File ext;
  IntegrationGUI frame;

  @BeforeClass
  public static void saveProperties() throws Exception {
    PROPERTIES.getParentFile().mkdirs();
    saved = PROPERTIES.exists() ? Files.readAllBytes(PROPERTIES.toPath()) : null;
  }

  @AfterClass
  public static void restoreProperties() throws Exception {
    if (saved != null)
      Files.write(PROPERTIES.toPath(), saved);
    else
      PROPERTIES.delete();
  }

  @Before
  public void installIde() throws Exception {
    ext = new File(folder.getRoot(), "lib/ext");
    ext.mkdirs();
    // The tool lists lib/ext under the jbuilder.dir named here. The log is cleared so the help
    // test reads only its own line.
    Files.write(PROPERTIES.toPath(), ("jbuilder.dir=" + folder.getRoot()).getBytes());
    LOG.delete();
  }

  void start() throws Exception {
    // main runs on the event thread; window then waits for the tool's frame to show.
    onEdt(() -> JBuilder_Integration.main(new String[0]));
    frame = window(IntegrationGUI.class);
  }

  @After
  public void close() {
    if (frame != null)
      frame.dispose();
  }

  @Test
  public void startExplainsAndListsLibExt() throws Exception {
    start();
    assertTrue(frame.tf.getText().startsWith("This tool will either copy the ccjbaddin.jar file"));
    assertTrue(frame.tf.getText().endsWith("You may need to be logged in as root. "));
    assertEquals(1, frame.dirListBox.getItemCount());
    assertEquals(ext.getPath(), frame.dirListBox.getItemAt(0));
  }

  @Test
  public void startWithoutPropertiesListsAnEmptyEntry() throws Exception {
    // Without the file, the tool prints an error to standard output and still opens with one empty
    // entry. Output is captured, and restored even if start fails.
    PROPERTIES.delete();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      start();
    } finally {
      System.setOut(out);
    }
    assertEquals("", frame.dirListBox.getItemAt(0));
    assertTrue(printed.toString().startsWith(
        "Exiting with the following error: java.io.FileNotFoundException"));
  }

  void install() throws Exception {
    // click does not wait, since the confirmation is a modal dialog; settle then lets the events
    // queued behind it finish.
    click(frame.installB);
    assertEquals("The Integration has been installed.", answer("OK"));
    settle();
  }

  @Test
  public void installLinksTheJarAndWritesTheHome() throws Exception {
    start();
    install();
    File jar = new File(ext, "ccjbaddin.jar");
    // The jar is a symbolic link to the home's java/lib jar by canonical path; exists follows the
    // link, so the target is present too.
    assertEquals(Paths.get(new File(HOME).getCanonicalPath(), "java/lib/ccjbaddin.jar"),
        Files.readSymbolicLink(jar.toPath()));
    assertTrue(jar.exists());
    assertEquals(new File(HOME).getCanonicalPath(),
        new String(Files.readAllBytes(new File(ext, ".clearcase_home").toPath())));
    click(frame.installB);
    // Installing over an existing link is refused.
    assertTrue(answer("OK").startsWith("A version of this integration already exists."));
  }

  @Test
  public void installFromAFolderWithoutTheJarFails() throws Exception {
    start();
    // as when the tool is started from a folder that is no version-control home
    frame.ccDir = folder.newFolder("elsewhere").getPath();
    click(frame.installB);
    assertEquals("Installation Failed.", answer("OK"));
    settle();
    // NOFOLLOW_LINKS makes even a dangling link count, so the failed install must leave nothing
    // behind.
    assertFalse(Files.exists(new File(ext, "ccjbaddin.jar").toPath(), LinkOption.NOFOLLOW_LINKS));
  }

  @Test
  public void deInstallRemovesTheJar() throws Exception {
    start();
    install();
    click(frame.deinstallB);
    assertEquals("The Integration has been removed.", answer("OK"));
    assertFalse(Files.exists(new File(ext, "ccjbaddin.jar").toPath(), LinkOption.NOFOLLOW_LINKS));
    // With the link already gone, a second removal reports failure.
    click(frame.deinstallB);
    assertEquals("Remove has Failed.", answer("OK"));
  }

  @Test
  public void helpShowsTheIntegrationHelp() throws Exception {
    start();
    onEdt(frame.helpB::doClick);
    // The log then holds exactly one line: display_url.sh with the help page under the home.
    assertEquals("display_url.sh " + HOME + "/doc/help/ccint_jbld/index.htm",
        new String(Files.readAllBytes(LOG.toPath())).trim());
  }

  @Test
  public void aboutBoxIsCentredModalAndClosedByOk() throws Exception {
    start();
    // Clicked without waiting, as the About box is modal and would block the test thread.
    click(frame.jMenuHelpAbout);
    IntegrationGUI_AboutBox about = window(IntegrationGUI_AboutBox.class);
    assertTrue(about.isModal());
    // Example: a 400-wide frame at x 100 and a 200-wide dialog give x = 100 + (400 - 200) / 2 =
    // 200, and y follows the same way.
    Point centred = new Point(frame.getX() + (frame.getWidth() - about.getWidth()) / 2,
        frame.getY() + (frame.getHeight() - about.getHeight()) / 2);
    // Without a window manager the toolkit may keep a stale (0,0) for the dialog, so this asks the
    // window system where it shows it.
    waitFor(() -> centred.equals(shownAt(about.getTitle())));
    assertEquals(centred, shownAt(about.getTitle()));
    assertEquals("Rational ClearCase Integration Config Tool",
        ((JLabel) about.textPanel.getComponent(0)).getText());
    assertEquals("Created for ClearCase 5.0 and up.", ((JLabel) about.textPanel.getComponent(1)).getText());
    assertEquals("Copyright: Rational Software 2001", ((JLabel) about.textPanel.getComponent(2)).getText());
    // onEdt waits for the click, so dispose has run before isShowing is read.
    onEdt(about.okB::doClick);
    assertFalse(about.isShowing());
  }

  /** Where the window system shows the window of that title, as xwininfo tells it. */
  static Point shownAt(String title) {
    // Runs xwininfo on the title and parses its absolute upper-left X and Y, giving null when the
    // output lacks them. An IOException is rethrown unchecked so the call fits inside waitFor's
    // BooleanSupplier.
    try {
      Process xwininfo = new ProcessBuilder("xwininfo", "-name", title).start();
      Matcher at = Pattern.compile("upper-left X: +(-?\\d+)\\s+Absolute upper-left Y: +(-?\\d+)")
          .matcher(new String(xwininfo.getInputStream().readAllBytes()));
      return at.find() ? new Point(Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)))
          : null;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Runs the code and returns the status it exits with, or null when it does not exit. */
  static Integer exitStatus(Runnable code) {
    // The manager permits everything except exit, which it records in the array and turns into a
    // SecurityException that unwinds the code. The manager is removed afterwards.
    final Integer[] status = new Integer[1];
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission permission) {
      }

      public void checkExit(int exit) {
        status[0] = exit;
        throw new SecurityException();
      }
    });
    try {
      code.run();
    } catch (SecurityException e) {
    } finally {
      System.setSecurityManager(null);
    }
    return status[0];
  }

  @Test
  public void exitAndClosingTheWindowEndTheProgram() throws Exception {
    start();
    // Both run on the test thread rather than through the event queue, so exit is called inside
    // exitStatus, where it is caught; each gives status 0.
    assertEquals(Integer.valueOf(0), exitStatus(frame.jMenuFileExit::doClick));
    assertEquals(Integer.valueOf(0), exitStatus(
        () -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
  }
}

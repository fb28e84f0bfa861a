/*
 * Tests how initOpenTool loads the addin: it reads four flags from jbuilderclearcase.properties in
 * the temporary home, and a browser opened afterwards has the ClearCase menu. If the file is
 * missing, a dialog reports this and loading still goes on.
 */
package com.bravoria.ClearCaseJBFAddin;

import static com.bravoria.ClearCaseJBFAddin.Screen.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The addin's start: initOpenTool, as the IDE calls it before it opens a browser.
 */
public class LoadTest extends IdeTest {

  @Test
  public void loadReadsTheFlagsAndRegistersTheWatcher() throws Exception {
    Files.write(homeFile("jbuilderclearcase.properties").toPath(),
        "keep.files=false\ncheckin.identical=true\nreserved.checkout=false\nuse.ucm=TRUE\n".getBytes());
    // With 3 as the first argument, the flags differ from the file. With 4 they match its four
    // keys in order, and the upper-case TRUE counts as true.
    JBFEventWatcher.initOpenTool((byte) 3, (byte) 0);
    assertArrayEquals(new boolean[] {true, false, true, false}, Utility.addinPropertyFlags);
    JBFEventWatcher.initOpenTool((byte) 4, (byte) 0);
    assertArrayEquals(new boolean[] {false, true, false, true}, Utility.addinPropertyFlags);
    open();
    assertEquals("ClearCase", menu("ClearCase").getText());
    assertTrue(items(rightClick("a.txt")).contains(AddinJobsTest.ADD));
  }

  @Test
  public void aMissingPropertiesFileIsReportedAndLoadingGoesOn() throws Exception {
    homeFile("jbuilderclearcase.properties").delete();
    // Queued without waiting, since the report is a modal dialog that answer must close from this
    // thread.
    SwingUtilities.invokeLater(() -> JBFEventWatcher.initOpenTool((byte) 4, (byte) 0));
    assertTrue(answer("OK").startsWith("Can't read propertie file, using default values!"));
    open();
    assertEquals("ClearCase", menu("ClearCase").getText());
  }
}

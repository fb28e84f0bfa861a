package com.bravoria.jbuilderconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * How the configuration tool finds the version-control home, run from its jar.
 */
public class UtilIT {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void onlyAnExistingFolderIsAHome() throws Exception {
    assertFalse(Util.homeDirExists(null));
    assertFalse(Util.homeDirExists(folder.newFile("file").getPath()));
    assertFalse(Util.homeDirExists(new File(folder.getRoot(), "missing").getPath()));
    assertTrue(Util.homeDirExists(folder.getRoot().getPath()));
  }

  @Test
  public void installDirFallsBackToTheEnvironment() {
    // the jar's own folder is no home, so CLEARCASEHOME names it
    assertEquals(System.getenv("CLEARCASEHOME"), Util.getCCInstallDir());
    assertEquals(System.getenv("CLEARCASEHOME"), Util.ccGetEnvp("CLEARCASEHOME", "/opt"));
    assertEquals("/usr/atria", Util.ccGetEnvp("CCSTUB_UNSET_VARIABLE", "/usr/atria"));
  }
}

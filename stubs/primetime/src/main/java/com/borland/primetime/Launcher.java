/* Stand-in for the IDE (the IDE cannot be had here): its launcher. */
package com.borland.primetime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

/**
 * Loads the OpenTools found on the class path, then opens a browser on the project file given as
 * the only argument. Closing the browser ends the program.
 */
public class Launcher {

  public static void main(String[] args) throws Exception {
    loadOpenTools();
    final Project project = new Project(new File(args[0]));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Browser browser = new Browser();
        browser.addWindowListener(new WindowAdapter() {
          public void windowClosed(WindowEvent e) {
            System.exit(0);
          }
        });
        browser.open(project);
      }
    });
  }

  /**
   * Calls initOpenTool(4, 0) on every class that a manifest on the class path names in its
   * OpenTools-UI attribute.
   */
  static void loadOpenTools() throws Exception {
    Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
    while (manifests.hasMoreElements()) {
      InputStream in = manifests.nextElement().openStream();
      String classes = new Manifest(in).getMainAttributes().getValue("OpenTools-UI");
      in.close();
      if (classes == null)
        continue;
      for (String name : classes.trim().split("\\s+")) {
        Class.forName(name).getMethod("initOpenTool", byte.class, byte.class)
            .invoke(null, (byte) 4, (byte) 0);
      }
    }
  }
}

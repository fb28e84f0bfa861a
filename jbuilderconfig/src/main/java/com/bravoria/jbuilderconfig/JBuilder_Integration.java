/*
 * Entry point: main stores the arguments in statics that IntegrationGUI and Util read, sets the
 * system look and feel, then the constructor builds the frame and centers it on screen.
 */
package com.bravoria.jbuilderconfig;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class JBuilder_Integration {
  boolean packFrame = false;
  /**
   * Always true outside Windows, and true on Windows only when at least one argument was given.
   */
  static boolean jbInstalled = false;

  static String[] listOfJB;

  //Construct the application
  public JBuilder_Integration() {

    IntegrationGUI frame = new IntegrationGUI();
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from their layout
    if (packFrame) {
      frame.pack();
    }
    else {
      frame.validate();
    }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Clamping to the screen keeps the centered origin from going negative.
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    frame.setLocation( (screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }
  //Main method
  public static void main(String[] args) {

    int argCount = args.length;

    if (Util.IsWindows) {
      if (argCount != 0) {
        jbInstalled = true;
        listOfJB = args;
      }
    }
    else {
      jbInstalled = true;
      listOfJB = args;
    }

    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }catch (Exception e) {
      e.printStackTrace();
    }
    new JBuilder_Integration();
  }
}

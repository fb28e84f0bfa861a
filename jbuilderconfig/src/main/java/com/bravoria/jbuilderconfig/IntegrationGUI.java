/*
 * Builds the Swing window that lists target directories, shows an explanatory text and offers
 * Install, De-Install and Help buttons, with all visible text taken from the Res bundle. The
 * constructor runs jbInit, which fills the combo box from the static JBuilder_Integration.listOfJB
 * on Windows and from Util.GetJBRootDir elsewhere, so main must set those statics before the frame
 * is built. Each button handler reads the selected combo entry and hands it to a Util method.
 * Closing the window or choosing Exit ends the JVM.
 */
package com.bravoria.jbuilderconfig;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class IntegrationGUI
    extends JFrame {
  static ResourceBundle res = ResourceBundle.getBundle(
      "com.bravoria.jbuilderconfig.Res");

  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  /**
   * The content pane stacks the text area above mbPanel, mbPanel stacks the combo box above
   * botPanel, and botPanel lays its three buttons out in one row, all with 5-pixel gaps.
   */
  GridLayout startGL = new GridLayout(2, 1, 5, 5);
  BorderLayout topBL = new BorderLayout();
  GridLayout mbGL = new GridLayout(2, 1, 5, 5);
  JPanel mbPanel = new JPanel();
  BorderLayout midBL = new BorderLayout();
  GridLayout botGL = new GridLayout(1, 3, 5, 5);
  JPanel botPanel = new JPanel();
  JTextArea tf;
  JComboBox dirListBox;
  JButton installB;
  JButton deinstallB;
  JButton helpB;
  String jbDir = "";
  /**
   * Starts as the canonical working directory from GetCCRootDir, or "" if that fails; a Windows
   * install with arguments replaces it with listOfJB[0].
   */
  String ccDir = "";
  Util util = new Util();
  //Construct the frame
  public IntegrationGUI() {
    // Enabling window events lets processWindowEvent see WINDOW_CLOSING even though no
    // WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // A failure in jbInit is only printed, so the frame may be shown partly built.
    try {
      jbInit();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(startGL);
    this.setSize(new Dimension(450, 200));
    this.setTitle(res.getString("Rational_ClearCase"));
    ccDir = util.GetCCRootDir();
    // The three parts carry their own trailing spaces, so they are joined with no separator.
    String about = res.getString("This_tool_will_either") + res.getString(
        "ClearCase_bin") +
        res.getString("selected_below_or");
    String noJB = res.getString("This_config_tool") + res.getString(
        "If_JBuilder_is_not");
    dirListBox = new JComboBox();
    String pickRoot = "";
    if (Util.IsWindows) {
      if (JBuilder_Integration.jbInstalled) {


        pickRoot = about;
        // Index 0 holds the source directory used by install, so only later entries are listed.
        // For example, args {"C:\\src", "C:\\a", "C:\\b"} list C:\\a and C:\\b.
        for (int i = 1; i < JBuilder_Integration.listOfJB.length; i++) {
          dirListBox.addItem(JBuilder_Integration.listOfJB[i]);
        }

      }
      else
        pickRoot = noJB;
    }
    else {
      // Outside Windows the combo box holds the single path read from the install properties file,
      // and the command-line arguments are not listed.
      dirListBox.addItem(util.GetJBRootDir());
      pickRoot = about + res.getString("You_may_need_to_be");
    }
    jMenuFile.setText(res.getString("File"));
    jMenuFileExit.setText(res.getString("Exit"));
    jMenuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText(res.getString("Help"));
    jMenuHelpAbout.setText(res.getString("About"));
    jMenuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    // The text area is read-only and wraps at word boundaries.
    tf = new JTextArea(pickRoot);
    tf.setWrapStyleWord(true);
    tf.setEditable(false);
    tf.setLineWrap(true);
    contentPane.add(tf);
    contentPane.add(mbPanel);
    mbPanel.setLayout(mbGL);
    mbPanel.add(dirListBox);
    mbPanel.add(botPanel);

    //Buttons
    botPanel.setLayout(botGL);

    //Install
    installB = new JButton(res.getString("Install"));
    installB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInstall_actionPerformed(e);
      }
    });
    botPanel.add(installB);

    //De-Install
    deinstallB = new JButton(res.getString("De_Install"));
    deinstallB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDeInstall_actionPerformed(e);
      }
    });
    botPanel.add(deinstallB);

    //Help
    helpB = new JButton(res.getString("Help"));
    helpB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonHelp_actionPerformed(e);
      }
    });
    botPanel.add(helpB);
  }
  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    System.exit(0);
  }
  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    IntegrationGUI_AboutBox dlg = new IntegrationGUI_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // Centers the dialog on the frame. For example, a 450x200 frame at (100,100) and a 300x150
    // dialog give (175,125).
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    // A modal dialog makes show block until the About box is closed.
    dlg.setModal(true);
    dlg.show();
  }

  public void jButtonInstall_actionPerformed(ActionEvent e) {

    // listOfJB is null on Windows when no arguments were given, so ccDir keeps the working
    // directory in that case.
    if ( (JBuilder_Integration.listOfJB != null) && Util.IsWindows)
      ccDir = JBuilder_Integration.listOfJB[0]; //List of CC root dirs

    // The selection is null when the combo box is empty, for example on Windows with fewer than
    // two arguments.
    jbDir = (String) dirListBox.getSelectedItem();
    util.CopyJar(ccDir, jbDir);
    // The marker file is written whatever CopyJar reported, and CopyJar's reassignment of its own
    // ccDir parameter does not change the value written here.
    util.CreateFile(ccDir, jbDir);
  }

  public void jButtonDeInstall_actionPerformed(ActionEvent e) {

    jbDir = (String) dirListBox.getSelectedItem();
    // Removal needs only the target directory, and no source directory is consulted.
    util.RemoveJar(jbDir);
  }

  public void jButtonHelp_actionPerformed(ActionEvent e) {
    // The boolean from ExecuteHelp is discarded, so a help launch that fails shows nothing.
    util.ExecuteHelp();
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs first so normal window handling completes before the exit.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }
}

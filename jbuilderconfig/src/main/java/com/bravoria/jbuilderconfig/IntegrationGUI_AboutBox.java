package com.bravoria.jbuilderconfig;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help | About dialog: the tool's name, the ClearCase versions it was created for and the
 * copyright, closed by its Ok button.
 */
public class IntegrationGUI_AboutBox
    extends JDialog {
  static ResourceBundle res = ResourceBundle.getBundle(
      "com.bravoria.jbuilderconfig.Res");

  JPanel textPanel = new JPanel();
  GridLayout textGL = new GridLayout(3, 1, 5, 5);
  JPanel buttonPanel = new JPanel();
  JButton okB;
  //Construct the dialog
  public IntegrationGUI_AboutBox(Frame parent) {
    super(parent);
    try {
      jbInit();
    }catch (Exception e) {
      e.printStackTrace();
    }
    // The caller centres the dialog by its preferred size, so the dialog takes that size here.
    pack();
  }
  //Component initialization
  private void jbInit() throws Exception  {
    this.setTitle(res.getString("About"));
    textPanel.setLayout(textGL);
    textPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    textPanel.add(new JLabel(res.getString("Rational_ClearCase1")));
    textPanel.add(new JLabel(res.getString("Created_for_ClearCase")));
    textPanel.add(new JLabel(res.getString("Copyright_Rational")));
    okB = new JButton(res.getString("Ok"));
    okB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    buttonPanel.add(okB);
    this.getContentPane().add(textPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }
}

/*
 * Maps a menu action to a call on a handler, passing along the item number that each instance
 * keeps.
 */
package com.bravoria.ClearCaseJBFAddin;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class ContextMenuListener extends UpdateAction {

  /**
   * Static, so every listener shares one handler, and each new listener replaces it with the
   * handler it was given.
   */
  protected static IMenuActionHandler myhandler = null;
  /**
   * Stays -1 only until the constructor stores the item number.
   */
  protected int myaction=-1;
  
  public ContextMenuListener(IMenuActionHandler hand, int item, String txt, char mnem, String descr, Icon icon) {
    super(txt, mnem, descr, icon);
    myaction=item;
    myhandler=hand;
  }

  public void actionPerformed(ActionEvent ev) {
    if (myhandler!=null)
      myhandler.contextActionPerformed(myaction);
  }

}

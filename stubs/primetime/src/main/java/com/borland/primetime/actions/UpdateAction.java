/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.actions;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action that the host updates, by calling update, before it is shown.
 */
public abstract class UpdateAction extends AbstractAction {

  public UpdateAction(String name, char mnemonic, String description, Icon icon) {
    super(name, icon);
    if (mnemonic != 0)
      putValue(MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(mnemonic));
    putValue(SHORT_DESCRIPTION, description);
  }

  /** Called by the host before the action is shown; source is the browser. */
  public void update(Object source) {
  }
}

/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.actions;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The toolbar button of an action: its icon, with the action's description as tool tip.
 */
public class ActionButton extends JButton {

  public ActionButton(Action action) {
    super(action);
    setHideActionText(true);
    setFocusable(false);
  }
}

/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * An ordered group of actions and other groups. A named group is a menu; an unnamed group nested in
 * another is a section between separators.
 */
public class ActionGroup extends UpdateAction {
  private final List<Action> actions = new ArrayList<Action>();

  public ActionGroup() {
    this(null, '\0', null);
  }

  public ActionGroup(String name, char mnemonic, String description) {
    super(name, mnemonic, description, null);
  }

  public void add(Action action) {
    actions.add(action);
  }

  public Action[] getActions() {
    return actions.toArray(new Action[0]);
  }

  public void actionPerformed(ActionEvent e) {
  }
}

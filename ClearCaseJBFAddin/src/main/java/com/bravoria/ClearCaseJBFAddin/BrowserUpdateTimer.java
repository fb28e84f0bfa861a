/*
 * Forwards the add, clear, count and remove button calls to the UpdateTimer held in MyTimer, and
 * adds no logic of its own.
 */
package com.bravoria.ClearCaseJBFAddin;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.ide.Browser;

/**
 * Wrap Browser.UpdateTimer
 */
class BrowserUpdateTimer extends Browser {

  /**
   * Every method here delegates to this object, so it must be set before any of them is called.
   */
  UpdateTimer MyTimer;

  public BrowserUpdateTimer()
  {}

  public void addButton(ActionButton button)
  {
    MyTimer.addButton(button);
  }

  public void clearButtons()
  {
    MyTimer.clearButtons();
  }

  public int getButtonCount()
  {
    return MyTimer.getButtonCount();
  }

  public void removeButton(ActionButton button)
  {
    MyTimer.removeButton(button);
  }
  
}

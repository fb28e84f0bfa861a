/*
 * Receives menu item numbers from the context and top-level menus, and refreshes the top-level
 * menu.
 */
package com.bravoria.ClearCaseJBFAddin;

public interface IMenuActionHandler
{
    /**
     * ContextMenuListener passes its stored item number here when it fires.
     */
    public void contextActionPerformed(int action);

    public void topLevelActionPerformed(int action);

    public void updateTopLevelMenu();
}

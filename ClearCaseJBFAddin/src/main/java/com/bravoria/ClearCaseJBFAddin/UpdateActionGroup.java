package com.bravoria.ClearCaseJBFAddin;

import com.borland.primetime.actions.ActionGroup;

/**
 * This class is an action composition to represent the top level menu item.
 * On update it asks the menu action handler to update the top level menu.
 * 
 */
class UpdateActionGroup extends ActionGroup {
    
    /**
     * variables
     */
    protected static IMenuActionHandler myhandler = null;
    
    /**
     * Constructor 
     * @param title Title of the menu
     * @param mnemonic mnemonic of the menu
     * @param description tooltip of the menu
     * @param handler Event listener instance that will get the update
     */
    public UpdateActionGroup(String title, char mnemonic, String description, IMenuActionHandler handler) {
        // Pass the properties to the action group constructor
        super(title, mnemonic, description);
        // The handler is shared by all instances; the last one constructed replaces it
        myhandler = handler;
    }
    
    /**
     * The target is ignored; the shared handler recomputes the whole top level menu, and nothing
     * happens if the last constructed group was given a null handler.
     */
    public void update(Object target) {
        if (myhandler != null)
            myhandler.updateTopLevelMenu();
    }
    
}

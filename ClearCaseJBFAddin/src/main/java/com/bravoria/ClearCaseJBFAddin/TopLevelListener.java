package com.bravoria.ClearCaseJBFAddin;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * 
 * Action that can be enabled or disabled by the main controller of the
 * addin depending on the context. When performed, its action id is passed
 * to the menu action handler. setEnabled only stores the state, which is
 * applied on the next update.
 * 
 */
class TopLevelListener extends UpdateAction {
    /**
     * variables
     */
    boolean menabled = false;
    /**
     * Static, so every instance calls whichever handler was passed last; a null handler turns all
     * of them into no-ops.
     */
    protected static IMenuActionHandler myhandler = null; 
    protected int myaction = -1;   
    
    /**
     * Constructor to pass the event listener to this instance
     * @param handler   An implementation of the menu action handler interface
     * @param action    The action this action should finally trigger the handler 
     * @param caption   The name of the action
     * @param mnemonic  The mnemonic of the menu entry
     * @param description a String containing a tool tip text.
     * @param icon  The icon to show in the menu. 
     */
    public TopLevelListener(IMenuActionHandler handler, int action, String caption, char mnemonic, String description, Icon icon) {
        // Pass the properties to the update action constructor
        super(caption, mnemonic, description, icon);
        // store action id
        myaction = action;
        // The handler is shared by all instances; the last one constructed replaces it
        myhandler = handler;
    }
    
    /**
     * The stored action id tells the handler which entry fired; without a handler the click does
     * nothing.
     */
    public void actionPerformed(ActionEvent e) {
        if (myhandler != null)
            myhandler.topLevelActionPerformed(myaction);
    }
    
    /**
     * The superclass is not called, so the visible state only changes when the framework next
     * calls update.
     */
    public void setEnabled(boolean enabled) {
        this.menabled = enabled;
    }
    
    /**
     * The target is ignored; the enabled state comes only from the last setEnabled call, and is
     * false until one is made.
     */
    public void update(Object target) {
        super.setEnabled(menabled);
    }
    
}

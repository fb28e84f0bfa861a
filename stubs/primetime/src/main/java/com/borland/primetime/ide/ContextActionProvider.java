/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import javax.swing.Action;

/**
 * Gives the action that the project view's right-click menu shows for the selected nodes.
 */
public interface ContextActionProvider {

  Action getContextAction(Browser browser, Node[] nodes);
}

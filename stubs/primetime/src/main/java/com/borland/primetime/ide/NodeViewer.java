/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.ide;

/**
 * A viewer of a node. The stand-in has none.
 */
public interface NodeViewer {
}

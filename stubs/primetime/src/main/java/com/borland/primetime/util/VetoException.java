/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.util;

/**
 * Thrown by a listener to stop what the host is about to do.
 */
public class VetoException extends Exception {
}

/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.vfs;

public class InvalidUrlException extends Exception {
}

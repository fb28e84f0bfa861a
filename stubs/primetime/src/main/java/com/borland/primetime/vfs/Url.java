/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.vfs;

import java.io.File;

/**
 * The location of a node's file. Two urls of the same path are equal.
 */
public class Url {
  private final File file;

  public Url(File file) {
    this.file = file;
  }

  public File getFileObject() {
    return file;
  }

  public String getFullName() {
    return file.getPath();
  }

  public String toString() {
    return getFullName();
  }

  public boolean equals(Object other) {
    return other instanceof Url && file.equals(((Url) other).file);
  }

  public int hashCode() {
    return file.hashCode();
  }
}

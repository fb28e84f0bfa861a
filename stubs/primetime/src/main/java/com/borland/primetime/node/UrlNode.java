/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.node;

import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.IOException;

/**
 * A node backed by a file. There is no editor, so a node is never modified and has nothing to save.
 */
public abstract class UrlNode extends Node {
  private final Url url;

  protected UrlNode(Project project, File file) {
    super(project, file);
    url = new Url(file);
  }

  public Url getUrl() {
    return url;
  }

  public boolean isModified() {
    return false;
  }

  public void save() throws InvalidUrlException, IOException {
  }
}

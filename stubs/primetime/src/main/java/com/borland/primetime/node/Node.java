/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.node;

import java.io.File;

/**
 * A node of a project: the project itself, a folder or a file under the project's folder.
 */
public abstract class Node {
  protected Project project;
  protected final File file;
  protected Node[] children = new Node[0];

  protected Node(Project project, File file) {
    this.project = project;
    this.file = file;
  }

  public Project getProject() {
    return project;
  }

  public Node[] getChildren() {
    return children;
  }

  public Node[] getDisplayChildren() {
    return getChildren();
  }

  /** Brings the node up to date with its file; there is no editor, so a file has nothing to reload. */
  public void check() {
  }

  public String toString() {
    return file.getName();
  }
}

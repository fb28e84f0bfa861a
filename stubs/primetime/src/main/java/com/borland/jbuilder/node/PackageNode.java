/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.jbuilder.node;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

import java.io.File;

/**
 * A folder of the project. Its contents are its display children; it has no children of its own.
 */
public class PackageNode extends Node {

  public PackageNode(Project project, File folder) {
    super(project, folder);
  }

  public Node[] getChildren() {
    return new Node[0];
  }

  public Node[] getDisplayChildren() {
    return children;
  }
}

/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.node;

import java.io.File;

public class FileNode extends UrlNode {

  public FileNode(Project project, File file) {
    super(project, file);
  }
}

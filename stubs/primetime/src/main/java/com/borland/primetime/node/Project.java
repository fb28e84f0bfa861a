/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.node;

import com.borland.jbuilder.node.PackageNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A project file. Its nodes are the files and folders under the project file's folder, sorted by
 * name, leaving out dot-files and the project file itself; its properties are name=value lines in
 * the project file.
 */
public class Project extends UrlNode {
  private final List<ProjectListener> listeners = new ArrayList<ProjectListener>();
  private final Properties properties = new Properties();
  /** Every node below the project by its file, so that a rescan keeps the nodes it finds again. */
  private Map<File, Node> nodes = new HashMap<File, Node>();

  public Project(File projectFile) throws IOException {
    super(null, projectFile.getAbsoluteFile());
    project = this;
    InputStream in = new FileInputStream(file);
    try {
      properties.load(in);
    } finally {
      in.close();
    }
    check();
  }

  public void addProjectListener(ProjectListener listener) {
    listeners.add(listener);
  }

  /** Rescans the project's folder; when files were added or removed, tells the listeners. */
  public void check() {
    Map<File, Node> found = new HashMap<File, Node>();
    children = scan(file.getParentFile(), found);
    boolean changed = !found.keySet().equals(nodes.keySet());
    nodes = found;
    if (changed) {
      for (ProjectListener listener : listeners.toArray(new ProjectListener[0]))
        listener.nodeChildrenChanged(this, this);
    }
  }

  private Node[] scan(File folder, Map<File, Node> found) {
    File[] files = folder.listFiles();
    Arrays.sort(files);
    List<Node> list = new ArrayList<Node>();
    for (File f : files) {
      if (f.getName().startsWith(".") || f.equals(file))
        continue;
      Node node = nodes.get(f);
      if (node == null)
        node = f.isDirectory() ? new PackageNode(this, f) : new FileNode(this, f);
      if (f.isDirectory())
        node.children = scan(f, found);
      found.put(f, node);
      list.add(node);
    }
    return list.toArray(new Node[0]);
  }

  /** Stores the property in the project file and tells the listeners. */
  public void setProperty(String name, String value) throws IOException {
    String oldValue = properties.getProperty(name);
    properties.setProperty(name, value);
    OutputStream out = new FileOutputStream(file);
    try {
      properties.store(out, null);
    } finally {
      out.close();
    }
    for (ProjectListener listener : listeners.toArray(new ProjectListener[0]))
      listener.projectPropertyChanged(this, name, null, value, oldValue);
  }
}

/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.node;

public interface ProjectListener {

  void nodeChanged(Project project, Node node);

  void nodeChildrenChanged(Project project, Node node);

  void projectPropertyChanged(Project project, String property, String node, String newValue,
                              String oldValue);
}

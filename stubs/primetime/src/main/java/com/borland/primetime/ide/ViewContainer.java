/* Stand-in for the IDE's OpenTools API (the IDE cannot be had here). */
package com.borland.primetime.ide;

/**
 * The browser's views by id. The stand-in has one: the project view.
 */
public class ViewContainer {
  private final ProjectView projectView;

  ViewContainer(ProjectView projectView) {
    this.projectView = projectView;
  }

  public ProjectView getView(String viewId) {
    return "project_browser_tree_view".equals(viewId) ? projectView : null;
  }
}

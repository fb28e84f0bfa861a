package com.bravoria.ClearCaseJBFAddin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives Swing from the test thread and answers the dialogs that the program raises.
 */
public class Screen {

  /** Runs the code on the event thread and waits for it, and so for the events queued before it. */
  public static void onEdt(Runnable code) throws Exception {
    SwingUtilities.invokeAndWait(code);
  }

  /** Waits for the event thread to finish what was queued, a command run by a click among it. */
  public static void settle() throws Exception {
    onEdt(() -> {
    });
  }

  /** Waits up to ten seconds for what the event thread or the window system does a little later. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
  }

  /** Clicks the button on the event thread without waiting, since it may raise a modal dialog. */
  public static void click(AbstractButton button) {
    SwingUtilities.invokeLater(button::doClick);
  }

  /** Waits for a showing option pane, presses its button of that text and returns its message. */
  public static String answer(String button) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window window : Window.getWindows()) {
        JOptionPane pane = window instanceof JDialog && window.isShowing()
            ? find(window, JOptionPane.class, null) : null;
        if (pane != null) {
          onEdt(find(pane, AbstractButton.class, button)::doClick);
          return String.valueOf(pane.getMessage());
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog showing");
  }

  /** Waits for a showing window of the type. */
  public static <T extends Window> T window(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (Window window : Window.getWindows()) {
        if (type.isInstance(window) && window.isShowing())
          return type.cast(window);
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " showing");
  }

  /** The first component of the type under the root, with that text unless the text is null. */
  public static <T extends Component> T find(Component root, Class<T> type, String text) {
    if (type.isInstance(root) && (text == null || root instanceof AbstractButton
        && text.equals(((AbstractButton) root).getText())))
      return type.cast(root);
    Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
        : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
    for (Component child : children) {
      T found = find(child, type, text);
      if (found != null)
        return found;
    }
    return null;
  }
}

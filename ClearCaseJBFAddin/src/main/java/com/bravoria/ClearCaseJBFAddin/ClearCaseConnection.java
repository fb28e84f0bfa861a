package com.bravoria.ClearCaseJBFAddin;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ClearCaseConnection
{

  /**
   * Loaded once when the class initializes; a missing bundle makes the class fail to load.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.bravoria.ClearCaseJBFAddin.Res");

  /**
   * All operations are static, so constructing an instance has no effect.
   */
  public ClearCaseConnection() throws UnsatisfiedLinkError
  {
  }

  /**
   * Add to source control
   * @param target string representation of file/folder to be added
   * @return false if failed to add (i.e. if it throws an exception)
   */
  public static boolean executeCCAddToSrc(String... target)
  {
    String command = "";
    // Windows uses the cleardlg dialogs and other platforms use cleargui for the same operation.
    if (ProjectStore.IsWindows)
      command = "cleardlg /addtosrc ";
    else
      command = "cleargui mkelem ";
    // Waits for the tool to exit, but its exit code is ignored, so true only means the process
    // started.
    return executeProcess(command, true, target);
  }


  /**
   * Check in a file
   * @param target string representation of file to be checked in
   * @return false if failed to check in (i.e. if it throws an exception)
   */
  public static boolean executeCCCheckIn(String... target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /checkin ";
    else
      command = "cleargui checkin ";

    return executeProcess(command, true, target);
  }


  /**
   * Check out a file
   * @param target string representation of file/folder to be checked out
   * @return false if failed to check out (i.e. if it throws an exception)
   */
  public static boolean executeCCCheckOut(String... target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /checkout ";
    else
      command = "cleargui checkout ";

    return executeProcess(command, true, target);
  }


  /**
   * Undo Checkout a file
   * @param target string representation of file to be undo checked out
   * @return false if failed to undo check out (i.e. if it throws an exception)
   */
  public static boolean executeCCUndoCheckOut(String... target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /uncheckout ";
    else
      command = "cleargui uncheckout ";

    return executeProcess(command, true, target);
  }


  /**
   * Show History
   * @param target string representation of file/folder whose history is shown
   * @return false if failed to execute (i.e. if it throws an exception)
   */
  public static boolean executeCCHistory(String... target)
  {
    // Viewer commands pass false and return as soon as the tool starts, without waiting for the
    // window to close.
    return executeProcess("clearhistory -rec ", false, target);
  }


  public static boolean executeCCDifferences(String... target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /diffpred ";
    else
      command = "cleartool diff -g -pre ";   

    return executeProcess(command, false, target);
  }


  public static boolean executeCCVersionTree(String... target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "clearvtree ";
    else
      command = "cleartool lsvtree -g ";

    return executeProcess(command, false, target);
  }


  public static boolean executeCCProperties(String... target)
  {
    return executeProcess("cleardescribe ", false, target);
  }


  public static boolean executeCClearCase(String target)
  {
    String command = "";
    String path = null;
    if (ProjectStore.IsWindows)
    {
      command = "clearexplorer ";
      // A null or empty target opens the explorer with no path. Other platforms ignore the target
      // entirely.
      if ((target==null) || (target.length()==0))
        ;
      else
        path = target;
    }
    else
      command = "xclearcase ";

    return executeProcess(command, false, path);
  }


  public static boolean executeJoinProj()
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "clearviewtool -join ";
    else
      command = "clearjoinproj ";
    return executeProcess(command, false);
  }
  
  public static boolean executeDeliver()
  {
      String command = "clearmrgman -deliver ";
      return executeProcess(command, false);
  }
  
  public static boolean executeRebase()
  {
      String command = "cleartool rebase -g ";
      return executeProcess(command, false);
  }

  public static boolean executeMerge()
  {
      String command = "clearmrgman ";
      return executeProcess(command, false);
  }

  public static boolean executeFindCo()
  {
    String command = "";
    boolean success = true;  // preset to success, failure detected and set as needed
    if (ProjectStore.IsWindows)
    {
        command = "cleartool lscheckout -g ";
        success = executeProcess(command, false);
    }
    else
        JOptionPane.showMessageDialog(null, res.getString("The_graphical_version")+ res.getString("Project_Checkouts_on"), res.getString("Error_"), JOptionPane.ERROR_MESSAGE);
    return success;
  }
  
  public static boolean executeUpdateView()
  {
    String command = "clearviewupdate ";
    return executeProcess(command, false);
  }
  
  public static boolean executeCreateView()
  {
      String command = "";
      if (ProjectStore.IsWindows)
          command = "clearviewtool ";
      else
          command = "cleargui mkview ";
      return executeProcess(command, false);
  }
  
  public static boolean executeHelp()
  {
      String command = "";
      if (ProjectStore.IsWindows)
          command = "winhlp32 ccint_jbld.hlp ";
      else
          command = "hyperhelp /usr/atria/doc/hlp/ccint_jbld.hlp ";
      return executeProcess(command, false);
  }
    
  /**
   * Generic process starter
   * @param command the command to start
   * @param needWait wait for the process to complete if true
   * @param target paths added to the command, each as one argument; null entries are skipped
   * @return true if the process started (i.e. no Exception was thrown)
   */
  protected static boolean executeProcess(String command, boolean needWait, String... target)
  {
    // This is false only when exec or waitFor throws. A nonzero exit status still counts as
    // success.
    boolean result = true;
    try {
      // The command is split on whitespace, while each target path stays whole, spaces and all.
      Vector args = new Vector(Arrays.asList(command.trim().split("\\s+")));
      for (int i = 0; i < target.length; ++i)
        if (target[i] != null)
          args.add(target[i]);
      Process p=Runtime.getRuntime().exec((String[]) args.toArray(new String[args.size()]));
      if (needWait)
      {
        p.waitFor();
      }
    }
    catch (Exception e) {
      // Only the exception class name goes to standard output, and the user sees no dialog.
      System.out.println(res.getString("Unexpected") + e.getClass().getName());
      result = false; // set false if exception
    }
    return result;
  }
}

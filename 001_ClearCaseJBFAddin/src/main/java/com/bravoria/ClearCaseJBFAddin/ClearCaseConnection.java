package com.bravoria.ClearCaseJBFAddin;

import java.util.ResourceBundle;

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
  public static boolean executeCCAddToSrc(String target)
  {
    String command = "";
    // Windows uses the cleardlg dialogs and other platforms use cleargui for the same operation.
    if (ProjectStore.IsWindows)
      command = "cleardlg /addtosrc " + target;
    else
      command = "cleargui mkelem " + target;
    // Waits for the tool to exit, but its exit code is ignored, so true only means the process
    // started.
    return executeProcess(command, true);
  }


  /**
   * Check in a file
   * @param target string representation of file to be checked in
   * @return false if failed to check in (i.e. if it throws an exception)
   */
  public static boolean executeCCCheckIn(String target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /checkin " + target;
    else
      command = "cleargui checkin " + target;

    return executeProcess(command, true);
  }


  /**
   * Check out a file
   * @param target string representation of file/folder to be checked out
   * @return false if failed to check out (i.e. if it throws an exception)
   */
  public static boolean executeCCCheckOut(String target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /checkout " + target;
    else
      command = "cleargui checkout " + target;

    return executeProcess(command, true);
  }


  /**
   * Undo Checkout a file
   * @param target string representation of file to be undo checked out
   * @return false if failed to undo check out (i.e. if it throws an exception)
   */
  public static boolean executeCCUndoCheckOut(String target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /uncheckout " + target;
    else
      command = "cleargui uncheckout " + target;

    return executeProcess(command, true);
  }


  /**
   * Show History
   * @param target string representation of file/folder whose history is shown
   * @return false if failed to execute (i.e. if it throws an exception)
   */
  public static boolean executeCCHistory(String target)
  {
    // Viewer commands pass false and return as soon as the tool starts, without waiting for the
    // window to close.
    return executeProcess("clearhistory -rec "+ target, false);
  }


  public static boolean executeCCDifferences(String target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "cleardlg /diffpred " + target;
    else
      command = "cleartool diff -g -pre " + target;   

    return executeProcess(command, false);
  }


  public static boolean executeCCVersionTree(String target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
      command = "clearvtree " + target;
    else
      command = "cleartool lsvtree -g " + target;

    return executeProcess(command, false);
  }


  public static boolean executeCCProperties(String target)
  {
    return executeProcess("cleardescribe " + target, false);
  }


  public static boolean executeCClearCase(String target)
  {
    String command = "";
    if (ProjectStore.IsWindows)
    {
      command = "clearexplorer ";
      // A null or empty target opens the explorer with no path. Other platforms ignore the target
      // entirely.
      if ((target==null) || (target.length()==0))
        ;
      else
        command += target;
    }
    else
      command = "xclearcase ";

    return executeProcess(command, false);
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
   * @return true if the process started (i.e. no Exception was thrown)
   */
  protected static boolean executeProcess(String command, boolean needWait)
  {
    // This is false only when exec or waitFor throws. A nonzero exit status still counts as
    // success.
    boolean result = true;
    try {
      // exec(String) splits the command on whitespace, so each space-separated part of the target
      // becomes its own argument.
      Process p=Runtime.getRuntime().exec(command);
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

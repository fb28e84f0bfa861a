package com.bravoria.jbuilderconfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Util {
  static ResourceBundle res = ResourceBundle.getBundle(
      "com.bravoria.jbuilderconfig.Res");

  /**
   * The check matches on prefix, so any os.name beginning with "Win" (for example "Windows XP")
   * counts as Windows.
   */
  public static final boolean IsWindows =
      System.getProperty("os.name").toLowerCase().startsWith("win");

  public Util() {
  }

  /**
   * Returns the canonical path of the directory we are currently located in.
   * It is used as the ClearCase directory the jar is copied or linked from.
   *
   */
  public String GetCCRootDir() {

    File p = new File(".");
    String ccDir = "";
    try {
      ccDir = p.getCanonicalPath();
    }catch (Exception e) {
      System.out.println(res.getString("Exiting_with_the") + e.toString());
    }
    return ccDir;

  }
  public String GetJBRootDir() {

    Properties props = new Properties();
    String jbDir = "";
    try {
      FileInputStream in = new FileInputStream("/etc/jbuilder/install.properties");
      try {
        props.load(in);
      } finally {
        in.close();
      }
      jbDir = props.getProperty("jbuilder.dir");

      // The returned directory is JBuilder's lib/ext folder. On Unix, CopyJar and CreateFile
      // therefore append only the file name to it.
      jbDir += "/lib/ext";
    }catch (Exception e) {
      System.out.println(res.getString("Exiting_with_the") + e.toString());
    }
    return jbDir;
  }

  public void CreateFile(String ccDir, String jbDir) {

    String ccHomeFileName;
    // On Windows jbDir is the JBuilder root, so lib\ext is added here. On Unix it already is
    // lib/ext.
    if(IsWindows)
    	ccHomeFileName = jbDir + "\\lib\\ext\\.clearcase_home" ;
    else
    	ccHomeFileName = jbDir + "/.clearcase_home" ;

    try{
      File ccJBFile = new File(ccHomeFileName);
      FileOutputStream fileStream = new FileOutputStream(ccJBFile);
      DataOutputStream dataStream = new DataOutputStream(fileStream);

      // writeBytes keeps only the low byte of each char, so the path is stored as one byte per
      // character.
      dataStream.writeBytes(ccDir);
      fileStream.close();
      dataStream.close();
    }
    catch (Exception e) {
     System.out.println("Unexpected " + e.toString());
     JOptionPane.showMessageDialog(null, res.getString("Installation_Failed_") + " " + e.getLocalizedMessage());
    }
  }

  public void CopyJar(String ccDir, String jbDir) {
    boolean success = true;
    String cmd = "";

    // When ccDir is not an existing directory, getCCInstallDir picks one. That call can return
    // null.
    if (ccDir == null || ccDir == "") {
      ccDir = getCCInstallDir();
    } else if (homeDirExists(ccDir)){
      ;
    } else {
      ccDir = getCCInstallDir();
    }

    String destJar;
    if (IsWindows) {
      destJar = jbDir + "\\lib\\ext\\ccjbaddin.jar";
      cmd = "cmd /c copy \"" + ccDir + "\\bin\\ccjbaddin.jar\" \"" + destJar + "\" ";
    }
    else {
      destJar = jbDir + "/ccjbaddin.jar";
      String libPath = "/java/lib";
      File testFile = new File(ccDir + libPath);
      if (testFile.exists()) {
        ; // directory exists
      } else {
        // If <ccDir>/java/lib is missing, the path is cut at "/install". For example,
        // "/opt/rational/clearcase/install/x" becomes "/opt/rational/clearcase". Without either,
        // or without a ccDir at all, the install fails.
        if (ccDir != null && ccDir.indexOf("/install") != -1)
          ccDir=ccDir.substring(0,ccDir.indexOf("/install"));
        testFile = new File(ccDir + libPath);
        if (testFile.exists()) {
          ; // directory exists
        } else {
          JOptionPane.showMessageDialog(null, res.getString("Installation_Failed_"));
          return;
        }
      }
      // Unix installs a symbolic link instead of a copy, so JBuilder sees whatever jar ClearCase
      // currently has.
      cmd = "ln -s " + ccDir + libPath + "/ccjbaddin.jar " + destJar;
    }

    // Success means the command wrote nothing to stderr. The exit code is not checked.
    success = executeProcess(cmd,true);

    if (success)
    {
      JOptionPane.showMessageDialog(null, res.getString("The_Integration_has"));
    }
    // The command failed: check whether the jar is already in the destination directory
    else if (new File(destJar).exists())
    {
      JOptionPane.showMessageDialog(null, res.getString("Integration_already"));
    }
    else
    {
      JOptionPane.showMessageDialog(null, res.getString("Installation_Failed_"));
    }
  }

  public void RemoveJar(String jbDir) {
    boolean success = true;
    String cmd = "";

    if (IsWindows) {
      // The second del runs only if the first succeeded (&&). On Unix only the link is removed,
      // and .clearcase_home stays.
      cmd = "cmd /c del /f \"" + jbDir + "\\lib\\ext\\ccjbaddin.jar\" " +
          " && cmd /c del /f \"" + jbDir + "\\lib\\ext\\.clearcase_home";
    }
    else {
      cmd = "rm " + jbDir + "/ccjbaddin.jar ";
    }

    success = executeProcess(cmd,true);
    if (success)
    {
      JOptionPane.showMessageDialog(null, res.getString("The_Integration_has1"));
    }
    else
    {
      JOptionPane.showMessageDialog(null, res.getString("Remove_has_Failed_"));
    }
  }

  public boolean ExecuteHelp() {

    boolean ret = false;
    String ccDir = getCCInstallDir();

    // Returns false when no ClearCase directory can be found.
    if (ccDir == null)
      return ret;

    if (IsWindows) {
      File file = new File(ccDir+"\\doc\\eclipse\\plugins");
      if (!file.exists())
        return ret;

      file = new File(ccDir+"\\doc");
      String[] cmdarray =
          {"cmd", "/C", "start", "\"JBuilder Help\"", "/min", "jbuilder_help.bat"};
      String[] startEnv = null;

      if (file.exists()) {
        // The call does not wait, so true only means the process was started.
        ret = executeProcess(cmdarray, startEnv, file, false);
      }

    }
    else {
      ret = executeProcess(ccDir + "/etc/display_url.sh " + ccDir +
                           "/doc/help/ccint_jbld/index.htm", false);
    }
    return ret;
  }

  /* Gets the ClearCase installation directory.
   */
  public static String getCCInstallDir() {
    String uri = "";
    final String sub = "com/bravoria/jbuilderconfig/Util.class";

    // For a class loaded from a jar, the path looks like
    // "file:/C:/CC/bin/ccjbconfig.jar!/com/...". Dropping the six characters of "file:/" and
    // everything from the jar name leaves "C:/CC/bin/".
    uri = ClassLoader.getSystemResource(sub).getPath();
    // Take the part of the resource path in front of ccjbconfig.jar, skipping its first 6 characters
    int pos = uri.indexOf("ccjbconfig.jar");
    // Classes not loaded from ccjbconfig.jar fall back to the filesystem root.
    if (pos > 6 && uri.length() >= 6)
      uri = uri.substring(6, pos);
    else 
      if(IsWindows)
        uri="C:\\";
      else
        uri="/";
    
    //use the directory holding the jar, if valid
    String ccDir = uri;
    if (homeDirExists(ccDir))
      return ccDir; 

    //use the first command line argument, if valid
    if (JBuilder_Integration.listOfJB != null && Util.IsWindows)
      ccDir = JBuilder_Integration.listOfJB[0]; //List of CC root dirs
    if (homeDirExists(ccDir))
      return ccDir;    

    //fall back to the default install location
    String installDir = "";
    if (IsWindows) {
      installDir = "C:\\Program Files\\IBM Rational\\ClearCase";
    } else { // UNIX
      /* Use the CLEARCASEHOME environment variable (default /opt/rational/clearcase).
       * If that directory does not exist, use ATRIAHOME (default /usr/atria).
       */
      installDir = ccGetEnvp("CLEARCASEHOME", "/opt/rational/clearcase");
      if (!homeDirExists(installDir)) {
        installDir = ccGetEnvp("ATRIAHOME", "/usr/atria");
      }
    }
    if (homeDirExists(installDir)) {
      return installDir; 
    }
    
    // Null when none of the candidates exists, and callers must check for it.
    return null;
}
  
  /**
   * Checks if the supplied directory exists.
   */
  protected static boolean homeDirExists(String dir) {

      if(dir == null) {
          return false;
      }

      File homeDir = new File( dir );

      // A plain file with the same name does not count. Only an existing directory passes.
      if(homeDir != null && homeDir.exists() && homeDir.isDirectory())
          return true;
      else
          return false;
  }
  
  /**
   * Gets the value of an environment variable through /bin/sh.
   * The environment variable does not have to be set.
   * 
   * @param variable - The environment variable to check (without the dollar sign)
   * @param defaultDir - The default value to return if the environment
   *                     variable is undefined
   * @return The value or <code>defaultDir</code> if not found
   */
  public static String ccGetEnvp(String variable, String defaultDir) {
      
      final Vector output = new Vector();
      
      // The value is read by echoing it through the shell. An unset variable prints an empty line,
      // which leads to the default.
      final String[] echoCmd = {"/bin/sh", "-c", "echo $" + variable};
      
      executeProcess(echoCmd, null, output);
      
      if (output.isEmpty())
          return defaultDir;

      final Enumeration list = output.elements();
      if (list.hasMoreElements()) {
          // Only the first line of output is used.
          final String value = list.nextElement().toString();
          
          if (value == null || value.equals("")) 
              return defaultDir;
          else 
              return value;
      } else {
          return defaultDir;
      }
          
  }

    /**
     * With needWait false the method does not wait, and readLine still blocks until stderr closes
     * or prints a line. Only the first stderr line is shown.
     */
    protected static boolean executeProcess(String cmd, boolean needWait) {
    boolean success = true;
    Process process;
    try {
      process = Runtime.getRuntime().exec(cmd);
      if (needWait) {
        process.waitFor();
      }
      BufferedReader in = new BufferedReader(
          new InputStreamReader(process.getErrorStream()));
      String errorLine;
      // Any output on the error stream counts as a failure
      if ((errorLine = in.readLine()) != null) {
        success = false;
        System.out.println(errorLine);
      }
      in.close();
      process.destroy();
    }catch (Exception exception) {
      System.out.println("Unexpected " + exception.getClass().getName());
      success = false;
    }
    return success;
  }

  protected static boolean executeProcess(String[] cmd, String[] envp,
                                          File dirPath, boolean waitFlag) {
    Runtime rt = Runtime.getRuntime();
    boolean success = false;
    Process p = null;

    try {
      // Success means the process was started. Its exit status is never examined.
      p = rt.exec(cmd, envp, dirPath);
      if(waitFlag)
        p.waitFor();
      success = true;
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
    return(success);
  }


  protected static boolean executeProcess(String[] cmd, String[] envp,
                                          Vector output) {
    Runtime rt = Runtime.getRuntime();
    Process p = null;
    boolean success = false;

    try {
      p = rt.exec(cmd,envp);

      BufferedReader in = new BufferedReader(
          new InputStreamReader(p.getInputStream()));
      String line = null;

      // Reads stdout until the process closes it. The process is not waited for and its exit code
      // is ignored.
      while ((line = in.readLine()) != null)
        output.addElement(line);

      success = true;
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
    return(success);
  }

}

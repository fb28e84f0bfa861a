package com.bravoria.ClearCaseJBFAddin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Methods to get the ClearCase status of files by running cleartool.
 */
public class getFileStatus {

  /****************************************************************************
   * Bodies of Methods
   ****************************************************************************/
   /**
    * With the uses of ClearTool command executes in runtime we get the type of meta-type
    * the file has.
    * @param filename   The filename with the path of the file which type should be known.
    * @return  An int representing the type of the versioned file.
    */
    static public int getFileStatus(String filename) {
    String[] command;
    String response = "";

    // -1 is returned when cleartool prints nothing, its output cannot be parsed, or running it
    // fails.
    int fe_status = ProjectStore.NO_STATUS;

    // create the right command dependent of the platform
    // get version name
    if (ProjectStore.IsWindows)
       command = new String[] {"cleartool", "describe", "-fmt", "%m:%Rf:", "\"" + filename + "\""};
    else
       command = new String[] {"cleartool", "describe", "-fmt", "%m:%Rf:", filename};

    // The filename is passed as one argument, so a filename containing spaces stays whole.
    Process process = null;
    try {
      /* execute ClearTool command */
      process = Runtime.getRuntime().exec(command);
      /* wait until process is finished */
      process.waitFor();
      /* retrieve output */
      InputStream inputstream = process.getInputStream();
      // The output is taken in a single read, after the process has exited, of whatever is already
      // available.
      if (inputstream.available() != 0)
      {
        // reserve buffer place
        byte buff[] = new byte[inputstream.available()];
        // read input stream the the buffer
        inputstream.read(buff);
        // create string, using default charset
        response = new String(buff);
      }
      String  type="";

      // This compares references. It works because response still refers to the "" literal when
      // nothing was read, so that initial assignment must stay the literal.
      if (response != "") {
        // parse data coming in a structure like MetaType:Type:Version
        int pos1 = response.indexOf(":");
        // Example: output "version::" gives meta type "version" and an empty second field, which
        // getType maps to 1. Output without two colons makes substring throw, the catch leaves -1
        // and the finally still frees the process.
        String before = response.substring(0, pos1);
        String after = response.substring(pos1 + 1);
        int pos2 = after.indexOf(":");
        type = after.substring(0, pos2);
        fe_status=getType(before,type);

      }else {
        fe_status = ProjectStore.NO_STATUS;
      }

      // free response resources
      inputstream.close();
    } catch (Exception ex) {
      System.out.println("Unexpected " + ex.getClass().getName());
    } finally {
      // destroy also closes the process's streams, so they are freed when the parsing throws too
      if (process != null)
        process.destroy();
    }
    return fe_status;
  }

/**
   * With the uses of ClearTool command executes in runtime we get the type of meta-type
   * the file has.
   * The difference to the command above is that it gets more files at one to decrease the
   * runtime overhead
   * @param filename   The filenames with the path of the files which type should be known.
   * @param exLength   The number of filenames to query.
   * @return  An int array representing the type of each versioned file.
   */
    static public int[] getMultiStatus(String[] filename,int exLength) {
    String command;
    String fileNameStrings;
    String response = "";

    // One slot per requested name, so filename needs at least exLength entries. An exLength of 0
    // returns an empty array, and a negative value throws before the try.
    int[] status = new int[exLength];
    // Slots that no result reaches stay -1, unknown.
    Arrays.fill(status, ProjectStore.NO_STATUS);
    Process process = null;
    // Names are queried in batches of five; for exLength 12 the batches are 0-4, 5-9 and 10-11.
    int parts=5;

    // create the right command dependent of the platform
    if (ProjectStore.IsWindows){
    try {
      for (int pos=0; exLength > pos; pos+=parts){
        fileNameStrings = "";
        for (int part=pos; part < (pos+parts);part++)
          if (part<exLength) {
            fileNameStrings+= " \""+ filename[part] +"\"" ;
          }else{
            // Jumping past the batch end stops the inner loop once the names run out.
            part=pos+parts;
          }
        // get version name
        command = "cleartool describe -fmt %m:%Rf: " + fileNameStrings;
      /* execute ClearTool command */
        process = Runtime.getRuntime().exec(command);
      /* wait until process is finished */
        process.waitFor();
      /* retrieve output */
        InputStream inputstream = process.getInputStream();
        response ="";
        if (inputstream.available() != 0){
          // reserve buffer place
          byte buff[] = new byte[inputstream.available()];
          // read input stream the the buffer
          inputstream.read(buff);
          // create string, using default charset
          response = new String(buff);
        }
      String  type="";

        // The format has no line breaks, so the results of a batch arrive back to back, such as
        // "version::version::". Each pass cuts off one result up to its second colon, in the order
        // the names were passed.
        for (int posStatus=pos; posStatus < (pos+parts);posStatus++) {
          type="";
          if (response.indexOf(":") != -1) {
            if (posStatus<exLength) {
            // parse data coming in a structure like MetaType:Type:Version
            int pos1 = response.indexOf(":");
            String before = response.substring(0, pos1);
            String after = response.substring(pos1 + 1);
            int pos2 = after.indexOf(":");
            type = after.substring(0, pos2);
            response = after.substring(pos2 + 1);
            status[posStatus] = getType(before,type);
            }
           }else {
             if (posStatus<exLength) {
              // Once the output runs out, every remaining name of the batch is marked -2.
              status[posStatus] = -2;
             }else{
              posStatus=pos+parts;
             }
           }
        }

      // free response resources
      inputstream.close();
      process.destroy();
      // The last slot of the batch; for pos 10 and exLength 12 it is 14, clipped to 11.
      int lastpos = (pos+parts)-1;
      if (exLength<=lastpos)
          lastpos = exLength-1;

      // if the batch output ran short, query each file of this batch on its own
      if (status[lastpos] == -2) {
         // Results are consumed in order, so a short output always leaves -2 in the last slot and
         // checking that one slot is enough. On normal completion no -2 remains.
         for (int posStatus=pos; posStatus < (pos+parts);posStatus++) {
           if (posStatus<exLength) {
             status[posStatus] = getFileStatus(filename[posStatus]);
           }
         }
      }
      }
      // Returns from inside the try. The final return is reached only after an exception, with
      // unfilled slots still holding -1.
      return status;
    } catch (Exception ex) {
      System.out.println("Unexpected " + ex.getClass().getName());
    } finally {
      if (process != null)
        process.destroy();
    }
   }else{
    // Same batching and parsing as the Windows branch, except that each name is passed as one
    // argument of its own.
    try {
      for (int pos=0; exLength > pos; pos+=parts){
        Vector args = new Vector(Arrays.asList("cleartool", "describe", "-fmt", "%m:%Rf:"));
        for (int part=pos; part < (pos+parts);part++)
          if (part<exLength) {
            args.add(filename[part]);
          }else{
            part=pos+parts;
          }
        // get version name
      /* execute ClearTool command */
        process = Runtime.getRuntime().exec((String[]) args.toArray(new String[args.size()]));
      /* wait until process is finished */
        process.waitFor();
      /* retrieve output */
        InputStream inputstream = process.getInputStream();
        response ="";
        if (inputstream.available() != 0){
          // reserve buffer place
          byte buff[] = new byte[inputstream.available()];
          // read input stream the the buffer
          inputstream.read(buff);
          // create string, using default charset
          response = new String(buff);
        }
      String  type="";

        for (int posStatus=pos; posStatus < (pos+parts);posStatus++) {
          type="";
          if (response.indexOf(":") != -1) {
            if (posStatus<exLength) {
            // parse data coming in a structure like MetaType:Type:Version
            int pos1 = response.indexOf(":");
            String before = response.substring(0, pos1);
            String after = response.substring(pos1 + 1);
            int pos2 = after.indexOf(":");
            type = after.substring(0, pos2);
            response = after.substring(pos2 + 1);
            status[posStatus] = getType(before,type);
            }
           }else {
             if (posStatus<exLength) {
              status[posStatus] = -2;
             }else{
              posStatus=pos+parts;
             }
           }
        }

      // free response resources
      inputstream.close();
      process.destroy();
      int lastpos = (pos+parts)-1;
      if (exLength<=lastpos)
          lastpos = exLength-1;

      // if the batch output ran short, query each file of this batch on its own
      if (status[lastpos] == -2) {
         for (int posStatus=pos; posStatus < (pos+parts);posStatus++) {
           if (posStatus<exLength) {
             status[posStatus] = getFileStatus(filename[posStatus]);
           }
         }
      }
      }
      return status;
    } catch (Exception ex) {
      System.out.println("Unexpected " + ex.getClass().getName());
    } finally {
      if (process != null)
        process.destroy();
    }
  }
    return status;
  }

  /**
   * helper function to get the initial state of the add-in
   */
   static public int  getType(String metaType,String type)
   {
           // A meta type containing "version" gives 1 with an empty second field and 4 otherwise.
           // "**null meta type**", in any case, gives -1, any other non-empty meta type gives 0,
           // and an empty one gives -1.
           int fe_state;
           // indexOf is case-sensitive, unlike the equalsIgnoreCase test below.
           if (metaType.indexOf("version") != -1){         // contains version no mather which type
                 if (type.equalsIgnoreCase("")){
                        fe_state = ProjectStore.VERSION;
                }else{
                        fe_state = ProjectStore.CHECKED_OUT;
                }
           }else if (metaType.equalsIgnoreCase("**null meta type**")){        // test for directory type
                   fe_state = ProjectStore.NO_STATUS;
           }else if (!metaType.equals("")){   // every other type
                   fe_state = ProjectStore.VIEW_PRIVATE;
           }else{
                   fe_state = ProjectStore.NO_STATUS;
           }
       return fe_state;
   }

   /**
     * Returns data in a hash table about the ls -s command of ClearTool if a String is in
     * the Set it will parse the information out of it and fill that in the hash table
     *
     * @param directories Set of strings which are parsed
     **/
     static public Hashtable GetMultiStatusLS(HashSet directories)
     {
      // Maps file name to an Integer state; each entry is run as its own cleartool ls -s call.
      Hashtable returnvalue = new Hashtable();
        Iterator iter = directories.iterator();
        try {
          while(iter.hasNext())
          {
            String directory = (String) iter.next();
            // The entry is passed as one argument, so a path containing spaces stays whole.
            Process process = Runtime.getRuntime().exec(new String[] {"cleartool", "ls", "-s", directory});
            // Read line by line until cleartool closes its output, so long listings are taken in
            // full.
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String value;
            while ((value = output.readLine()) != null)
            {
            SetStateLS(value,returnvalue);
            }
            process.destroy();
            output.close();
          }
        } catch (Exception ex) {
          // An exception stops the loop, and the map returned holds what was parsed so far.
          System.out.println("Unexpected " + ex.getClass().getName());
        }
          return returnvalue;
     }

     static public Hashtable SetStateLS(String line,Hashtable hashtable)
     {
            // Example: "src/A.java@@/main/CHECKEDOUT" stores src/A.java as 4, and
            // "src/B.java@@/main/3" stores src/B.java as 1. A line without "@@" is stored whole as
            // 0.
            int index = line.indexOf("@@");
            if ( index != -1 )
            {
                String filename = line.substring(0,index);
            int state = ProjectStore.VERSION;
            // Only the text from "@@" on is searched, so a file name containing CHECKEDOUT does
            // not count.
            if (line.substring(index).indexOf("CHECKEDOUT") != -1)
              state = ProjectStore.CHECKED_OUT;
            // A later line for the same name replaces the earlier state; the passed table is
            // modified and returned.
            hashtable.put(filename,new Integer(state));
            }else{
          hashtable.put(line,new Integer(ProjectStore.VIEW_PRIVATE));
        }
        return hashtable;
     }

}

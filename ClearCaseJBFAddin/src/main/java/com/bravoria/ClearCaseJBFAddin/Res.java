package com.bravoria.ClearCaseJBFAddin;

import java.util.ListResourceBundle;

/**
 * This is the managed resource file containing all of the String literals (messages)
 * used to communicate information to the user.  Coded for the sake of localization only.
 * Details on the raw String text are also specific to what it is used for
 * (like log messages, button labels, etc.)
 * 
 */
public class Res extends ListResourceBundle {
    /**
     * Each row pairs a lookup key with its text, and keys must be unique within the table. The two
     * checkout questions carry identical text under separate keys, so either key may be looked up.
     * The array is created as String[][], so storing any non-String value in it fails with an
     * ArrayStoreException.
     */
    static final Object[][] contents = new String[][] {
            // second parts for error messages contain a white space at the beginning
            // for separation reason
            { "The_graphical_version", "The graphical version of Find " },
            { "Project_Checkouts_on",
                    "Project Checkouts on Unix is not implemented yet.\n" },
            { "Error_", "Error!" },
            { "Unexpected", "Unexpected " },
            { "Url_cannot_be_null", "Url cannot be null" },
            { "getting_filename_", " getting filename: " },
            { "ClearCaseJBuilder", "ClearCaseJBuilder" },
            { "win", "win" },
            // Labels without mnemonic markers
            { "Add_to_Source_Control", "Add to Source Control..." },
            { "Checkout_", "Checkout..." },
            { "Checkin_", "Checkin..." },
            { "Undo_Checkout_", "Undo Checkout..." },
            { "History", "History" },
            { "Compare_with_Previous", "Compare with Previous Version" },
            { "Version_Tree", "Version Tree" },
            { "Properties_of_Version", "Properties of Version" },
            { "Join_Project_", "Join Project..." },
            { "Deliver_", "Deliver..." },
            { "Rebase_", "Rebase..." },
            { "Merge_Manager_", "Merge Manager..." },
            { "Find_Project", "Find Project Checkouts..." },
            { "Update_View_", "Update View..." },
            { "Refresh_Status", "Refresh Status" },
            { "Create_View_", "Create View..." },
            { "ClearCase_Explorer", "ClearCase Explorer" },
            { "Rational_ClearCase", "Rational ClearCase Help" },
            // Labels with & marking the mnemonic
            { "_Add_to_Source", "&Add to Source Control..." },
            { "Check_out_", "Check&out..." },
            { "Check_in_", "Check&in..." },
            { "_Undo_Checkout_", "&Undo Checkout..." },
            { "Histor_y", "Histor&y" },
            { "Compare_with_Previous1", "Compare with &Previous Version" },
            { "_Version_Tree", "&Version Tree" },
            { "_Properties_of", "&Properties of Version" },
            { "ClearCase", "ClearCase" },
            { "Addin_for_ClearCase", "Addin for ClearCase" },
            // Messages, used in this project-------------------------
            { "Can_t_read_propertie", "Can't read propertie file, using default values!\n" },
            { "Can_t_write_to", "Can't write to propertie file!\n" },
            { "Do_you_want_to_check", "Do you want to check out your project?  Not doing so will cause your changes to be lost,\n and your project may become unstable." },
            { "WARNING_", "WARNING!" },
            { "Exception_", "Exception: " },
            { "Internal_Error_Top", "Internal Error! Top Menu activated without prefetched valid UrlNodes" },
            { "Invalid_URL_in", "Invalid URL in internal Buffer" },
            { "Error_in_saving_URL", "Error in saving URL" },
            { "Do_you_want_to_check1", "Do you want to check out your project?  Not doing so will cause your changes to be lost,\n and your project may become unstable." } };

    /**
     * The shared static array is handed out directly rather than copied, so anyone holding it can
     * alter the rows.
     */
    public Object[][] getContents() {
        return contents;
    }
}

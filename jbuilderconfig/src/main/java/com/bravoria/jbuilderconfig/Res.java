/*
 * Supplies the English texts that IntegrationGUI and Util fetch by key through
 * ResourceBundle.getBundle and getString.
 */
package com.bravoria.jbuilderconfig;

import java.util.ListResourceBundle;

/** This class contains the externalized strings for the ccjbconfig
 *  project string resources
 */
  public class Res extends ListResourceBundle {
    /**
     * Each row pairs a key with its text. Lookups must match a key exactly, because getString
     * throws MissingResourceException for an unknown key. Texts that callers concatenate end with
     * a space so the joined sentence reads correctly.
     */
    static final Object[][] contents= {
      {"Rational_ClearCase", "Rational ClearCase Configuration Tool"},
      {"This_tool_will_either", "This tool will either copy the ccjbaddin.jar file from "},
      {"ClearCase_bin", "ClearCase to the version of JBuilder "},
      {"selected_below_or", "selected below, or delete it from JBuilder."},
      {"This_config_tool", "This config tool cannot find the installation of JBuilder. "},
      {"If_JBuilder_is_not", "If JBuilder is not installed please install JBuilder."},
      {"You_may_need_to_be", "You may need to be logged in as root. "},

      {"File", "File"},
      {"Exit", "Exit"},
      {"Help", "Help"},
      {"About", "About"},

      {"Install", "Install"},
      {"De_Install", "De-Install"},

      {"Rational_ClearCase1", "Rational ClearCase Integration Config Tool"},
      {"Created_for_ClearCase", "Created for ClearCase 5.0 and up."},
      {"Copyright_Rational", "Copyright: Rational Software 2001"},

      {"This_will_install_the", "This will install the JBuilder Integration."},
      {"Ok", "Ok"},

      {"Exiting_with_the", "Exiting with the following error: "},

      {"The_Integration_has", "The Integration has been installed."},
      {"Installation_Failed_", "Installation Failed."},


      {"The_Integration_has1", "The Integration has been removed."},

      {"Remove_has_Failed_", "Remove has Failed."},

      {"Integration_already", "A version of this integration already exists. If you want to upgrade your integration, click De-Install before clicking Install."}

    };

    /**
     * Returns the shared static array itself, and ListResourceBundle builds its lookup table from
     * it.
     */
    public Object[][] getContents() {
      return contents;
    }
  }

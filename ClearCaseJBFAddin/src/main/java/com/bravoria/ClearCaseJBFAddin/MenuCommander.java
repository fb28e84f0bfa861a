/*
 * Builds the ClearCase menus, toolbars and right-click menus for the primetime Browser, then
 * switches their items on or off as file status changes. A handler is registered statically.
 * createAllMenus then builds eighteen TopLevelListener actions from parallel arrays of labels,
 * mnemonics, start flags and icon paths, and adds them to the Browser as menu and toolbar groups.
 * It also builds a fixed set of ContextMenuListener groups. After that, updateTopLevelMenuItems
 * takes a bit mask in which bit i+1 enables item i, and updateContextMenu maps a context code, or
 * an OR of codes, to one of the prebuilt groups. All state is static, so every instance shares the
 * same actions and the one-time creation guard.
 */
package com.bravoria.ClearCaseJBFAddin;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;

import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * All fields are static, so every MenuCommander instance reads and writes the same actions, flags
 * and handler; creating several instances does not create several menu sets.
 */
public class MenuCommander
{
	/**
	 * Loaded during class initialization; if the bundle, or any key read by the static
	 * initializers below, is missing, getBundle or getString throws MissingResourceException and
	 * the class fails to initialize.
	 */
	static ResourceBundle res = ResourceBundle.getBundle( "com.bravoria.ClearCaseJBFAddin.Res" );
	// --- Distinguish Windows/other platforms
	private static final boolean	IsWindows		= System.getProperty( "os.name" ).toLowerCase().startsWith( res.getString( "win" ) );

	// menu context constants
	// projects are given contexts which tell the core project what to do when these menus are selected
	// the context can be different for different elements of the project browser
	public static final int			CONTEXT_NONE									= 0xFFF000;								// 16773120
	/**
	 * The first four context codes differ only in their low bits, so updateContextMenu can match
	 * OR-ed pairs and triples as case labels: for example 0xFFF001 | 0xFFF002 = 0xFFF003 selects
	 * the add-plus-checkout group.
	 */
	public static final int			CONTEXT_ADD_TO_SOURCE_CONTROLL					= 0xFFF001;								// 16773121
	public static final int			CONTEXT_CHECKOUT								= 0xFFF002;
	public static final int			CONTEXT_CHECKIN									= 0xFFF004;
	public static final int			CONTEXT_UNDO_CHECKOUT							= 0xFFF008;
	public static final int			CONTEXT_SHOW_HISTORY							= 0xFFF016;
	public static final int			CONTEXT_SHOW_DIFFS								= 0xFFF032;
	public static final int			CONTEXT_SHOW_VERSIONTREE						= 0xFFF064;
	public static final int			CONTEXT_SHOW_SHOW_PROPS							= 0xFFF128;

	// menu visibility and enable/disable flag constants (taken care of with project node context menu)
	public static final int			TOP_LEVEL_NONE									= 0x0001;
	/**
	 * Each top-level bit equals 2^(i+1) for the item at index i of topLevelMenuItems, and this is
	 * how the bits are paired with items: index 0 gives 0x0002 here, index 8 gives 0x0200
	 * (TOP_LEVEL_JOIN) and index 17 gives 0x40000 (TOP_LEVEL_HELP). Reordering the arrays or these
	 * constants breaks that pairing.
	 */
	public static final int			TOP_LEVEL_ADD_TO_SOURCE_CONTROLL				= 0x0002;
	public static final int			TOP_LEVEL_CHECK_OUT								= 0x0004;
	public static final int			TOP_LEVEL_CHECK_IN								= 0x0008;
	public static final int			TOP_LEVEL_UNDO_CHECKOUT							= 0x0010;
	public static final int			TOP_LEVEL_SHOW_HISTORY							= 0x0020;
	public static final int			TOP_LEVEL_SHOW_DIFFS							= 0x0040;
	public static final int			TOP_LEVEL_SHOW_VERSIONTREE						= 0x0080;
	public static final int			TOP_LEVEL_SHOW_PROPS							= 0x0100;
	// the following don't know about project status
	public static final int			TOP_LEVEL_JOIN									= 0x0200;
	public static final int			TOP_LEVEL_DELIVER								= 0x0400;
	public static final int			TOP_LEVEL_REBASE								= 0x0800;
	public static final int			TOP_LEVEL_MERGE									= 0x1000;
	public static final int			TOP_LEVEL_FIND_CHECKOUTS						= 0x2000;
	public static final int			TOP_LEVEL_UPDATE_VIEW							= 0x4000;
	public static final int			TOP_LEVEL_REFRESH_STATUS						= 0x8000;
	public static final int			TOP_LEVEL_CREATE_VIEW							= 0x10000;
	public static final int			TOP_LEVEL_EXECUTE_CLEARCASE						= 0x20000;
	public static final int			TOP_LEVEL_HELP									= 0x40000;
	/**
	 * 0x0020 | 0x0040 | 0x0080 | 0x0100 = 0x01E0, the bits for indices 4 to 7, so a caller can OR
	 * this into a mask to enable history, compare, version tree and properties together.
	 */
	public static final int			TOP_LEVEL_SINGLE_FILE_OPS						= TOP_LEVEL_SHOW_HISTORY | TOP_LEVEL_SHOW_DIFFS | TOP_LEVEL_SHOW_VERSIONTREE | TOP_LEVEL_SHOW_PROPS;

	// some top level menu objects
	private static ActionGroup		group											= null;
	/**
	 * These groups stay null until createTopLevelMenuitems assigns them; each holds one slice of
	 * the eighteen listeners and is added both to the menu group and, as its own toolbar group, to
	 * the Browser.
	 */
	private static ActionGroup		sccActions										= null;
	private static ActionGroup		ccTools											= null;
	private static ActionGroup		ccUcm											= null;
	private static ActionGroup		ccFindCOs										= null;
	private static ActionGroup		ccUpdate										= null;
	private static ActionGroup		ccAlways										= null;
	private static ActionGroup		ccIcons											= null;

	// some context (right-click) menu objects
	private static ActionGroup		ctxAddtoCC										= null;
	/**
	 * One group for each context code or combination that updateContextMenu can return; until
	 * createAllMenus has run they are null, and so is every result of that method.
	 */
	private static ActionGroup		ctxCheckOut										= null;
	private static ActionGroup		ctxCheckin										= null;
	private static ActionGroup		ctxAddtoCCctxCheckOut							= null;
	private static ActionGroup		ctxAddtoCCctxCheckin							= null;
	private static ActionGroup		ctxCheckOutctxCheckin							= null;
	private static ActionGroup		ctxAddtoCCctxCheckOutctxCheckin					= null;
	private static ActionGroup		ctxTools										= null;

	// a list of names for the toplevel menu items
	// if you change any name here you must also change it below in 'contextMenuNames'
	private static final String[]	topLevelMenuItems								= { res.getString( "Add_to_Source_Control" ), res.getString( "Checkout_" ), res.getString( "Checkin_" ),
			res.getString( "Undo_Checkout_" ), res.getString( "History" ), res.getString( "Compare_with_Previous" ), res.getString( "Version_Tree" ), res.getString( "Properties_of_Version" ),

			res.getString( "Join_Project_" ), res.getString( "Deliver_" ), res.getString( "Rebase_" ), res.getString( "Merge_Manager_" ), res.getString( "Find_Project" ), res.getString( "Update_View_" ),
			res.getString( "Refresh_Status" ), res.getString( "Create_View_" ), res.getString( "ClearCase_Explorer" ), res.getString( "Rational_ClearCase" ) };

	// the accelerators for the top level items
	private static final char[]		topLevelMnemonics								= { 'A', 'O', 'I', 'U', 'y', 'P', 'V', 'P', 'J', 'D', 'B', 'M', 'F', 'w', 'R', 'C', 'E', 'H' };

	// each menu has a lisener
	private static TopLevelListener		topLevelListeners						[]	= new TopLevelListener						[topLevelMenuItems.length];

	// this is for enabling and disable menu items. you don't need to use these
	// if just converting this code for use in other JBFs
	private static boolean[]		topLevelMenuFlags								= { false, false, false, false, false, false, false, false,

	// v ------------------- these must always be enabled (user controllable)
	true, true, true, true, true, true, true, true, true, true

	};

	// path to menu icons
	private static final String		menuIconFiles									[]	= { "images/add.gif", "images/checkout.gif", "images/checkin.gif", "images/undocheckout.gif",
			"images/history.gif", "images/compare.gif", "images/versiontree.gif", "images/properties.gif",

			"images/joinproject.gif", "images/deliver.gif", "images/rebase.gif", "images/mergemgr.gif", "images/findcheckouts.gif", "images/updateview.gif", "images/refresh.gif", "images/createview.gif",
			"images/clearcase.gif", "images/help.gif" };

	// context menus are the right-click ones
	// normally you would not have them the same as the icons
	// you can set them up any way you like to create the menu name with accelerator
	// the order here must be the same as for the top level menu items
	private static final String		contextMenuNames								[]	= { res.getString( "_Add_to_Source" ), res.getString( "Check_out_" ), res.getString( "Check_in_" ),
			res.getString( "_Undo_Checkout_" ), res.getString( "Histor_y" ), res.getString( "Compare_with_Previous1" ), res.getString( "_Version_Tree" ), res.getString( "_Properties_of" ),

	};

	// handler that receives the menu actions
	private static IMenuActionHandler	myHandler									= null;

	// this is here to prevent you from creating menus and icons more than once while developing
	private static boolean			menusCreated									= false;


	/**
	 * The stored handler is read when listeners are constructed, so this must be called before
	 * createAllMenus; listeners built earlier received whatever value myHandler held then,
	 * possibly null.
	 */
	public static void RegisterStaticIMenuActionHandler( IMenuActionHandler aHandler )
	{
		myHandler = aHandler;
	}

	// you must call this method
	public void createAllMenus()
	{
		// menusCreated is static, so a second call from any instance does nothing and the Browser
		// is not given duplicate menu and toolbar groups.
		if( !menusCreated )
		{
			createTopLevelMenuitems();
			createContextMenuitems();
			menusCreated = true;
		}
	}

	/**
	 * Enables or disables every top-level item from one bit mask in which bit i+1 switches item i.
	 * For example 0x0004 | TOP_LEVEL_SINGLE_FILE_OPS = 0x01E4 enables Checkout (index 1, bit 0x4)
	 * and indices 4 to 7, and disables the rest. That includes items 8 to 17, which start enabled,
	 * so callers must keep their bits set to leave them on.
	 */
	public void updateTopLevelMenuItems( int currentCommand )
	{
		for( int i = 0; i < topLevelMenuItems.length; i++ )
		{
			// Starts false so that an item whose bit is clear is disabled; if bit 0
			// (TOP_LEVEL_NONE) is set, the check below disables every item whatever the other bits
			// are.
			boolean currentFlag = false;

			// Math.pow returns a double; the cast is exact for i from 0 to 17, the largest value
			// being 2^18 = 0x40000.
			int bitToUse = ( int ) Math.pow( 2, i + 1 );

			// see if we will turn the toplevel menu on or off...
			if( ( currentCommand & TOP_LEVEL_NONE ) == TOP_LEVEL_NONE )
				currentFlag = false;
			else if( ( currentCommand & bitToUse ) == bitToUse )
				currentFlag = true;

			topLevelMenuFlags[i] = currentFlag;

			// topLevelListeners is filled only by the create methods, so calling this before
			// createAllMenus throws NullPointerException here.
			topLevelListeners[i].setEnabled( currentFlag );
		}
	}

	// to update the traditional right hand menu (returns different menus)
	public Action updateContextMenu( int command )
	{
		ActionGroup currentAction = null;

		// Returns one of the shared prebuilt groups directly, so every caller gets the same
		// instance for the same code.
		switch( command )
		{
			case CONTEXT_ADD_TO_SOURCE_CONTROLL:
				currentAction = ctxAddtoCC;
				break;
			case CONTEXT_CHECKOUT:
				currentAction = ctxCheckOut;
				break;
			case CONTEXT_ADD_TO_SOURCE_CONTROLL | CONTEXT_CHECKOUT:
				currentAction = ctxAddtoCCctxCheckOut;
				break;
			case CONTEXT_CHECKIN:
			// Checkin and undo checkout select the same group, which holds both of those items
			// plus the nested tools group.
			case CONTEXT_UNDO_CHECKOUT:
				currentAction = ctxCheckin;
				break;
			case CONTEXT_ADD_TO_SOURCE_CONTROLL | CONTEXT_CHECKIN:
				currentAction = ctxAddtoCCctxCheckin;
				break;
			case CONTEXT_CHECKOUT | CONTEXT_CHECKIN:
				currentAction = ctxCheckOutctxCheckin;
				break;
			case CONTEXT_ADD_TO_SOURCE_CONTROLL | CONTEXT_CHECKOUT | CONTEXT_CHECKIN:
				currentAction = ctxAddtoCCctxCheckOutctxCheckin;
				break;
			// CONTEXT_NONE, the tool codes such as CONTEXT_SHOW_HISTORY, and any combination not
			// listed, such as checkin with undo checkout (0xFFF00C), all yield null, which callers
			// must handle.
			case CONTEXT_NONE:
				currentAction = null;
				break;
			default:
				currentAction = null;
				break;
		}

		return currentAction;
	}

	/**
	 * Builds one toolbar group holding all eighteen actions and replaces each entry of
	 * topLevelListeners with a new listener, so later calls to updateTopLevelMenuItems would
	 * affect these instances instead of the menu ones.
	 */
	private void createTopLevelIcons()
	{
		ccIcons = new ActionGroup();

		for( int i = 0; i < menuIconFiles.length; i++ )
		{
			int bitToUse = ( int ) ( Math.pow( 2, i + 1 ) );

			// getSystemResource resolves the path from the root of the system class path, so the
			// images folder must sit at that root.
			ImageIcon menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[i] ) );

			TopLevelListener tempListener = new TopLevelListener( myHandler, bitToUse, topLevelMenuItems[i], topLevelMnemonics[i], topLevelMenuItems[i], menuIcon );

			topLevelListeners[i] = tempListener;

			topLevelListeners[i].setEnabled( topLevelMenuFlags[i] );

			ccIcons.add( tempListener );
		}

		Browser.addToolBarGroup( 7, ccIcons );
	}

	// create the full top-level menu item set
	private void createTopLevelMenuitems()
	{
		// myHandler is handed to the menu group and to each listener at construction, which is why
		// the handler has to be registered first.
		group = new UpdateActionGroup( res.getString( "ClearCase" ), 'C', res.getString( "Addin_for_ClearCase" ), myHandler );

		sccActions = new ActionGroup();
		ccTools = new ActionGroup();
		ccUcm = new ActionGroup();
		ccFindCOs = new ActionGroup();
		ccUpdate = new ActionGroup();
		ccAlways = new ActionGroup();

		for( int i = 0; i < menuIconFiles.length; i++ )
		{
			// The same 2^(i+1) bit that updateTopLevelMenuItems tests, so each listener's command
			// id matches its enable bit.
			int bitToUse = ( int ) ( Math.pow( 2, i + 1 ) );

			ImageIcon menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[i] ) );

			TopLevelListener tempListener = new TopLevelListener( myHandler, bitToUse, topLevelMenuItems[i], topLevelMnemonics[i], topLevelMenuItems[i], menuIcon );

			topLevelListeners[i] = tempListener;

			// The initial enabled state comes from topLevelMenuFlags: indices 0 to 7 start
			// disabled and indices 8 to 17 start enabled.
			topLevelListeners[i].setEnabled( topLevelMenuFlags[i] );
			// Index ranges decide the group and toolbar slice: 0-3 file operations, 4-7 tools,
			// 8-11 UCM, 12 find, 13 update view, 14-17 always-available items. The ranges assume
			// the item order of topLevelMenuItems.
			switch( i )
			{
				case 0:
				case 1:
				case 2:
				case 3:
					// single file ops
					sccActions.add( tempListener );
					break;

				case 4:
				case 5:
				case 6:
				case 7:
					// ClearCase Tools
					ccTools.add( tempListener );
					break;

				case 8:
				case 9:
				case 10:
				case 11:
					// UCM
					ccUcm.add( tempListener );
					break;

				// On other platforms the listener for index 12 is still created and kept in
				// topLevelListeners, so updateTopLevelMenuItems still toggles it, but it appears
				// in no menu or toolbar.
				case 12:
					// Find Project is Windows only
					if( IsWindows )
						ccFindCOs.add( tempListener );
					break;
					
				case 13:
					ccUpdate.add( tempListener );
					break;

				case 14:
				case 15:
				case 16:
				case 17:
					ccAlways.add( tempListener );
					break;
			}
		}

		group.add( sccActions );
		group.add( ccTools );
		group.add( ccUcm );

		// don't add find project action group if NOT Windows
		if( IsWindows )
			group.add( ccFindCOs );
		group.add( ccUpdate );
		group.add( ccAlways );

		// The menu goes into Browser group slot 6, and the toolbars go into slots from 7 upward.
		Browser.addMenuGroup( 6, group );

		Browser.addToolBarGroup( 7, sccActions );
		Browser.addToolBarGroup( 8, ccTools );
		Browser.addToolBarGroup( 9, ccUcm );

		// If not Windows, don't show Find Project
		if( IsWindows )
		{
			Browser.addToolBarGroup( 10, ccFindCOs );
			Browser.addToolBarGroup( 11, ccUpdate );
			Browser.addToolBarGroup( 12, ccAlways );
		}
		else
		{
			// Without the find group the remaining toolbar slots shift down by one, so update view
			// takes slot 10 and the always group takes slot 11.
			Browser.addToolBarGroup( 10, ccUpdate );
			Browser.addToolBarGroup( 11, ccAlways );
		}

	}

	// call only once in life of menu commander
	private void createContextMenuitems()
	{
		// Each context group receives its own ContextMenuListener instances, built below, rather
		// than the top-level listeners, so updateTopLevelMenuItems never changes their enabled
		// state.
		ctxAddtoCC = new ActionGroup();
		ctxCheckOut = new ActionGroup();
		ctxCheckin = new ActionGroup();
		ctxAddtoCCctxCheckOut = new ActionGroup();
		ctxAddtoCCctxCheckin = new ActionGroup();
		ctxCheckOutctxCheckin = new ActionGroup();
		ctxAddtoCCctxCheckOutctxCheckin = new ActionGroup();

		ctxTools = new ActionGroup();

		// ----------------------

		ImageIcon menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[0] ) );

		// Label and mnemonic come from the top-level arrays at the same index, while the command
		// id is the context code, not the top-level bit.
		ContextMenuListener tempListener = new ContextMenuListener( myHandler, CONTEXT_ADD_TO_SOURCE_CONTROLL, topLevelMenuItems[0], topLevelMnemonics[0], topLevelMenuItems[0], menuIcon );

		ctxAddtoCC.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[1] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKOUT, topLevelMenuItems[1], topLevelMnemonics[1], topLevelMenuItems[1], menuIcon );

		ctxCheckOut.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[2] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKIN, topLevelMenuItems[2], topLevelMnemonics[2], topLevelMenuItems[2], menuIcon );

		ctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[3] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_UNDO_CHECKOUT, topLevelMenuItems[3], topLevelMnemonics[3], topLevelMenuItems[3], menuIcon );

		// Undo checkout joins ctxCheckin, so the checkin and undo-checkout codes both yield this
		// two-item group.
		ctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[4] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_SHOW_HISTORY, topLevelMenuItems[4], topLevelMnemonics[4], topLevelMenuItems[4], menuIcon );

		// History, compare, version tree and properties go only into ctxTools, which is nested
		// under the checkout and checkin groups at the end.
		ctxTools.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[5] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_SHOW_DIFFS, topLevelMenuItems[5], topLevelMnemonics[5], topLevelMenuItems[5], menuIcon );

		ctxTools.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[6] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_SHOW_VERSIONTREE, topLevelMenuItems[6], topLevelMnemonics[6], topLevelMenuItems[6], menuIcon );

		ctxTools.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[7] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_SHOW_SHOW_PROPS, topLevelMenuItems[7], topLevelMnemonics[7], topLevelMenuItems[7], menuIcon );

		ctxTools.add( tempListener );

		///
		/// context menu item again ...
		///

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[0] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_ADD_TO_SOURCE_CONTROLL, topLevelMenuItems[0], topLevelMnemonics[0], topLevelMenuItems[0], menuIcon );

		// The combined groups repeat the single-code items with fresh listeners and, unlike
		// ctxCheckOut and ctxCheckin, carry no tools group.
		ctxAddtoCCctxCheckOut.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[1] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKOUT, topLevelMenuItems[1], topLevelMnemonics[1], topLevelMenuItems[1], menuIcon );

		ctxAddtoCCctxCheckOut.add( tempListener );

		///
		/// context menu item again ...
		///

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[0] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_ADD_TO_SOURCE_CONTROLL, topLevelMenuItems[0], topLevelMnemonics[0], topLevelMenuItems[0], menuIcon );

		ctxAddtoCCctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[2] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKIN, topLevelMenuItems[2], topLevelMnemonics[2], topLevelMenuItems[2], menuIcon );

		ctxAddtoCCctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[3] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_UNDO_CHECKOUT, topLevelMenuItems[3], topLevelMnemonics[3], topLevelMenuItems[3], menuIcon );

		// Add to source control combined with checkin yields add, checkin and undo checkout,
		// following the pairing of checkin with undo checkout above.
		ctxAddtoCCctxCheckin.add( tempListener );

		///
		/// context menu item again ...
		///

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[1] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKOUT, topLevelMenuItems[1], topLevelMnemonics[1], topLevelMenuItems[1], menuIcon );

		ctxCheckOutctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[2] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKIN, topLevelMenuItems[2], topLevelMnemonics[2], topLevelMenuItems[2], menuIcon );

		ctxCheckOutctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[3] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_UNDO_CHECKOUT, topLevelMenuItems[3], topLevelMnemonics[3], topLevelMenuItems[3], menuIcon );

		ctxCheckOutctxCheckin.add( tempListener );

		///
		/// context menu item again ...
		///

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[0] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_ADD_TO_SOURCE_CONTROLL, topLevelMenuItems[0], topLevelMnemonics[0], topLevelMenuItems[0], menuIcon );

		ctxAddtoCCctxCheckOutctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[1] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKOUT, topLevelMenuItems[1], topLevelMnemonics[1], topLevelMenuItems[1], menuIcon );

		ctxAddtoCCctxCheckOutctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[2] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_CHECKIN, topLevelMenuItems[2], topLevelMnemonics[2], topLevelMenuItems[2], menuIcon );

		ctxAddtoCCctxCheckOutctxCheckin.add( tempListener );

		// ----------------------

		menuIcon = new ImageIcon( ClassLoader.getSystemResource( menuIconFiles[3] ) );

		tempListener = new ContextMenuListener( myHandler, CONTEXT_UNDO_CHECKOUT, topLevelMenuItems[3], topLevelMnemonics[3], topLevelMenuItems[3], menuIcon );

		ctxAddtoCCctxCheckOutctxCheckin.add( tempListener );
		// ----------------------

		ctxCheckOut.add( ctxTools );
		// The same ctxTools instance is nested in both groups, so the tool items are shared by the
		// checkout and checkin menus; adding it last places the tools after the single-file items.
		ctxCheckin.add( ctxTools );
	}
}

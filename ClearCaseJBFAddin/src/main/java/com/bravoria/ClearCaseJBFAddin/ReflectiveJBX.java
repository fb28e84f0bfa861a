package com.bravoria.ClearCaseJBFAddin;

import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * This class contains methods that access a few methods and fields of the
 * JBuilder project browser through reflection.
 * 
 * These are the original members and how they are reached here:
 * 
 * ProjectTree.java:
 *
 * public static final String PROJECT_VIEW_ID
 * public ViewContainer getViewContainer()
 * 
 * ViewContainer.java:
 *	
 * public GenericView getView(String viewId)
 * public JComponent getContent()
 *
 */

public class ReflectiveJBX {
	static Class stringClass;
	
	/*
	 * Calls getViewContainer(), then getView() and getContent() to retrieve
	 * the project tree component.
	 */

	public static Container getJBXContainerFromBrowser(Container container) {
		// A null browser yields null at once, so no ProjectTree lookup is attempted.
		if (container == null) {
			return null;
		}
		Object ViewContainerObject = getViewContainerObject(container);

		String PROJECT_VIEW_ID = "PROJECT_VIEW_ID";
		
		// Default view id, replaced by ProjectTree.PROJECT_VIEW_ID when it can be read
		String ProjectBrowserTreeView = "project_browser_tree_view";
		try {
		// ProjectTree is instantiated only so that getFieldObj has an object whose class holds the
		// static field; Field.get ignores the object for static fields. If the class is missing or
		// cannot be built, the default view id is kept.
		Class c = Class.forName("com.borland.primetime.ide.ProjectTree");
		Object o = c.newInstance();
		Object projectBrowserTreeObject=getFieldObj(o,PROJECT_VIEW_ID);
		if (projectBrowserTreeObject instanceof String) ProjectBrowserTreeView=(String)projectBrowserTreeObject;
		}
		catch(ClassNotFoundException e) {}
		catch(InstantiationException e) {}
		catch(IllegalAccessException e) {}
		Object getViewArguments[]={ProjectBrowserTreeView};
		// From here ViewContainerObject holds the view returned by getView, not the container; a
		// null container gives a null view.
		ViewContainerObject = getViewObject(ViewContainerObject, getViewArguments);
		Object JComponentObject = ViewContainerObject == null ? null : getJComponentObject(ViewContainerObject);
		// getContent may return any object, and only a Container is handed back. Every failure
		// along the chain ends in null.
		if( JComponentObject != null && JComponentObject instanceof Container ){
			return (Container)JComponentObject;
		}
		
		return null;
	}

	// Wrappers for Java API methods

	private static Object getFieldObj(Object target, String Name){
		if(target == null) {
			return null;
		}
			Class targetClass = target.getClass();
			Field field = null;
			try {
				field = targetClass.getField(Name);
			} catch(NoSuchFieldException e) {
				return null;
			} catch(SecurityException e) {
				return null;
			}
			Object Result = null;
		try{	
			Result = field.get(target);
			} catch(IllegalAccessException e3) {
				return null;         
		} catch(IllegalArgumentException e4) {
				return null;
		}
		return Result;
		}
    
	/**
	 * getMethod finds only public methods, and parameterTypes must match the declared ones exactly.
	 * A missing method gives null.
	 */
	private static Object getJBXObj(Object target, String Name, Class[] parameterTypes, Object[] arguments) {
		if(target == null) {
			return null;
		}
		Class targetClass = target.getClass();
		Method method;
		try {
			method = targetClass.getMethod(Name, parameterTypes);
		} catch(NoSuchMethodException e) {
			return null;
		} catch(SecurityException e2) {
			return null;
		}
		return runObjMethod(target, method, arguments);    
	}

	/**
	 * An exception thrown by the invoked method is swallowed and gives null, as does a void
	 * method.
	 */
	private static Object runObjMethod(Object target,	Method method, Object[] arguments) {
		if(target == null || method == null) {
			return null;
		}
		Object Result = null;
		try {
			Result = method.invoke(target, arguments);
		} catch(IllegalAccessException e3) {
			return null;         
		} catch(InvocationTargetException e4) {
			return null;
		}
		return Result;
	}
      
	/**
	 * Compares the exact runtime class name, so a subclass of TestedName does not match.
	 */
	private static boolean checkObjectName(Object target,	String TestedName) {
		if(target == null
			|| !target.getClass().getName().equals(TestedName)) {
			return false;
		}
		return true;
	}
	
	private static Object getViewObject(Object ViewContainerObject,	Object[] arguments) {
		Class[] parameterTypes = new Class[1];
		// String.class is looked up once and then reused from stringClass.
		parameterTypes[0] = stringClass == null
		          ? (stringClass = classForName("java.lang.String"))
				  	: stringClass;
		return getJBXObj(ViewContainerObject, "getView", parameterTypes, arguments);
	}

	private static Object getJComponentObject(Object view) {
		Class[] parameterTypes = {};
		Object[] arguments = new Object[0];
		return getJBXObj(view, "getContent", parameterTypes, arguments);
	}
      
	private static Object getViewContainerObject(Object PrimetimeObject) {
		Class[] parameterTypes = {};
		Object[] arguments = new Object[0];
		return getJBXObj(PrimetimeObject, "getViewContainer", parameterTypes, arguments);    
	}
      
	/**
	 * A missing class surfaces as NoClassDefFoundError, an Error rather than a checked exception.
	 */
	static Class classForName(String className) {
		Class result = null;      
		try {
			result = Class.forName(className);      
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}      
		return result;
	}
}

/*
 * Declares the app's edit permission name as a string constant.
 */
package com.htc.trimslow;

public final class Manifest {
	
	public static final class permission {
		
		public static final String EDIT = "com.htc.trimslow.permission.EDIT";
	}
}

/*
 * Derives the application's folders from user.home, which is read once at class load. The home
 * folder is user.home plus .sidenotes, and it holds the index and notes subfolders.
 */
package com.prisara.window;

import java.io.File;

/**
 * Session is a class containing application level locations such as the index
 * of the notes.
 */
public class Session {
	static String userHome = System.getProperty("user.home");

	public static String getIndexFolder() {
		return getHomeFolder() + File.separator + "index";
	}

	public static String getNotesFolder() {
		return getHomeFolder() + File.separator + "notes";
	}

	/**
	 * using system property "user.home", will return the home folder for SIDENOTES .
	 * 
	 * @return path to home folder
	 */
	public static String getHomeFolder() {
		return userHome + File.separator + ".sidenotes";
	}

}

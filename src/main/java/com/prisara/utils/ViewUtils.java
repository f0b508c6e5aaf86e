/*
 * Tidies a popup menu by removing leading and trailing separators and collapsing each run of
 * adjacent separators to one.
 */
package com.prisara.utils;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class ViewUtils {

	public static void cleanUpPopupMenu(JPopupMenu popUpMenu){
		// remove leading separator if necessary
		
		while (popUpMenu.getComponentCount() > 0 && popUpMenu.getComponent(0) instanceof JPopupMenu.Separator) {
			popUpMenu.remove(0);
		}
		// True means the item after index i is a separator or the end. For example, [A, sep, sep,
		// B, sep] becomes [A, sep, B].
		boolean separator = true;
		// remove trailing separators and aggregates of separators
		for (int i = popUpMenu.getComponentCount()-1; i >= 0; i--) {
			Component comp = popUpMenu.getComponent(i);
			if (comp instanceof JPopupMenu.Separator) {
				if (separator) {
					popUpMenu.remove(i);
				}else{
					separator = true;
				}
			}else{
				separator = false;
			}
		}

	}
}

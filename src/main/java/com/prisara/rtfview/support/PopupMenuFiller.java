/*
 * Callback that adds items to a popup menu, given the mouse event that opened it.
 */
package com.prisara.rtfview.support;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public interface PopupMenuFiller {

	public void populateMenu(JPopupMenu popup, MouseEvent e);
}

/*
 * A tool bar button with an arrow button beside it; the arrow opens the popup menu that the
 * subclass gives under the button. The arrow follows the button's enabled state.
 */
package com.prisara.utils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

public abstract class DropDownButton extends JButton implements PropertyChangeListener, PopupMenuListener {
	private final JButton arrowButton = new BasicArrowButton(SwingConstants.SOUTH) {
		@Override
		public Dimension getMaximumSize() {
			return new Dimension(getPreferredSize().width, Integer.MAX_VALUE);
		}
	};

	public DropDownButton() {
		arrowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getPopupMenu().show(DropDownButton.this, 0, getHeight());
			}
		});
		addPropertyChangeListener("enabled", this);
	}

	protected abstract JPopupMenu getPopupMenu();

	public void addToToolBar(JToolBar toolBar) {
		toolBar.add(this);
		toolBar.add(arrowButton);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		arrowButton.setEnabled(isEnabled());
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}

/*
 * A drop-down button whose popup holds a ColorToolbar. The button paints its own icon: a bold
 * italic "A" above a bar in the chosen color. It listens to both the popup and the toolbar. When
 * the toolbar fires COLOR_PROPERTY, it stores the color, hides the popup, repaints, and then
 * queues an action event for its action listeners. Other property changes go to DropDownButton.
 * Opening the popup keeps the editor's caret and selection shown.
 */
package com.prisara.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public class DropDownColorButton extends DropDownButton implements Icon {
	JPopupMenu popupMenu;
	/**
	 * Starts as red, so the icon bar is red before any selection.
	 */
	private Color color = Color.RED;
	private ColorToolbar colorToolbar;
	private JTextComponent editor;

	public DropDownColorButton(JTextComponent editor) {
		this.editor = editor;
		colorToolbar = new ColorToolbar();
		popupMenu = new JPopupMenu();
		popupMenu.add(colorToolbar);
		popupMenu.addPopupMenuListener(this);
		colorToolbar.addPropertyChangeListener(ColorToolbar.COLOR_PROPERTY, this);
		setIcon(this);
	}

	@Override
	protected JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public int getIconHeight() {
		return 20;
	}

	public int getIconWidth() {
		return 13;
	}

	Font defFont = new Font("Arial", Font.BOLD | Font.ITALIC, 18);
	Color defColor = new Color(0, 0, 50);

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color old = g.getColor();
		Font oldFont = g.getFont();

		// draw the "A"
		g.setFont(defFont);
		g.setColor(Color.BLACK);
		g.drawString("A", x, y + 15);
		// draw the color area
		g.setColor(color);
		// The bar sits 2 pixels below the text baseline at y+15 and ends at y+20, the icon's full
		// height; it is as wide as the icon.
		g.fillRect(x, y + 17, getIconWidth(), 3);
		g.setColor(old);
		g.setFont(oldFont);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(ColorToolbar.COLOR_PROPERTY)) {
			// get the color
			if (evt.getNewValue() instanceof Color) {
				color = (Color) evt.getNewValue();
				popupMenu.setVisible(false);
				// could be more optimal - repaint just the part needed
				invalidate();
				repaint();
				// Queued so the action event fires only after this property change has returned
				// and the popup is hidden.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						fireActionPerformed(new ActionEvent(DropDownColorButton.this, ActionEvent.ACTION_PERFORMED, ""));
					}
				});
			}
		} else {
			super.propertyChange(evt);
		}
	}

	public Color getColor() {
		return color;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		super.popupMenuWillBecomeVisible(e);
		// Keeps the editor's caret and selection visible while the popup is open.
		Caret caret = editor.getCaret();
		caret.setVisible(true);
		caret.setSelectionVisible(true);
	}
}

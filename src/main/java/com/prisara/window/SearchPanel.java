/*
 * Builds a toolbar holding a drop-down application menu, a search field and a search icon, and
 * runs the search as the user types. Every document change calls updateTheSearch. That hands the
 * work to one lazily created CalmRunner, so HTMLView.doSearch runs on the Swing event thread only
 * after typing has paused for 500 ms. Non-blank text with no hits gets noHitsColor as the field's
 * background. Focus events repaint the field so its grey hint shows only while it is empty and
 * unfocused. Escape sends focus to the editor, and the Up or Down arrow sends it to the browser.
 */
package com.prisara.window;

import com.prisara.utils.CalmRunner;
import com.prisara.utils.DropDownButton;
import com.prisara.utils.IconResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Search panel is a toolbar holding the application menu button and the
 * search field.
 * 
 * The search panel provides two functions:
 * <ul>
 * <li>constructing the necessary search facilities</li>
 * <li>method allowing for reset of the search</li>
 * </ul>
 * 
 * 
 */

public class SearchPanel extends JToolBar implements DocumentListener, FocusListener, KeyListener {

	HTMLView htmlView;
	CalmRunner calmRunner;
	/**
	 * Shown as the hint in the empty field, and its width also sizes the field in init.
	 */
	static final String writeSearchHere = "Write your search here";

	Color noHitsColor = new Color(240, 240, 200);

	JTextComponent tComp = new JTextField(20) {
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Focus listeners repaint on every focus change, so the hint appears and disappears
			// with focus. It is drawn at fixed offsets, x 5 and baseline 15.
			if (!tComp.isFocusOwner() && tComp.getText().equals("")) {
				// draw additional label
				Graphics2D g2d = (Graphics2D) g;
				Color oldC = g2d.getColor();
				g2d.setColor(Color.LIGHT_GRAY);
				g2d.drawString(writeSearchHere, 5, 15);
				g2d.setColor(oldC);
			}
		}
	};
	/**
	 * Field initializers run in textual order, so this must stay after tComp. It captures the
	 * background before any search changes it.
	 */
	Color defaultColor = tComp.getBackground();

	public SearchPanel(HTMLView htmlView) {
		this.setFloatable(false);
		this.setRollover(true);
		this.htmlView = htmlView;
		init();
	}

	private void init() {
		SidekickNotesButton menuButton = new SidekickNotesButton();
		// Setting the preferred size to its current value fixes it, so it is no longer recomputed.
		Dimension size = menuButton.getPreferredSize();
		menuButton.setPreferredSize(size);
		menuButton.addToToolBar(this);

		// The glue takes the spare width, pushing the field and icon to the right end.
		Component glue = Box.createHorizontalGlue();
		this.add(glue);

		FontMetrics fm = tComp.getFontMetrics(tComp.getFont());
		int height = fm.getHeight() + 8;

		// Caps the field at the hint's width plus 20 px and one text line plus 8 px, so the
		// toolbar cannot stretch it.
		int width = fm.stringWidth(writeSearchHere) + 20;
		Dimension pSize = new Dimension(width, height);
		tComp.setMaximumSize(pSize);

		this.add(tComp);

		JLabel searchIcon = new JLabel(IconResource.getIconResource("find"));
		this.add(searchIcon);
		tComp.getDocument().addDocumentListener(this);
		tComp.addFocusListener(this);

		tComp.addKeyListener(this);
		// F4 anywhere in the window moves the focus to the search field
		Action focusAction = new AbstractAction("focusOnSearch") {
			public void actionPerformed(ActionEvent e) {
				tComp.requestFocusInWindow();
			}
		};
		// The action's NAME is the key shared by the action map and the input map binding.
		String name = (String) focusAction.getValue(Action.NAME);
		tComp.getActionMap().put(name, focusAction);
		InputMap inputMap = tComp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
		inputMap.put(key, name);

		this.invalidate();
		this.repaint();
	}

	public void updateTheSearch() {
		// Created once and reused, so every keystroke interrupts the same timer rather than
		// starting another.
		if (calmRunner == null) {
			calmRunner = new CalmRunner(new Runnable() {
				public void run() {
					String text = tComp.getText();
					int howMuch = htmlView.doSearch(text);
					// Blank text always gets the default color, even when doSearch returns 0.
					if (!"".equals(text.trim()) && howMuch == 0) {
						tComp.setBackground(noHitsColor);
					} else {
						tComp.setBackground(defaultColor);
					}
				}
			}, 500);
		}
		calmRunner.run();
	}

	public void clearTheSearch() {
		// If text was present, clearing fires removeUpdate, which schedules a search for the empty
		// string.
		tComp.setText("");
	}

	public void changedUpdate(DocumentEvent e) {
		updateTheSearch();

	}

	public void insertUpdate(DocumentEvent e) {
		updateTheSearch();

	}

	public void removeUpdate(DocumentEvent e) {
		updateTheSearch();
	}

	public void focusGained(FocusEvent e) {
		tComp.repaint();
		// Selecting all on entry lets the first keystroke replace the previous query.
		tComp.setSelectionStart(0);
		tComp.setSelectionEnd(tComp.getText().length());
	}

	public void focusLost(FocusEvent e) {
		tComp.repaint();
	}

	/**
	 * The application menu button. Its popup holds a single Exit action that calls htmlView.exit.
	 */
	class SidekickNotesButton extends DropDownButton {
		JPopupMenu popupMenu;

		public SidekickNotesButton() {
			popupMenu = new JPopupMenu();
			Action exit = new AbstractAction("Exit", IconResource.getIconResource("dialog-close")) {
				public void actionPerformed(ActionEvent e) {
					htmlView.exit();
				}
			};
			popupMenu.add(exit);
			setIcon(IconResource.getIconResource("sidekicknotes"));
		}

		@Override
		protected JPopupMenu getPopupMenu() {
			return popupMenu;
		}

	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			htmlView.setFocusOnEditor();
		}
		if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
			htmlView.setFocusOnBrowser();
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {

	}
}

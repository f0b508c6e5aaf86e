/*
 * Stand-in for the find-as-you-type action of the outside skt.swing.search library, which no
 * registry serves; written from what BrowserFindAction uses of it. Performing the action opens a
 * small popup with a search field at the focused component. Each change of the field's text asks
 * changed() for the component the action was performed on; Up and Down ask for the previous and
 * the next match; a text that matches nothing turns red. Esc closes the popup.
 */
package skt.swing.search;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Position.Bias;

public abstract class FindAction extends AbstractAction implements DocumentListener, KeyListener, PopupMenuListener {
	protected boolean ignoreCase;
	protected JTextField searchField = new JTextField(15);
	private final JPopupMenu popup = new JPopupMenu();
	private JComponent comp;

	public FindAction(boolean ignoreCase) {
		super("Find");
		this.ignoreCase = ignoreCase;
		popup.setLayout(new BorderLayout(4, 0));
		popup.add(new JLabel(" Find: "), BorderLayout.WEST);
		popup.add(searchField, BorderLayout.CENTER);
		popup.addPopupMenuListener(this);
		searchField.getDocument().addDocumentListener(this);
		searchField.addKeyListener(this);
	}

	public void actionPerformed(ActionEvent ae) {
		comp = (JComponent) ae.getSource();
		Component at = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (at == null || !at.isShowing()) {
			at = comp;
		}
		initSearch(ae);
		popup.show(at, 0, 0);
		searchField.requestFocusInWindow();
	}

	protected void initSearch(ActionEvent ae) {
	}

	protected abstract boolean changed(JComponent comp, String text, Bias bias);

	private void find(Bias bias) {
		boolean found = changed(comp, searchField.getText(), bias);
		searchField.setForeground(found ? Color.black : Color.red);
	}

	public void insertUpdate(DocumentEvent e) {
		find(null);
	}

	public void removeUpdate(DocumentEvent e) {
		find(null);
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void keyPressed(KeyEvent ke) {
		switch (ke.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
			popup.setVisible(false);
			break;
		case KeyEvent.VK_UP:
			find(Bias.Backward);
			break;
		case KeyEvent.VK_DOWN:
			find(Bias.Forward);
			break;
		}
	}

	public void keyTyped(KeyEvent ke) {
	}

	public void keyReleased(KeyEvent ke) {
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}

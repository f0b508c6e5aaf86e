package com.prisara.window;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Test helper: an HTMLView in a shown window as SideNotesApp builds it, with an empty ~/.sidenotes
 * (user.home is target/test-home), and ways to act on it as a user would.
 */
public class ViewFixture extends MyAppBar {
	public boolean closed;
	public HTMLView view;

	public static ViewFixture open() throws Exception {
		deleteAll(new File(Session.getHomeFolder()));
		return reopen();
	}

	/** A new window and view on the notes already there, as after a restart. */
	public static ViewFixture reopen() throws Exception {
		return onEdt(new Callable<ViewFixture>() {
			public ViewFixture call() {
				ViewFixture f = new ViewFixture();
				f.view = new HTMLView(f);
				f.getContentPane().add(f.view);
				f.setBounds(0, 0, 450, 700);
				f.setVisible(true);
				return f;
			}
		});
	}

	public void closeWindow() {
		closed = true;
	}

	public static File notesFolder() {
		return new File(Session.getNotesFolder());
	}

	public static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteAll(c);
		f.delete();
	}

	public static <T> T onEdt(final Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(c.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	public static void onEdt(final Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits up to ten seconds, letting queued events run, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Performs the action that the key is bound to on the component. */
	public static void key(JComponent c, int condition, KeyStroke ks) {
		Object name = c.getInputMap(condition).get(ks);
		Action action = c.getActionMap().get(name);
		assertNotNull("no action for " + ks, action);
		action.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, String.valueOf(name)));
	}

	/** All components of the type in the shown windows (dialogs and popups included). */
	public static <T extends Component> List<T> findShowing(Class<T> type) throws Exception {
		final List<T> found = new ArrayList<T>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (T c : components(w, type))
					if (c.isShowing())
						found.add(c);
		return found;
	}

	/** All components of the type under the root, the root included. */
	public static <T extends Component> List<T> components(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(components(child, type));
		return found;
	}

	/**
	 * Clicks the shown button or menu item with this text or tool tip once it appears; the click is
	 * queued, so a dialog that it opens can be answered.
	 */
	public static void click(final String text) throws Exception {
		final AtomicReference<AbstractButton> button = new AtomicReference<AbstractButton>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (AbstractButton b : findShowing(AbstractButton.class))
					if (text.equals(b.getText()) || text.equals(b.getToolTipText()))
						button.set(b);
				return button.get() != null;
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.get().doClick();
			}
		});
	}

	/** Answers the option dialog that comes up: the input text (or null), then the option. */
	public static void answerDialog(final String input, final int option) throws Exception {
		final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<JOptionPane> panes = findShowing(JOptionPane.class);
				if (!panes.isEmpty())
					pane.set(panes.get(0));
				return pane.get() != null;
			}
		});
		onEdt(new Runnable() {
			public void run() {
				if (input != null)
					pane.get().setInputValue(input);
				pane.get().setValue(option);
			}
		});
	}
}

/*
 * Tests of the notes browser, driven through the view that ViewFixture opens: notes are written
 * into the notes folder and then opened through the view, and the browser's panel is queried for
 * its labels, layout and lead selection. The tests cover the listing's name order, its columns and
 * arrow keys that wrap, search results with their snippets laid one under another, that repeated
 * searches hold no file open, and the Ctrl+L find field. Each test gets a fresh fixture in setUp
 * and disposes it in tearDown, so notes do not carry over between tests.
 */
package com.prisara.browser;

import static com.prisara.window.ViewFixture.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.prisara.utils.VerticalGridLayout;
import com.prisara.window.Session;
import com.prisara.window.ViewFixture;

public class BrowserTest {
	private ViewFixture f;

	@Before
	public void setUp() throws Exception {
		f = ViewFixture.open();
	}

	@After
	public void tearDown() throws Exception {
		f.dispose();
	}

	/** Writes the notes by hand, then opens and saves each through the view so that it is indexed. */
	private void notes(final String... namesAndTexts) throws Exception {
		// The arguments come in name and text pairs, so an odd count makes namesAndTexts[i + 1]
		// throw.
		for (int i = 0; i < namesAndTexts.length; i += 2)
			Files.write(new File(notesFolder(), namesAndTexts[i]).toPath(),
					("<html><body><p>" + namesAndTexts[i + 1] + "</p></body></html>").getBytes("UTF-8"));
		onEdt(new Runnable() {
			public void run() {
				// requestFileOpen saves the note that was open before it, and saving is what
				// writes a note into the index.
				for (int i = 0; i < namesAndTexts.length; i += 2)
					f.view.requestFileOpen(new File(notesFolder(), namesAndTexts[i]));
				// refresh(null) clears any search and reloads the listing, so the files written by
				// hand are listed.
				f.view.refresh(null);
			}
		});
	}

	private BrowserSubPanel panel() throws Exception {
		return onEdt(new Callable<BrowserSubPanel>() {
			public BrowserSubPanel call() {
				// The first BrowserSubPanel under the view; after a search it is the
				// SearchBrowserSubPanel, as the search test checks.
				return components(f.view, BrowserSubPanel.class).get(0);
			}
		});
	}

	private String lead() throws Exception {
		return onEdt(new Callable<String>() {
			public String call() throws Exception {
				FileLabel lead = panel().getLeadSelection();
				return lead == null ? null : lead.getFile().getName();
			}
		});
	}

	private String press(final int keyCode) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// The arrow keys are looked up in the panel's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
				// map; the lead is read after the key has run.
				key(panel(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, KeyStroke.getKeyStroke(keyCode, 0));
				return null;
			}
		});
		return lead();
	}

	private String editorText() throws Exception {
		return onEdt(new Callable<String>() {
			public String call() throws Exception {
				Document doc = f.view.getEditor().getDocument();
				return doc.getText(0, doc.getLength());
			}
		});
	}

	@Test
	public void listingInNameOrderWithArrowMovesThatWrap() throws Exception {
		List<String> names = new ArrayList<String>();
		String[] notes = new String[50];
		// Files are written from n24 down to n00, while names holds them from n00 up, so the
		// listing's order comes from the names and not from the order of writing.
		for (int i = 0; i < 25; i++) {
			notes[2 * i] = String.format("n%02d.html", 24 - i);
			notes[2 * i + 1] = "note " + (24 - i);
			names.add(String.format("n%02d.html", i));
		}
		notes(notes);
		List<String> listed = new ArrayList<String>();
		for (FileLabel l : panel().getFileLabels())
			listed.add(l.getFile().getName());
		assertEquals(names, listed);
		int rows = ((VerticalGridLayout) panel().getLayout()).getRows();
		// Between 1 and 25 rows means the 25 notes fill more than one column.
		assertTrue("the strip's browser holds several columns", rows > 1 && rows < 25);

		// With no lead yet, Down picks n00; Up from the first note wraps to the last; Right moves
		// one column, that is rows places on.
		assertEquals("n00.html", press(KeyEvent.VK_DOWN));
		assertEquals("n24.html", press(KeyEvent.VK_UP));
		assertEquals("n00.html", press(KeyEvent.VK_DOWN));
		assertEquals("n01.html", press(KeyEvent.VK_DOWN));
		assertEquals(names.get(1 + rows), press(KeyEvent.VK_RIGHT));
		assertEquals("n01.html", press(KeyEvent.VK_LEFT));
		// Right past the last column goes on at the top of the next row.
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				panel().focusOnFile(new File(notesFolder(), "n24.html"));
				return null;
			}
		});
		// n24 sits in row 24 % rows of the last column, so the expected lead is the next row at
		// the top of the first column: with 10 rows, n24 is in row 4 and Right gives n05.
		assertEquals(names.get(24 % rows + 1), press(KeyEvent.VK_RIGHT));

		final FileLabel label = panel().getFileLabels().get(3);
		onEdt(new Runnable() {
			public void run() {
				// A MOUSE_CLICKED event with a click count of 2 on the fourth label, n03, counts
				// as the double click that opens it.
				label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5,
						2, false, MouseEvent.BUTTON1));
			}
		});
		assertTrue("a double click opens the note", editorText().contains("note 3"));
	}

	@Test
	public void searchResultsAreListedOneUnderAnother() throws Exception {
		// The best hit, todo.html, is not first by name: each note must still show its own words.
		notes("meeting notes.html", "Meeting with the supplier about the invoice numbers of the shop on Monday morning",
				"todo.html", "call the bank", "recipes.html", "Pancakes need flour, milk and eggs");
		// Only the first two notes hold a search word, so recipes.html is not among the results.
		int found = onEdt(new Callable<Integer>() {
			public Integer call() {
				return f.view.doSearch("supplier bank");
			}
		});
		assertEquals(2, found);
		BrowserSubPanel results = panel();
		assertTrue(results instanceof SearchBrowserSubPanel);
		List<FileLabel> labels = results.getFileLabels();
		assertEquals(2, labels.size());
		assertEquals("meeting notes.html", labels.get(0).getFile().getName());
		assertTrue(labels.get(0).getText().contains("the <B>supplier</B> about"));
		assertTrue(labels.get(1).getText().contains("call the <B>bank</B>"));
		// Equal X and growing Y mean a single column, and the width check holds because
		// SearchBrowserSubPanel takes at least its parent's width.
		assertEquals(labels.get(0).getX(), labels.get(1).getX());
		assertTrue(labels.get(0).getY() < labels.get(1).getY());
		assertTrue("a result is as wide as the browser", labels.get(0).getWidth() >= results.getParent().getWidth());
		// Down from the second result wraps back to the first.
		assertEquals("meeting notes.html", press(KeyEvent.VK_DOWN));
		assertEquals("todo.html", press(KeyEvent.VK_DOWN));
		assertEquals("meeting notes.html", press(KeyEvent.VK_DOWN));

		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < 5; i++)
					f.view.doSearch("supplier bank");
			}
		});
		// Five more searches, so that a file left open by each search would add up.
		assertEquals("a search leaves no note or index file open", 0, openFiles());
	}

	/** The files under ~/.sidenotes that this process holds open. */
	private int openFiles() throws Exception {
		// The links under /proc/self/fd name canonical paths, so the home folder is made canonical too.
		String home = new File(Session.getHomeFolder()).getCanonicalPath();
		// The count needs Linux's /proc/self/fd; where it is absent listFiles gives null and the
		// loop throws.
		int open = 0;
		// getCanonicalPath follows each descriptor's link to the file it names.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().startsWith(home))
				open++;
		return open;
	}

	private void type(final JTextField field, final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// setText replaces the whole field, so each call is a fresh query: "zz" follows
				// "mm" rather than adding to it.
				field.setText(text);
			}
		});
	}

	private void findKey(final JTextField field, final int keyCode) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// keyPressed is called on each listener directly, so the field reacts before the
				// call returns.
				for (KeyListener l : field.getKeyListeners())
					l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	private JTextField openFind() throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// Ctrl+L is bound in the panel's WHEN_IN_FOCUSED_WINDOW map.
				key(panel(), JComponent.WHEN_IN_FOCUSED_WINDOW,
						KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
				return null;
			}
		});
		JTextField field = null;
		// If several popups show, the field of the last one found is kept.
		for (JPopupMenu popup : findShowing(JPopupMenu.class))
			field = components(popup, JTextField.class).get(0);
		assertNotNull("the find field is shown", field);
		return field;
	}

	@Test
	public void ctrlLFindsAsYouTypeAndOpens() throws Exception {
		JTextField field = openFind();
		type(field, "a");
		// Red marks a query that matches no note.
		assertEquals("nothing to find in an empty folder", Color.red, field.getForeground());
		findKey(field, KeyEvent.VK_ESCAPE);

		notes("alpha.html", "first", "beta.html", "second", "gamma.html", "third");
		field = openFind();
		type(field, "mm");
		// Only gamma.html holds "mm"; after "zz" matches nothing, the lead stays where it was.
		assertEquals("gamma.html", lead());
		type(field, "zz");
		assertEquals(Color.red, field.getForeground());
		assertEquals("gamma.html", lead());
		type(field, "a");
		assertEquals(Color.black, field.getForeground());
		// All three names hold "a", so Down and Up step among the matches in name order.
		findKey(field, KeyEvent.VK_DOWN);
		assertEquals("alpha.html", lead());
		findKey(field, KeyEvent.VK_DOWN);
		assertEquals("beta.html", lead());
		findKey(field, KeyEvent.VK_UP);
		assertEquals("alpha.html", lead());
		// Enter opens the lead note, so the editor shows alpha's text.
		findKey(field, KeyEvent.VK_ENTER);
		assertTrue(editorText().contains("first"));
		findKey(field, KeyEvent.VK_ESCAPE);
		assertTrue(findShowing(JPopupMenu.class).isEmpty());
	}
}

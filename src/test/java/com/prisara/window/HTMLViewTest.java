/*
 * Drives an HTMLView in a real shown window as a user would, and checks the result both on screen
 * and in the notes folder on disk. setUp gives each test a freshly emptied home folder through
 * ViewFixture.open, and tearDown disposes the window. The helpers below run each editor, save and
 * listing step on the event dispatch thread through onEdt, so the view's state is read only after
 * queued work has run. Context-menu flows dispatch a synthetic right click on a FileLabel, then
 * use click and answerDialog to press menu items and answer the dialogs they open.
 */
package com.prisara.window;

import static com.prisara.window.ViewFixture.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.prisara.browser.FileLabel;
import com.prisara.browser.SearchBrowserSubPanel;

public class HTMLViewTest {
	private ViewFixture f;

	@Before
	public void setUp() throws Exception {
		f = ViewFixture.open();
	}

	@After
	public void tearDown() throws Exception {
		f.dispose();
	}

	/**
	 * Clears the whole document and inserts the new text in one event-thread task, so the view
	 * never sees a half-replaced note.
	 */
	private void write(final String text) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				Document doc = f.view.getEditor().getDocument();
				doc.remove(0, doc.getLength());
				doc.insertString(0, text, null);
				return null;
			}
		});
	}

	private String text() throws Exception {
		return onEdt(new Callable<String>() {
			public String call() throws Exception {
				Document doc = f.view.getEditor().getDocument();
				return doc.getText(0, doc.getLength());
			}
		});
	}

	private void save() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				f.view.save();
			}
		});
	}

	/**
	 * Returns the file names in component-tree order, which is the order the list shows them in;
	 * tests compare this against the order they expect.
	 */
	private List<String> listing() throws Exception {
		return onEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> names = new ArrayList<String>();
				for (FileLabel l : components(f.view, FileLabel.class))
					names.add(l.getFile().getName());
				return names;
			}
		});
	}

	/**
	 * Sorted so that comparisons do not depend on the order the file system lists the folder in.
	 */
	private List<String> notes() {
		List<String> names = new ArrayList<String>(Arrays.asList(notesFolder().list()));
		java.util.Collections.sort(names);
		return names;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Sends a synthetic button-3 MOUSE_CLICKED to each label whose file has this name; click then
	 * finds the popup menu that opens.
	 */
	private void rightClick(final String name) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				for (FileLabel l : components(f.view, FileLabel.class))
					if (l.getFile().getName().equals(name))
						l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, 5,
								5, 1, false, MouseEvent.BUTTON3));
			}
		});
	}

	/** Types into the search field and waits for the debounced search to list this many notes. */
	private JTextField search(final String text, final int listed) throws Exception {
		final JTextField field = components(components(f.view, SearchPanel.class).get(0), JTextField.class).get(0);
		onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
		// Gives the debounced search time to fire before polling. Without the pause, the listing
		// can already have the expected size before the search runs, as in search("", 2) when both
		// notes are listed, and waitFor would return early.
		Thread.sleep(800);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listing().size() == listed;
			}
		});
		return field;
	}

	/**
	 * Writes the note straight to disk without going through the view.
	 */
	private void addNote(String name, String text) throws Exception {
		Files.write(new File(notesFolder(), name).toPath(),
				("<html><body><p>" + text + "</p></body></html>").getBytes("UTF-8"));
	}

	@Test
	public void writtenNoteIsSavedIndexedListedAndKeptAfterRestart() throws Exception {
		// An empty editor saves no file.
		save();
		assertTrue("a blank new note is not saved", notes().isEmpty());
		write("apples and pears");
		save();
		assertEquals(1, notes().size());
		String name = notes().get(0);
		// The generated name is a date and time stamp with dashes in place of colons, for example
		// "2024-01-31 09-05-00.html".
		assertTrue(name.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.html"));
		assertTrue(read(new File(notesFolder(), name)).contains("apples and pears"));
		assertTrue(new File(Session.getIndexFolder()).isDirectory());
		assertEquals(Arrays.asList(name), listing());

		write("apples, pears and plums");
		save();
		assertEquals("an opened note is saved into its own file", Arrays.asList(name), notes());

		// Disposing and reopening on the same home folder acts as a restart; the search for
		// "plums" then relies on the index kept on disk.
		f.dispose();
		f = ViewFixture.reopen();
		assertEquals(Arrays.asList(name), listing());
		search("plums", 1);
	}

	@Test
	public void openingNoteSavesTheEditedOneFirst() throws Exception {
		// Opening another note must first write the pending edit into the open note's own file,
		// and the edit is still there when that note is reopened.
		addNote("other.html", "other text");
		write("first note");
		save();
		final File first = new File(notesFolder(), notes().get(0));
		write("first note edited");
		onEdt(new Runnable() {
			public void run() {
				f.view.requestFileOpen(new File(notesFolder(), "other.html"));
			}
		});
		assertTrue(read(first).contains("first note edited"));
		assertTrue(text().contains("other text"));
		assertFalse(text().contains("first"));
		onEdt(new Runnable() {
			public void run() {
				f.view.requestFileOpen(first);
			}
		});
		assertTrue(text().contains("first note edited"));
	}

	@Test
	public void searchListsMatchesWithSnippetsAndBlankListsAll() throws Exception {
		write("apples and pears");
		save();
		addNote("b.html", "pears only");
		// Opening b.html and saving it from the view is what gets the note written outside the
		// view into the search results.
		onEdt(new Runnable() {
			public void run() {
				f.view.save();
				f.view.requestFileOpen(new File(notesFolder(), "b.html"));
				f.view.save();
			}
		});
		JTextField field = search("apples", 1);
		FileLabel label = components(f.view, FileLabel.class).get(0);
		// The snippet shows the matched word in bold.
		assertTrue(label.getText().contains("<B>apples</B>"));
		assertFalse(components(f.view, SearchBrowserSubPanel.class).isEmpty());
		search("pears", 2);
		java.awt.Color plain = field.getBackground();
		// A term with no hits leaves the previous listing in place and changes only the field's
		// background colour.
		search("zebra", 2);
		assertNotEquals("no hits colour the field", plain, field.getBackground());
		search("", 2);
		assertTrue(components(f.view, SearchBrowserSubPanel.class).isEmpty());
		assertEquals(plain, field.getBackground());
	}

	@Test
	public void renameAndDeleteThroughTheContextMenuKeepIndexAndListing() throws Exception {
		addNote("taken.html", "taken");
		write("apples");
		save();
		String name = notes().get(0);

		rightClick(name);
		click("Rename");
		// The first dialog takes a name already in use. The second, answered with OK and no input,
		// is the one that follows the refusal; the sleep lets any rename finish before the disk is
		// checked.
		answerDialog("taken.html", JOptionPane.OK_OPTION);
		answerDialog(null, JOptionPane.OK_OPTION);
		Thread.sleep(200);
		assertEquals("an existing name is refused", Arrays.asList(name, "taken.html"), notes());

		rightClick(name);
		click("Rename");
		answerDialog("fruit.html", JOptionPane.OK_OPTION);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listing().equals(Arrays.asList("fruit.html", "taken.html"));
			}
		});
		// After the rename, saving must write to fruit.html rather than create a new stamped file.
		write("apples and kiwis");
		save();
		assertEquals("the open note follows the rename", Arrays.asList("fruit.html", "taken.html"), notes());
		assertTrue(read(new File(notesFolder(), "fruit.html")).contains("kiwis"));
		search("apples", 1);
		assertEquals(Arrays.asList("fruit.html"), listing());
		search("", 2);

		rightClick("fruit.html");
		click("Delete");
		// Answering No keeps the file.
		answerDialog(null, JOptionPane.NO_OPTION);
		Thread.sleep(200);
		assertEquals(Arrays.asList("fruit.html", "taken.html"), notes());

		rightClick("fruit.html");
		click("Delete");
		answerDialog(null, JOptionPane.YES_OPTION);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listing().equals(Arrays.asList("taken.html"));
			}
		});
		assertEquals(Arrays.asList("taken.html"), notes());
		// Deleting the note that is open leaves an empty new note in the editor.
		assertEquals("the deleted open note leaves a new note", "", text().trim());
		JTextField field = search("kiwis", 1);
		// Here the listing stays at one note and the field is not white, which means there were no
		// hits.
		assertNotEquals("a deleted note is not found", java.awt.Color.white, field.getBackground());
	}

	@Test
	public void refreshFromTheContextMenuClearsTheSearch() throws Exception {
		write("apples");
		save();
		addNote("b.html", "pears");
		JTextField field = search("apples", 1);
		rightClick(listing().get(0));
		click("Refresh");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listing().size() == 2;
			}
		});
		// Refresh empties the search field and lists both notes again.
		assertEquals("", field.getText());
	}

	@Test
	public void exitFromTheAppMenuSavesAndClosesTheWindow() throws Exception {
		write("last words");
		onEdt(new Runnable() {
			public void run() {
				// The first arrow button in the SearchPanel opens the app menu that holds Exit.
				components(components(f.view, SearchPanel.class).get(0), BasicArrowButton.class).get(0).doClick();
			}
		});
		click("Exit");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// closed is set only by ViewFixture.closeWindow, so this waits until the view asks
				// for the window to close.
				return f.closed;
			}
		});
		assertEquals(1, notes().size());
		assertTrue(read(new File(notesFolder(), notes().get(0))).contains("last words"));
	}
}

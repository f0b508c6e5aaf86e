/*
 * Tests of the editor supports that HTMLView wires up, driven through its key bindings, the
 * Evaluate button, the right-click menu and the color drop-down: undo and redo, evaluating an
 * expression, indenting, summing, spell-check marks and text color. Each test gets a fresh
 * fixture, and text() trims the document text, so the line breaks at its ends do not count.
 * Effects that come later, such as the dictionary arriving or a clicked menu item, are polled with
 * waitFor.
 */
package com.prisara.window;

import static com.prisara.window.ViewFixture.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.prisara.htmlview.HTMLEditor;

public class EditorTest {
	private ViewFixture f;
	private HTMLEditor editor;

	@Before
	public void setUp() throws Exception {
		f = ViewFixture.open();
		editor = f.view.getEditor();
	}

	@After
	public void tearDown() throws Exception {
		f.dispose();
	}

	/** Loads paragraphs into the editor and selects from start to end (-1: the end of the text). */
	private void load(final String html, final int start, final int end) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// setText replaces the document; as the indent test shows, a paragraph's first
				// letter then sits at offset 1.
				editor.setText("<html><body>" + html + "</body></html>");
				editor.select(start, end < 0 ? editor.getDocument().getLength() : end);
			}
		});
	}

	private String text() throws Exception {
		return onEdt(new Callable<String>() {
			public String call() throws Exception {
				Document doc = editor.getDocument();
				return doc.getText(0, doc.getLength()).trim();
			}
		});
	}

	private void press(final int keyCode, final int modifiers) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				key(editor, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(keyCode, modifiers));
			}
		});
	}

	@Test
	public void undoAndRedoTheLastEdit() throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				editor.getDocument().insertString(0, "hello", null);
				return null;
			}
		});
		press(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals("", text());
		press(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
		assertEquals("hello", text());
	}

	@Test
	public void evaluateTheCaretLineOrTheSelection() throws Exception {
		// Each expression gets its result on a new line under it: 2+3*4 gives 14 because * binds
		// first, and hex, bin and oct give the whole part in bases 16, 2 and 8.
		String[][] cases = { { "2+3*4", "14" }, { "hex(255)", "ff" }, { "bin(5)", "101" }, { "oct(8)", "10" } };
		for (String[] c : cases) {
			// Offset 1 is a caret at the start of the line with nothing selected, so the whole
			// line is evaluated.
			load("<p>" + c[0] + "</p>", 1, 1);
			press(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
			assertEquals(c[0] + "\n" + c[1], text());
		}
		// Offsets 3 to 11 select just "sqrt(16)", so the leading x is not part of the expression.
		load("<p>x sqrt(16)</p>", 3, 11);
		onEdt(new Runnable() {
			public void run() {
				// The editor must own the focus before the click, since the tool bar's buttons
				// cannot take it away.
				editor.requestFocusInWindow();
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFocusOwner();
			}
		});
		click("Evaluate");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text().matches("x sqrt\\(16\\)\\s*4");
			}
		});
	}

	@Test
	public void indentAndUnindentCaretOrSelectedParagraphs() throws Exception {
		// Tab inserts four no-break spaces at the caret, which here is between a and b.
		String nb4 = "\u00a0\u00a0\u00a0\u00a0";
		load("<p>ab</p>", 2, 2);
		press(KeyEvent.VK_TAB, 0);
		assertEquals("a" + nb4 + "b", text());
		// The selection from 1 to 6 runs from "one" into "two", so those two paragraphs are
		// indented and "three" is not.
		load("<p>one</p><p>two</p><p>three</p>", 1, 6);
		press(KeyEvent.VK_TAB, 0);
		assertEquals(nb4 + "one\n" + nb4 + "two\nthree", text());
		onEdt(new Runnable() {
			public void run() {
				// After indenting, "two" begins at offset 9, so offsets 1 to 10 again touch the
				// first two paragraphs.
				editor.select(1, 10);
			}
		});
		press(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
		assertEquals("one\ntwo\nthree", text());
	}

	@Test
	public void sumFromTheRightClickMenu() throws Exception {
		// The selection takes all three lines; the sum of 42 shows that the x line adds nothing.
		load("<p>12</p><p>30</p><p>x</p>", 1, -1);
		onEdt(new Runnable() {
			public void run() {
				// A MOUSE_PRESSED event with the popup-trigger flag set, which is what
				// showPopupMenu waits for.
				editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
						5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		click("Sum");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text().contains("sum:42");
			}
		});
		assertTrue(text().startsWith("12\n30\nx"));
	}

	private List<String> marked() throws Exception {
		return onEdt(new Callable<List<String>>() {
			public List<String> call() throws Exception {
				List<String> words = new ArrayList<String>();
				// Every highlight of the editor's highlighter is read, not only the spell-check
				// ones.
				for (Highlighter.Highlight h : editor.getHighlighter().getHighlights())
					words.add(editor.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
				return words;
			}
		});
	}

	@Test
	public void misspelledWordsAreHighlightedAfterTyping() throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				editor.getDocument().insertString(0, "This is a smple note wrold", null);
				return null;
			}
		});
		// The dictionary is read on its own thread, so the marks come only once it has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return marked().equals(Arrays.asList("smple", "wrold"));
			}
		});
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				int at = editor.getText(0, editor.getDocument().getLength()).indexOf("smple");
				// Inserting i after the s turns "smple" into "simple", and the marks laid again
				// leave only "wrold".
				editor.getDocument().insertString(at + 1, "i", null);
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return marked().equals(Arrays.asList("wrold"));
			}
		});
		assertEquals("This is a simple note wrold", text());
	}

	@Test
	public void chosenColourColoursTheSelection() throws Exception {
		// Offsets 7 to 11 select "blue"; "plain" covers offsets 1 to 5.
		load("<p>plain blue</p>", 7, 11);
		onEdt(new Runnable() {
			public void run() {
				// The second tool bar under the view; its first arrow button opens the color menu.
				JToolBar toolBar = components(f.view, JToolBar.class).get(1);
				components(toolBar, BasicArrowButton.class).get(0).doClick();
			}
		});
		click("Blue");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Color.blue.equals(foreground(8));
			}
		});
		// Offset 2 lies in "plain", outside the selection, so its color must stay unchanged.
		assertNotEquals(Color.blue, foreground(2));
	}

	private Color foreground(final int at) throws Exception {
		return onEdt(new Callable<Color>() {
			public Color call() {
				return StyleConstants.getForeground(editor.getStyledDocument().getCharacterElement(at).getAttributes());
			}
		});
	}
}

/*
 * The main view that fills the strip: the search tool bar on top, the browser of the notes folder
 * and the HTML editor with its tool bar below. It starts the editor supports (undo and redo,
 * evaluate, indent, spell check), binds their keys and the right-click menu, and keeps the notes:
 * the note being edited is saved into the notes folder, and indexed for the search, whenever the
 * strip hides, another note is opened or the program ends. A new note is named after the time of
 * its first save and is not saved while it is blank.
 */
package com.prisara.window;

import com.prisara.browser.BrowserPanel;
import com.prisara.htmlview.HTMLEditor;
import com.prisara.rtfview.support.EvaluateSupport;
import com.prisara.rtfview.support.IndentSupport;
import com.prisara.rtfview.support.PopupMenuFiller;
import com.prisara.rtfview.support.SpellCheckSupport;
import com.prisara.rtfview.support.UndoRedoSupport;
import com.prisara.rtfview.support.UtilOperationsMenuFiller;
import com.prisara.utils.DropDownColorButton;
import com.prisara.utils.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.demo.HTMLDocument;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;

public class HTMLView extends JPanel {
	private final MyAppBar window;
	private final File notesFolder = new File(Session.getNotesFolder());
	private final HTMLEditor editor = new HTMLEditor();
	private final SearchPanel searchPanel;
	private final BrowserPanel browserPanel;
	private final List<PopupMenuFiller> popupMenuFillers = new ArrayList<PopupMenuFiller>();
	/**
	 * The file of the note in the editor; null while a new note has not been saved.
	 */
	private File noteFile;

	public HTMLView(MyAppBar window) {
		super(new BorderLayout());
		this.window = window;
		notesFolder.mkdirs();
		searchPanel = new SearchPanel(this);
		browserPanel = new BrowserPanel(notesFolder, this);
		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(createToolBar(), BorderLayout.NORTH);
		editorPanel.add(new JScrollPane(editor), BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, browserPanel, editorPanel);
		split.setDividerLocation(200);
		add(searchPanel, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
		registerEditor();
		browserPanel.refreshToAllFiles();
	}

	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.add(UndoRedoSupport.getInstance().getUndoAction());
		toolBar.add(UndoRedoSupport.getInstance().getRedoAction());
		toolBar.add(EvaluateSupport.getInstance().getEvaluateAction()).setText("Evaluate");
		final DropDownColorButton colorButton = new DropDownColorButton(editor);
		colorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MutableAttributeSet attributes = new SimpleAttributeSet();
				StyleConstants.setForeground(attributes, colorButton.getColor());
				editor.setCharacterAttributes(attributes, false);
			}
		});
		colorButton.addToToolBar(toolBar);
		// A click on a button leaves the focus, and so the keys and the selection, in the editor.
		for (Component button : toolBar.getComponents()) {
			button.setFocusable(false);
		}
		return toolBar;
	}

	private void registerEditor() {
		UndoRedoSupport.getInstance().registerComponent(editor);
		EvaluateSupport.getInstance().registerComponent(editor);
		IndentSupport.getInstance().registerComponent(editor);
		SpellCheckSupport.getInstance().registerComponent(editor);
		InputMap keys = editor.getInputMap(JComponent.WHEN_FOCUSED);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), UndoRedoSupport.UNDO_ACTION);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), UndoRedoSupport.REDO_ACTION);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK), EvaluateSupport.ACTION_KEY);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), IndentSupport.INDENT_KEY);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), IndentSupport.UNINDENT_KEY);

		popupMenuFillers.add(new UtilOperationsMenuFiller());
		editor.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopupMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopupMenu(e);
			}
		});
	}

	private void showPopupMenu(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		JPopupMenu popupMenu = new JPopupMenu();
		for (PopupMenuFiller filler : popupMenuFillers) {
			filler.populateMenu(popupMenu, e);
		}
		ViewUtils.cleanUpPopupMenu(popupMenu);
		if (popupMenu.getComponentCount() > 0) {
			popupMenu.show(editor, e.getX(), e.getY());
		}
	}

	public HTMLEditor getEditor() {
		return editor;
	}

	/**
	 * Writes the editor's HTML into the note's file and indexes it; a new note gets its file here,
	 * and the listing then shows it.
	 */
	public void save() {
		Document doc = editor.getDocument();
		boolean newNote = noteFile == null;
		try {
			if (newNote) {
				if (doc.getText(0, doc.getLength()).trim().length() == 0)
					return;
				notesFolder.mkdirs();
				noteFile = new File(notesFolder, new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date()) + ".html");
			}
			Writer out = new OutputStreamWriter(new FileOutputStream(noteFile), "UTF-8");
			try {
				editor.write(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (BadLocationException e) {
			e.printStackTrace();
			return;
		}
		updateIndex(noteFile, true);
		if (newNote) {
			refresh(noteFile);
		}
	}

	/**
	 * Adds or replaces the note's entry in the index, or removes it, under the note's path
	 * relative to the home folder; the index is created on first use.
	 */
	private void updateIndex(File note, boolean add) {
		String path = new File(Session.getHomeFolder()).toURI().relativize(note.toURI()).getPath();
		Term term = new Term(HTMLDocument.FIELD_PATH, path);
		try {
			IndexWriter writer = new IndexWriter(Session.getIndexFolder(), new StandardAnalyzer(),
					IndexWriter.MaxFieldLength.UNLIMITED);
			try {
				if (add) {
					writer.updateDocument(term, HTMLDocument.Document(note, path));
				} else {
					writer.deleteDocuments(term);
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void requestFileOpen(File file) {
		save();
		try {
			// Without a stream description setPage loads the file even when it is the one shown.
			editor.getDocument().putProperty(Document.StreamDescriptionProperty, null);
			editor.setPage(file.toURI().toURL());
			noteFile = file;
			setFocusOnEditor();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void rename(File file) {
		String name = JOptionPane.showInputDialog(this, "New name:", file.getName());
		if (name == null || name.trim().length() == 0)
			return;
		File renamed = new File(file.getParentFile(), name.trim());
		if (renamed.exists() || !file.renameTo(renamed)) {
			JOptionPane.showMessageDialog(this, "Could not rename " + file.getName() + " to " + renamed.getName());
			return;
		}
		updateIndex(file, false);
		updateIndex(renamed, true);
		if (file.equals(noteFile)) {
			noteFile = renamed;
		}
		refresh(renamed);
	}

	public void delete(File file) {
		int answer = JOptionPane.showConfirmDialog(this, "Delete " + file.getName() + "?", "Delete",
				JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION || !file.delete())
			return;
		updateIndex(file, false);
		if (file.equals(noteFile)) {
			noteFile = null;
			Document doc = editor.getEditorKit().createDefaultDocument();
			editor.setDocument(doc);
			UndoRedoSupport.getInstance().switchToNewDocument(doc);
			SpellCheckSupport.getInstance().switchToNewDocument(doc);
		}
		refresh(null);
	}

	public void refresh(File ensureVisible) {
		searchPanel.clearTheSearch();
		browserPanel.refreshToAllFiles();
		if (ensureVisible != null) {
			browserPanel.focusOnFile(ensureVisible);
		}
	}

	/**
	 * Blank text shows the plain listing again; other text lists the matching notes. Returns the
	 * number of notes found.
	 */
	public int doSearch(String text) {
		if (text.trim().length() == 0) {
			browserPanel.refreshToAllFiles();
			return 0;
		}
		return browserPanel.doSearch(text);
	}

	public void exit() {
		save();
		window.closeWindow();
	}

	public void setFocusOnEditor() {
		editor.requestFocusInWindow();
	}

	public void setFocusOnBrowser() {
		browserPanel.setFocusOnBrowser();
	}
}

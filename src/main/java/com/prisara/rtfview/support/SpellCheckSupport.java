/*
 * Keeps the spell-check highlights of one registered JTextPane up to date. Document edits, changes
 * to the highlighter's parameters and a new document on the "page" property all call
 * updateHighlights, which passes HighlightUtil.highlight to a CalmRunner along with 1000L.
 * registerComponent must run before any other method, because it sets the component, the
 * highlighter and oldDocument that the rest of the class uses. The document listener is kept on
 * exactly one document at a time, moved over by switchToNewDocument.
 */
package com.prisara.rtfview.support;

import com.prisara.spellcheck.highlight.HighlightParametersChangeListener;
import com.prisara.spellcheck.highlight.HighlightUtil;
import com.prisara.spellcheck.highlight.NodesHighlighter;
import com.prisara.spellcheck.highlight.SpellcheckHighlighter;
import com.prisara.utils.CalmRunner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class SpellCheckSupport implements DocumentListener, HighlightParametersChangeListener, PropertyChangeListener
{
	CalmRunner calmRunner;
	JTextPane tComponent;
	NodesHighlighter spellCheckHighlighter;
	private Document oldDocument;

	private static SpellCheckSupport instance;

	private SpellCheckSupport()
	{

	}

	public static SpellCheckSupport getInstance()
	{
		if (instance == null)
		{
			instance = new SpellCheckSupport();
		}
		return instance;
	}

	/**
	 * Each call creates a new SpellcheckHighlighter and replaces the stored component, whose
	 * listeners are taken off it and its document.
	 */
	public void registerComponent(JTextPane tComponent)
	{
		if (this.tComponent != null)
		{
			this.tComponent.removePropertyChangeListener("page", this);
			oldDocument.removeDocumentListener(this);
		}
		this.tComponent = tComponent;

		spellCheckHighlighter = new SpellcheckHighlighter();

		spellCheckHighlighter.addHighlightChangeListener(this);

		tComponent.getDocument().addDocumentListener(this);
		tComponent.addPropertyChangeListener("page", this);
		oldDocument = tComponent.getDocument();
	}

	public void updateHighlights()
	{
		if (calmRunner == null)
		{
			// The runner is built once; the Runnable reads the tComponent and
			// spellCheckHighlighter fields when it runs, so it uses whatever registerComponent
			// last set.
			calmRunner = new CalmRunner(new Runnable()
			{

				@Override
				public void run()
				{
					HighlightUtil.highlight(tComponent, spellCheckHighlighter);
				}
			}, 1000L);
		}

		calmRunner.run();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		updateHighlights();
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		updateHighlights();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		updateHighlights();
	}

	@Override
	public void highlightParametersChange(NodesHighlighter highlighter)
	{
		updateHighlights();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Registered only for the "page" property, which fires when the pane gets another
		// document.
		if (evt.getSource() instanceof JTextComponent)
		{
			JTextComponent tc = (JTextComponent) evt.getSource();

			switchToNewDocument(tc.getDocument());

		}
	}

	public void switchToNewDocument(Document doc)
	{
		// The old document is detached first so its edits no longer trigger highlighting; the new
		// one is then highlighted at once.
		oldDocument.removeDocumentListener(this);

		doc.addDocumentListener(this);
		oldDocument = doc;

		updateHighlights();
	}

}

/*
 * Decides which words of a text are marked and how they are painted. Listeners hear when that
 * decision changes, for example once a dictionary has been loaded.
 */
package com.prisara.spellcheck.highlight;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.Highlighter.HighlightPainter;

public abstract class NodesHighlighter {
	private final List<HighlightParametersChangeListener> listeners = new CopyOnWriteArrayList<HighlightParametersChangeListener>();

	public void addHighlightChangeListener(HighlightParametersChangeListener listener) {
		listeners.add(listener);
	}

	protected void fireHighlightParametersChange() {
		for (HighlightParametersChangeListener listener : listeners) {
			listener.highlightParametersChange(this);
		}
	}

	public abstract boolean isHighlighted(String word);

	public abstract HighlightPainter getPainter();
}

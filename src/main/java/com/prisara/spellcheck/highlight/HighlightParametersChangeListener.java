/*
 * Told when a NodesHighlighter would now mark other words, so the marks can be laid again.
 */
package com.prisara.spellcheck.highlight;

public interface HighlightParametersChangeListener {

	public void highlightParametersChange(NodesHighlighter highlighter);
}

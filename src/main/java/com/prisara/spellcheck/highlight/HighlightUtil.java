/*
 * Lays the marks of a NodesHighlighter over the words of a text component, replacing the marks
 * it laid before. A word is a run of letters, with apostrophes inside it.
 */
package com.prisara.spellcheck.highlight;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class HighlightUtil {
	private static final Pattern WORD = Pattern.compile("\\p{L}+('\\p{L}+)*");

	public static void highlight(JTextComponent comp, NodesHighlighter nodesHighlighter) {
		Highlighter highlighter = comp.getHighlighter();
		for (Highlighter.Highlight old : highlighter.getHighlights()) {
			if (old.getPainter() == nodesHighlighter.getPainter()) {
				highlighter.removeHighlight(old);
			}
		}
		Document doc = comp.getDocument();
		try {
			Matcher words = WORD.matcher(doc.getText(0, doc.getLength()));
			while (words.find()) {
				if (nodesHighlighter.isHighlighted(words.group())) {
					highlighter.addHighlight(words.start(), words.end(), nodesHighlighter.getPainter());
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}

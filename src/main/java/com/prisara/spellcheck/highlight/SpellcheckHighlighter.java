/*
 * Marks the words that the English (US) dictionary does not know. The dictionary is read on a
 * thread of its own; until it is there no word is marked, and its arrival is told to the
 * listeners so that the text is checked again.
 */
package com.prisara.spellcheck.highlight;

import java.awt.Color;
import java.net.URL;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter.HighlightPainter;

import morfologik.speller.Speller;
import morfologik.stemming.Dictionary;

public class SpellcheckHighlighter extends NodesHighlighter {
	private static final String DICTIONARY = "org/languagetool/resource/en/hunspell/en_US.dict";

	private final HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 180, 180));
	private volatile Speller speller;

	public SpellcheckHighlighter() {
		new Thread("spell-check dictionary") {
			public void run() {
				try {
					URL url = SpellcheckHighlighter.class.getClassLoader().getResource(DICTIONARY);
					speller = new Speller(Dictionary.read(url));
					fireHighlightParametersChange();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public boolean isHighlighted(String word) {
		Speller current = speller;
		return current != null && current.isMisspelled(word);
	}

	@Override
	public HighlightPainter getPainter() {
		return painter;
	}
}

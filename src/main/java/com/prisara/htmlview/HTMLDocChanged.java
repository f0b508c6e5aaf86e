/*
 * The HTML document of the notes editor. getParagraphs gives the paragraph elements that a range
 * touches, in document order: the one holding the start, then each following paragraph that
 * begins before the end.
 */
package com.prisara.htmlview;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class HTMLDocChanged extends HTMLDocument {

	public HTMLDocChanged(StyleSheet styles) {
		super(styles);
	}

	public List<Element> getParagraphs(int start, int end) {
		List<Element> paragraphs = new ArrayList<Element>();
		Element para = getParagraphElement(start);
		paragraphs.add(para);
		while (para.getEndOffset() < end && para.getEndOffset() <= getLength()) {
			para = getParagraphElement(para.getEndOffset());
			paragraphs.add(para);
		}
		return paragraphs;
	}
}

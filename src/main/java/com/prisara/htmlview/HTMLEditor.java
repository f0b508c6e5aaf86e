/*
 * A text pane that edits HTML in HTMLDocChanged documents, whatever content type a loaded page
 * reports. Documents load synchronously, so setPage has the new note in place, and has fired its
 * "page" change, when it returns.
 */
package com.prisara.htmlview;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class HTMLEditor extends JTextPane {

	private final EditorKit htmlKit = new HTMLEditorKit() {
		@Override
		public Document createDefaultDocument() {
			StyleSheet styles = new StyleSheet();
			styles.addStyleSheet(getStyleSheet());
			HTMLDocChanged doc = new HTMLDocChanged(styles);
			doc.setParser(getParser());
			doc.setAsynchronousLoadPriority(-1);
			return doc;
		}
	};

	public HTMLEditor() {
		setEditorKit(htmlKit);
	}

	@Override
	public EditorKit getEditorKitForContentType(String type) {
		return htmlKit;
	}
}

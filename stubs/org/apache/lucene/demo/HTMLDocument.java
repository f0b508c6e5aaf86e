/*
 * Stand-in for org.apache.lucene.demo.HTMLDocument of lucene-demos: the served 2.4.1 build lacks
 * the FIELD_PATH and FIELD_CONTENTS names that the search reads. Compiled from stubs/, it comes
 * before the jar's class on the class path. Document builds the index entry of one HTML file:
 * the given path, stored as it is, and the text that HTMLParser takes from the file, analyzed.
 */
package org.apache.lucene.demo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.lucene.demo.html.HTMLParser;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

public class HTMLDocument {
	public static final String FIELD_PATH = "path";
	public static final String FIELD_CONTENTS = "contents";

	public static Document Document(File file, String path) throws IOException {
		StringBuilder text = new StringBuilder();
		InputStream in = new FileInputStream(file);
		try {
			Reader reader = new HTMLParser(in).getReader();
			for (int c = reader.read(); c != -1; c = reader.read()) {
				text.append((char) c);
			}
		} finally {
			in.close();
		}
		Document doc = new Document();
		doc.add(new Field(FIELD_PATH, path, Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field(FIELD_CONTENTS, text.toString(), Field.Store.NO, Field.Index.ANALYZED));
		return doc;
	}
}

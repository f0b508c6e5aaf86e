/*
 * A label for one file: the file's name and, under it, a search snippet (HTML with the hits in
 * bold) when there is one. Two labels are equal when their files are.
 */
package com.prisara.browser;

import java.io.File;

import javax.swing.JLabel;

public class FileLabel extends JLabel {
	private final File file;

	public FileLabel(File file) {
		this(file, null);
	}

	public FileLabel(File file, String snippet) {
		super(snippet == null ? file.getName()
				: "<html>" + file.getName() + "<div style='width: 330px; color: gray'>" + snippet + "</div></html>");
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileLabel && file.equals(((FileLabel) obj).file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}
}

/*
 * Contract between BrowserPanel and a file-list view: the panel hands itself over, supplies files
 * with optional snippets, and asks for layout refreshes and focus.
 */
package com.prisara.browser;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

public interface AbstractFileBrowserPanel
{
	public void setBrowserPanel(BrowserPanel bPanel);
	public BrowserPanel getBrowserPanel();
	public JComponent getViewportView();
	public boolean isVertical();
	public void setFileList(List<File> files, List<String> snippet);
	public void refreshView();
	public boolean focusOnFile(File file);
	public void focusOnFirstFile();
}

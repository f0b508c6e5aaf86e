/*
 * The search results: one label a row, each with its snippet, in a single column as wide as the
 * view; keys, clicks, find and the context menu work as in the plain listing.
 */
package com.prisara.browser;

import com.prisara.utils.VerticalGridLayout;

public class SearchBrowserSubPanel extends BrowserSubPanel {

	@Override
	public void refreshView() {
		int numOfFiles = getComponentCount();
		if (numOfFiles == 0)
			return;
		int height = rowHeight;
		for (FileLabel label : getFileLabels()) {
			height = Math.max(height, label.getPreferredSize().height);
		}
		// Just put in the viewport, this panel has no width yet: the viewport's width counts then.
		int width = Math.max(getWidth(), getParent() == null ? 0 : getParent().getWidth());
		setLayout(new VerticalGridLayout(numOfFiles, 1, 0, 0, height, Math.max(width, colWidth)));
		revalidate();
		repaint();
	}

	@Override
	public boolean isVertical() {
		return true;
	}
}

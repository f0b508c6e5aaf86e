/*
 * Incremental find over the file labels of a BrowserSubPanel. Each text change locates the panel
 * from the focused component, searches from the label after the lead selection with wrap-around,
 * and selects the first label whose text contains the typed text. The located panel is kept
 * between calls so Enter can open the selected file, and it is cleared when a search starts or the
 * popup hides. The last typed text is remembered and pre-filled on the next search.
 */
package com.prisara.browser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.Position.Bias;

import skt.swing.search.FindAction;

public class BrowserFindAction extends FindAction
{

	public BrowserFindAction(boolean ignoreCase)
	{
		super(ignoreCase);
	}

	private String lastSearchText;

	/**
	 * Selecting the whole pre-filled text lets the first keystroke replace it.
	 */
	protected void initSearch(ActionEvent ae)
	{
		bPanel = null;
		if (lastSearchText == null)
		{
			searchField.setText("");
			searchField.setForeground(Color.black);
		} else
		{
			searchField.setText(lastSearchText);
			searchField.select(0, lastSearchText.length());
		}
	}

	protected boolean changed(JComponent comp, String text, Bias bias)
	{
		lastSearchText = text;
		if (!(comp instanceof BrowserSubPanel))
		{
			bPanel = (BrowserSubPanel)SwingUtilities.getAncestorOfClass(BrowserSubPanel.class, comp);
		}
		else
		{
			bPanel = (BrowserSubPanel)comp;
		}
		
		
		if (bPanel != null)
		{
			List<FileLabel> labels = bPanel.getFileLabels();
			boolean startingFromSelection = true;
			int max = labels.size();
			// An empty folder has no label to match.
			if (max == 0)
				return false;
			int increment = 0;
			if (bias != null)
			{
				increment = (bias == Bias.Forward) ? 1 : -1;
			}

			int lastFocusedInt = -1;
			FileLabel fl = bPanel.getLeadSelection();
			if (fl != null)
			{
				lastFocusedInt = labels.indexOf(fl);
			} 
			// Example: lead at index 3, forward bias, 10 labels gives 4; with no lead and no bias,
			// (-1 + 0 + 10) % 10 gives 9.
			int startingRow = (lastFocusedInt + increment + max) % max;
			if (startingRow < 0 || startingRow >= max)
			{
				startingFromSelection = false;
				startingRow = 0;
			}

			FileLabel nextM = getNextMatch(bPanel, text, startingRow, bias);
			if (nextM != null)
			{
				bPanel.selectionChange(true, nextM, false);
				return true;
			}
			if (startingFromSelection)
			{
				// If the original search started from a selection then
				// try once more.
				nextM = getNextMatch(bPanel, text, 0, bias);
				if (nextM != null)
				{
					bPanel.selectionChange(true, nextM, false);
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Matches the text anywhere in a label, not only at its start. It visits each label once,
	 * stepping by the bias and wrapping at either end, and returns null when none match.
	 */
	public FileLabel getNextMatch(BrowserSubPanel bPanel, String searchText, int startingRow, Bias bias)
	{
		List<FileLabel> labels = bPanel.getFileLabels();
		int max = labels.size();
		if (searchText == null)
		{
			throw new IllegalArgumentException();
		}
		if (startingRow < 0 || startingRow >= max)
		{
			throw new IllegalArgumentException();
		}

		if (ignoreCase)
		{
			searchText = searchText.toUpperCase();
		}

		int increment = (bias == null || bias == Bias.Forward) ? 1 : -1;
		int row = startingRow;
		do
		{
			String text = labels.get(row).getText();
			if (ignoreCase)
			{
				text = text.toUpperCase();
			}
			if (text.indexOf(searchText) != -1)
			{
				return labels.get(row);
			}
			row = (row + increment + max) % max;
		} while (row != startingRow);
		return null;
	}

	private BrowserSubPanel bPanel;

	@Override
	public void keyPressed(KeyEvent ke)
	{
		super.keyPressed(ke);
		// Enter opens a file only after a text change has located a panel during this popup.
		if (bPanel != null)
		{
			if (ke.getKeyCode() == KeyEvent.VK_ENTER)
			{
				bPanel.openSelectedFile();
			}
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		super.popupMenuWillBecomeInvisible(e);
		bPanel = null;
	}
}

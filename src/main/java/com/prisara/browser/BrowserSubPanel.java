/*
 * Shows files as labels laid out top to bottom in columns that fill left to right, with keyboard,
 * mouse and find-as-you-type selection. setFileList rebuilds the labels and refreshView builds a
 * VerticalGridLayout from the current height. selectionChange and goToNextPlace read row and
 * column sizes back from that layout, so they rely on refreshView having run. Selected labels are
 * kept in one list and highlighted, and opening, renaming and deleting go through the BrowserPanel
 * set by setBrowserPanel.
 */
package com.prisara.browser;

import com.prisara.utils.IconResource;
import com.prisara.utils.VerticalGridLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class BrowserSubPanel extends JPanel implements AbstractFileBrowserPanel, Accessible, MouseListener,
		FocusListener
{
	static String UP_ACTION = "UP_ACTION";

	static String DOWN_ACTION = "DOWN_ACTION";

	static String LEFT_ACTION = "LEFT_ACTION";

	static String RIGHT_ACTION = "RIGHT_ACTION";

	JLabel defaultLabel;

	VerticalGridLayout theBrowserLayout;

	int colWidth;

	int rowHeight;

	private static final int HOR_GAP = 5;
	private static final int VER_GAP = 0;
	

	Color selectionColorBG = new Color(0, 0, 150);

	Color selectionColorFG = new Color(255, 255, 255);

	/**
	 * Orders selected labels by file name ignoring case; the lead selection is the first in this
	 * order.
	 */
	Comparator<File> activeComparator = new Comparator<File>()
	{
		public int compare(File o1, File o2)
		{
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	};

	List<JLabel> selectedLabels = new ArrayList<JLabel>();

	Font browserFont = new Font("Tahoma", Font.PLAIN, 14);

	/**
	 * Row height comes from a label holding the same icon the file labels use, so grid rows fit
	 * them. Ctrl+L triggers the find action anywhere in the window, while the arrow keys act only
	 * when the panel or one of its labels has focus.
	 */
	public BrowserSubPanel()
	{
		setLayout(null);
		defaultLabel = new JLabel();
		defaultLabel.setIcon(IconResource.getIconResource("writer"));
		Dimension dim = defaultLabel.getPreferredSize();
		rowHeight = dim.height;
		colWidth = 200;
		ActionMap actionMap = getActionMap();
		Action findAction = new BrowserFindAction(true);
		String name = (String)findAction.getValue(Action.NAME);

		actionMap.put(name, findAction);
		InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);

		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK);
		inputMap.put(key, name);

		inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		addDirectionAction(KeyEvent.VK_DOWN, DOWN_ACTION, actionMap, inputMap);
		addDirectionAction(KeyEvent.VK_UP, UP_ACTION, actionMap, inputMap);
		addDirectionAction(KeyEvent.VK_LEFT, LEFT_ACTION, actionMap, inputMap);
		addDirectionAction(KeyEvent.VK_RIGHT, RIGHT_ACTION, actionMap, inputMap);
		setFocusable(true);
		addMouseListener(this);
		setFocusCycleRoot(true);
	}

	/**
	 * Each arrow key maps to an action named after its direction that passes the key code to
	 * goToNextPlace.
	 */
	private void addDirectionAction(final int keyCode, String name, ActionMap actionMap, InputMap inputMap)
	{
		KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0);

		Action directionAction = new AbstractAction(name)
		{
			public void actionPerformed(ActionEvent e)
			{
				goToNextPlace(keyCode);
			}
		};
		actionMap.put(name, directionAction);
		inputMap.put(keyStroke, name);
	}

	/**
	 * Sorts the given list in place by File's natural pathname order, so label order follows it;
	 * when snippets are given, each file keeps the snippet at its position in the list as given, so
	 * that list must be at least as long.
	 */
	public void setFileList(List<File> files, List<String> snippets)
	{
		removeAll();
		List<File> unsorted = new ArrayList<File>(files);
		Collections.sort(files);
		for (File theFile : files)
		{
			String snippet = null;
			if (snippets != null)
			{
				snippet = snippets.get(unsorted.indexOf(theFile));
			}
			FileLabel newLabel = new FileLabel(theFile, snippet);
			newLabel.setIcon(IconResource.getIconResource("writer"));
			newLabel.setIconTextGap(4);
			newLabel.setBorder(new EmptyBorder(0, 0, 0, 3));
			newLabel.setFocusable(true);
			newLabel.setFont(browserFont);
			newLabel.addMouseListener(this);
			newLabel.addFocusListener(this);
			add(newLabel);
		}
		refreshView();
	}

	/**
	 * Builds a new list on each call, in component order, skipping any child that is not a
	 * FileLabel.
	 */
	protected List<FileLabel> getFileLabels()
	{
		List<FileLabel> fileLabels = new ArrayList<FileLabel>();
		for (int i = 0, numOfFiles = this.getComponentCount(); i < numOfFiles; i++)
		{
			Component cI = getComponent(i);
			if (cI instanceof FileLabel)
			{
				fileLabels.add((FileLabel)cI);
			}
		}
		return fileLabels;
	}

	/**
	 * Fits as many rows per column as the height allows and enough columns for the rest. Example:
	 * 400 pixels of height with 20-pixel rows gives 20 per column, and 45 files give 45 / 20 = 2,
	 * plus 1, so 3 columns.
	 */
	public void refreshView()
	{
		int numOfFiles = getComponentCount();
		if (numOfFiles == 0)
			return;
		int fullHeight = getHeight();
		int howMuchPerColumn = (int)(1.0 * fullHeight / (rowHeight + VER_GAP));
		int numberOfColumns = (int)(1.0 * numOfFiles / howMuchPerColumn) + 1;
		setLayout(new VerticalGridLayout(
				howMuchPerColumn,
				numberOfColumns,
				HOR_GAP,
				VER_GAP,
				rowHeight,
				colWidth));

		invalidate();

		Component cp = getParent();
		if (cp instanceof JViewport)
		{
			JViewport jvp = (JViewport)cp;

			jvp.validate();
			jvp.repaint();
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		Component comp = e.getComponent();
		if (comp instanceof FileLabel)
		{
			final FileLabel fl = (FileLabel)comp;
			// A double left click opens the file; a right click offers rename and delete for that
			// label's file, and a refresh of the listing.
			if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
			{
				File file = fl.getFile();
				this.getBrowserPanel().requestFileOpen(file);
			} else if (SwingUtilities.isRightMouseButton(e))
			{
				AbstractAction renameAction = new AbstractAction("Rename")
				{
					public void actionPerformed(ActionEvent e)
					{
						BrowserSubPanel.this.getBrowserPanel().rename(fl.getFile());
					}
				};

				AbstractAction deleteAction = new AbstractAction("Delete")
				{
					public void actionPerformed(ActionEvent e)
					{
						BrowserSubPanel.this.getBrowserPanel().delete(fl.getFile());
					}
				};

				AbstractAction refreshAction = new AbstractAction("Refresh")
				{
					public void actionPerformed(ActionEvent e)
					{
						BrowserSubPanel.this.getBrowserPanel().refresh(null);
					}
				};

				JPopupMenu fileContextMenu = new JPopupMenu("Test");
				fileContextMenu.add(renameAction);
				fileContextMenu.addSeparator();
				fileContextMenu.add(deleteAction);
				fileContextMenu.addSeparator();
				fileContextMenu.add(refreshAction);
				fileContextMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		} else
		{
			// Clicks on the empty panel area give the panel focus so the arrow-key bindings apply.
			requestFocusInWindow();
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Returns the first selected label by case-insensitive file name, not the most recently
	 * selected one.
	 */
	protected FileLabel getLeadSelection()
	{
		if (selectedFiles.size() == 0)
			return null;
		return selectedFiles.get(0);
	}

	/**
	 * Finds the label through equals against a FileLabel built for the same file and makes it the
	 * sole selection without moving focus; returns false when no label matches.
	 */
	public boolean focusOnFile(File file)
	{
		List<FileLabel> labels = getFileLabels();
		FileLabel likeThis = new FileLabel(file);
		int index = labels.indexOf(likeThis);
		if (index == -1)
			return false;
		selectionChange(true, labels.get(index), false);
		return true;
	}

	public void focusGained(FocusEvent e)
	{
		Component comp = e.getComponent();
		if (comp instanceof FileLabel)
		{
			selectionChange(true, (FileLabel)comp, true);
		}
	}

	public void focusLost(FocusEvent e)
	{
	}

	private List<FileLabel> selectedFiles = new ArrayList<FileLabel>();

	private BrowserPanel bPanel;

	/**
	 * With replace, every earlier selection loses its highlight first. A label already selected is
	 * not added twice. Afterwards the view scrolls so that the label's column is visible.
	 */
	protected void selectionChange(boolean replace, FileLabel selected, boolean requestFocusInWindow)
	{
		if (requestFocusInWindow)
		{
			requestFocusInWindow();
		}
		if (replace)
		{
			for (FileLabel label : selectedFiles)
			{
				label.setOpaque(false);
				label.setBackground(null);
				label.setForeground(null);
			}
			selectedFiles.clear();
		}

		int place;
		if (selectedFiles.indexOf(selected) == -1)
		{
			selectedFiles.add(selected);
			selected.setOpaque(true);
			selected.setBackground(Color.BLUE);
			selected.setForeground(Color.WHITE);

			Collections.sort(selectedFiles, new Comparator<FileLabel>()
			{
				public int compare(FileLabel o1, FileLabel o2)
				{
					return activeComparator.compare(o1.getFile(), o2.getFile());
				}
			});

		}
		place = getFileLabels().indexOf(selected);
		if (place != -1)
		{
			VerticalGridLayout vgl = (VerticalGridLayout)getLayout();
			int noRows = vgl.getRows();
			// Place 12 with 5 rows per column is in column 2, and with 200-pixel columns and a
			// 5-pixel gap that column starts at (200 + 5) * 2 = 410. The rectangle is shifted by the
			// view position because the viewport scrolls to rectangles given in its own coordinates.
			int atColumn = place / noRows;
			int lRect = (vgl.getColWidth() + vgl.getHgap()) * atColumn;
			Component cp = getParent();
			if (cp instanceof JViewport)
			{
				JViewport jvp = (JViewport)cp;
				Point vPosition = jvp.getViewPosition();
				Rectangle rect = new Rectangle(lRect - vPosition.x, -vPosition.y, vgl.getColWidth(), vgl.getRowHeight());
				jvp.scrollRectToVisible(rect);
			}
		}
		invalidate();
		repaint();
	}

	/**
	 * Opens only when exactly one label is selected.
	 */
	protected void openSelectedFile()
	{
		if (selectedFiles.size() == 1)
		{
			this.getBrowserPanel().requestFileOpen(selectedFiles.get(0).getFile());
		}
	}

	/**
	 * With no lead selection the first label is chosen. Up and down step through the column-major
	 * order, wrapping between the ends. Right and left jump a whole column; past either end they
	 * wrap to positions derived from the lead's row. The result becomes the only selection.
	 */
	public FileLabel goToNextPlace(int key)
	{
		int nextPlace = 0;
		FileLabel leadSelection = getLeadSelection();
		List<FileLabel> fileLabels = getFileLabels();
		if (fileLabels.size() == 0)
			return null;
		if (leadSelection != null)
		{
			int place = getFileLabels().indexOf(leadSelection);
			VerticalGridLayout vgl = (VerticalGridLayout)getLayout();
			int noRows = vgl.getRows();
			int atRow = place % noRows;

			// Labels in the final, partly filled column: 12 labels with 5 rows give 12 - 2 * 5 =
			// 2.
			int noRowsAtLastColumn = fileLabels.size() - fileLabels.size() / noRows * noRows;
			if (place != -1)
			{
				switch (key)
				{
					case KeyEvent.VK_RIGHT:
						// Example: 12 labels, 5 rows, place 8 (row 3) gives 13, past the end, so
						// the next is 3 + 1 = 4.
						nextPlace = place + noRows;
						if (nextPlace >= fileLabels.size())
						{
							if (atRow < noRows - 1)
							{
								nextPlace = atRow + 1;
							} else
							{
								nextPlace = 0;
							}
						}
						break;
					case KeyEvent.VK_LEFT:
						nextPlace = place - noRows;
						if (nextPlace < 0)
						{
							nextPlace = fileLabels.size() - noRowsAtLastColumn + atRow - 1;
							if (noRowsAtLastColumn <= atRow - 1)
							{
								nextPlace -= noRows;
							}
						}
						break;
					case KeyEvent.VK_UP:
						if (place > 0)
						{
							nextPlace = place - 1;
						} else
						{
							nextPlace = fileLabels.size() - 1;
						}
						break;
					case KeyEvent.VK_DOWN:
						if (place < fileLabels.size() - 1)
						{
							nextPlace = place + 1;
						} else
						{
							nextPlace = 0;
						}
						break;
				}
			}
		}
		if (nextPlace < 0)
		{
			nextPlace = fileLabels.size() - 1;
		}
		if (nextPlace >= fileLabels.size())
		{
			nextPlace = 0;
		}
		FileLabel nextLabel = fileLabels.get(nextPlace);
		selectionChange(true, nextLabel, true);
		return nextLabel;
	}

	/**
	 * With no selection this lands on the first label; with one it moves a step down from the
	 * lead.
	 */
	public void focusOnFirstFile()
	{
		FileLabel fl = goToNextPlace(KeyEvent.VK_DOWN);
		if (fl != null)
			fl.requestFocusInWindow();
	}

	/**
	 * Reporting horizontal makes BrowserPanel scroll sideways and size this panel to the viewport
	 * height.
	 */
	public boolean isVertical()
	{
		return false;
	}

	public JComponent getViewportView()
	{
		return this;
	}

	public AccessibleContext getAccessibleContext()
	{
		return null;
	}

	public BrowserPanel getBrowserPanel()
	{
		return bPanel;
	}

	public void setBrowserPanel(BrowserPanel browserPanel)
	{
		bPanel = browserPanel;
	}
}

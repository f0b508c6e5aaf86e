/*
 * Lays components out top to bottom in columns that fill left to right, each cell colWidth wide
 * and rowHeight high, with hgap between columns and vgap between rows. As in GridLayout, the row
 * count decides and the column count follows from the components; a row count under one, asked
 * for while the container has no height yet, counts as one.
 */
package com.prisara.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalGridLayout implements LayoutManager {
	private final int rows;
	private final int hgap;
	private final int vgap;
	private final int rowHeight;
	private final int colWidth;

	public VerticalGridLayout(int rows, int cols, int hgap, int vgap, int rowHeight, int colWidth) {
		this.rows = Math.max(rows, 1);
		this.hgap = hgap;
		this.vgap = vgap;
		this.rowHeight = rowHeight;
		this.colWidth = colWidth;
	}

	public int getRows() {
		return rows;
	}

	public int getColWidth() {
		return colWidth;
	}

	public int getHgap() {
		return hgap;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			comp.setBounds(insets.left + (i / rows) * (colWidth + hgap), insets.top + (i % rows) * (rowHeight + vgap),
					colWidth, rowHeight);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int count = parent.getComponentCount();
		int columns = (count + rows - 1) / rows;
		return new Dimension(insets.left + insets.right + columns * (colWidth + hgap),
				insets.top + insets.bottom + Math.min(count, rows) * (rowHeight + vgap));
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}
}

/*
 * A button showing a swatch of one color, width by height pixels, with the color's name as its
 * tooltip.
 */
package com.prisara.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

public class ColorButton extends JButton implements Icon {
	private final Color theColor;
	private final int width;
	private final int height;

	public ColorButton(Color theColor, String name, int width, int height) {
		this.theColor = theColor;
		this.width = width;
		this.height = height;
		setIcon(this);
		setToolTipText(name);
	}

	public Color getTheColor() {
		return theColor;
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(theColor);
		g.fillRect(x, y, width, height);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(x, y, width - 1, height - 1);
	}
}

/*
 * Builds a fixed, rollover toolbar of twelve color buttons in a three-row, four-column
 * GridBagLayout, and reports a click as a property change. One shared action listener serves every
 * button. It reads the button's getTheColor value and passes it to selectColor. selectColor fires
 * COLOR_PROPERTY with null as the old value, so listeners are notified even when the same color is
 * picked twice.
 */
package com.prisara.utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Provides a toolbar with multiple buttons, each a different color.
 * 
 */
public class ColorToolbar extends JToolBar {
	/**
	 * property name for containing color being selected
	 */
	public static final String COLOR_PROPERTY = "selectedColor";

	public ColorToolbar() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		// set the layout and settings properties
		this.setLayout(gbl);
		this.setFloatable(false);
		this.setRollover(true);

		// create the listener that will fire the color property change events
		ActionListener color_listener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (evt.getSource() instanceof ColorButton) {
					ColorButton cb = (ColorButton) evt.getSource();
					cb.setEnabled(false);
					cb.setEnabled(true);
					selectColor(cb.getTheColor());
				}
			}
		};

		// The arrays are parallel: index k pairs a color with its name. Both need 12 entries to
		// fill the 3x4 grid below.
		Color[] colors = new Color[12];
		String[] names = new String[12];

		colors[0] = Color.black;
		names[0] = "Black";
		colors[1] = Color.blue;
		names[1] = "Blue";
		colors[2] = Color.cyan;
		names[2] = "Cyan";
		colors[3] = Color.gray;
		names[3] = "Gray";

		colors[4] = Color.green;
		names[4] = "Green";
		colors[5] = (Color.red).darker().darker();
		names[5] = "Dark Red";
		colors[6] = Color.magenta;
		names[6] = "Magenta";
		colors[7] = Color.orange;
		names[7] = "Orange";

		colors[8] = Color.pink;
		names[8] = "Pink";
		colors[9] = Color.red;
		names[9] = "Red";
		colors[10] = Color.yellow;
		names[10] = "Yellow";
		colors[11] = (Color.green).darker().darker().darker();
		names[11] = "Dark Green";

		// One constraints object is reused for every button. setConstraints stores a copy, so
		// moving gridx and gridy for the next button leaves earlier buttons in place.
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				c.gridx = j;
				c.gridy = i;

				// Row-major index: row i, column j takes entry j + i*4. For example, row 1, column
				// 2 gives index 6, Magenta.
				JButton button = new ColorButton(colors[j + i * 4], names[j + i * 4], 12, 12);
				gbl.setConstraints(button, c);
				this.add(button);

				// add the listener that will fire the property change
				// events
				button.addActionListener(color_listener);
			}
		}
	}

	/**
	 * Select a new color, fire property change event. Called internally
	 * upon clicking on a color button.
	 * 
	 * @param newColor
	 *            color that has been newly selected
	 */
	public void selectColor(Color newColor) {
		this.firePropertyChange(COLOR_PROPERTY, null, newColor);
	}
}

/*
 * Resolves icon names to classpath resources in one folder and loads them as ImageIcons.
 * getResourceName builds the path and getIconURL looks it up through the class loader.
 * getIconResource wraps the URL in an ImageIcon. When no resource exists, it returns a shared
 * blank 16x16 placeholder, so callers get an icon rather than null. getCompatibleImage copies an
 * icon into a translucent image that matches the default screen's configuration.
 */
package com.prisara.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Helper class that keeps the icons in a separate package from the main
 * application. Class used just to retrieve the icon and prepare it for use in
 * the application.
 */
public class IconResource {
	private static ImageIcon emptyIcon;
	// Path to the icons data folder
	private static String ICON_PATH = "com/prisara/images/";
	static {
		// One instance is shared by every failed lookup. It paints nothing but still takes 16x16
		// pixels in a layout.
		emptyIcon = new ImageIcon() {
			public int getIconWidth() {
				return 16;
			}

			public int getIconHeight() {
				return 16;
			}

			public void paintIcon(Component c, Graphics g, int x, int y) {
			}
		};
	}

	/**
	 * Returns a resource name string. If the name has no extension, ".png" is
	 * appended.
	 * 
	 * @param iconName
	 *            the name of the icon (no longer a file name but not yet a full
	 *            path)
	 * @return a resource name string to the icon
	 */
	public static String getResourceName(String iconName) {
		// Any dot counts as an extension. For example, "find" becomes
		// com/prisara/images/find.png, while "find.gif" is only prefixed.
		if (iconName.indexOf('.') == -1) {
			return ICON_PATH + iconName + ".png";
		} else {
			return ICON_PATH + iconName;
		}
	}

	/**
	 * Returns an URL for the icon resource.
	 * 
	 * @param iconName
	 *            the simple name of the icon (may exclude extension and path)
	 * @return URL of the icon, or null if there is no such resource
	 */
	public static URL getIconURL(String iconName) {
		URL iconURL = null;
		// try to load the icon based on the name
		String fullPath = getResourceName(iconName);
		// The class loader resolves the path from the classpath root, so it has no leading slash.
		// It yields null when the resource is absent.
		iconURL = IconResource.class.getClassLoader().getResource(fullPath);
		return iconURL;
	}

	/**
	 * Returns an ImageIcon loaded from a icon resource.
	 * 
	 * @param iconName
	 *            the simple name of the icon (may exclude extension and path)
	 * @return ImageIcon of the icon loaded, or an empty icon if not found
	 */
	public static ImageIcon getIconResource(String iconName) {
		URL iconURL = getIconURL(iconName);
		if (iconURL != null) {
			return new ImageIcon(iconURL);
		} else {
			return emptyIcon;
		}
	}

	/**
	 * The copy takes the icon's reported width and height. TRANSLUCENT keeps an alpha channel, so
	 * transparent pixels survive the copy.
	 */
	public static BufferedImage getCompatibleImage(ImageIcon image) {
		// obtain the current system graphical settings
		GraphicsConfiguration gfx_config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();

		// create a new image that is compatible with the current system settings
		BufferedImage new_image = gfx_config.createCompatibleImage(image.getIconWidth(),
				image.getIconHeight(), java.awt.Transparency.TRANSLUCENT);

		// get the graphics context of the new image to draw the old image on
		Graphics g = new_image.getGraphics();

		// actually draw the image and dispose of context no longer needed
		g.drawImage(image.getImage(), 0, 0, null);
		g.dispose();
		return new_image;
	}
}

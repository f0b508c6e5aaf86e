/*
 * Base frame of the side strip. getFocus brings the frame to the front and asks for the focus
 * before it is shown; returnFocus gives the focus up once the strip is hidden, so that the window
 * system hands it back to the window used before. closeWindow is left to the application.
 */
package com.prisara.window;

import java.awt.KeyboardFocusManager;

import javax.swing.JFrame;

public abstract class MyAppBar extends JFrame {

	public void getFocus() {
		setAutoRequestFocus(true);
		toFront();
		requestFocus();
	}

	public void returnFocus() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
		toBack();
	}

	public abstract void closeWindow();
}

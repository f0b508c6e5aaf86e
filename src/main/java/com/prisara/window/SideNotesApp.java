/*
 * Runs the notes window as an undecorated, always-on-top strip that stays hidden until the pointer
 * rests at the right screen edge. A Swing Timer calls actionPerformed every 100 ms and counts
 * ticks while the pointer sits unmoved in the edge band. After more than TRIGGER_TIME such ticks,
 * it sizes the window to 450 pixels wide over the usable screen height, shows it and focuses the
 * editor. When the pointer leaves the window, the window is hidden and returnFocus is called,
 * unless a dialog is the active window. The HTMLView fills the content pane and serves as the
 * default focus component.
 */
package com.prisara.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * This window frame class implements the display of the notes from a side-view
 * location on the screen, bound to the right side of the screen.
 * 
 * If the user rests the pointer at the right edge of the screen for a few timer
 * ticks, the window will appear in front of all opened applications.
 * 
 * If the user moves the pointer out of the window, the window is hidden again.
 * 
 */

// This application requires a Timer, which, when it fires,
// checks for the mouse location. If it is at the right edge of the screen, then
// this application, located on the right side of the screen,
// either pops up (if it was hidden) or is retained (if it was already shown).
// If the mouse is outside the window, the window is hidden.
public class SideNotesApp extends MyAppBar implements MouseMotionListener, ActionListener {
	private static final int COLLAPSED_WIDTH = 4;
	private static final int EXPANDED_WIDTH = 450;
	/**
	 * actionPerformed flips this at once but queues the actual show or hide with invokeLater. A
	 * later tick therefore never schedules the same transition twice.
	 */
	boolean expanded = false;
	Timer timer;
	int position = SwingConstants.EAST;
	int rightMostX;
	int leftMostX;
	int appYposition;
	int appHeight;

	/**
	 * Rerun before each expansion, so changes in screen size or taskbar insets are picked up. For
	 * example, 1080 high with a 40-pixel bottom inset gives appHeight 1040 at y 0.
	 */
	private void setYPosAndHeight() {
		// Where is the top left of the screen?
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		leftMostX = 0;
		rightMostX = dim.width;

		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
		appYposition = insets.top;
		appHeight = dim.height - insets.bottom - insets.top;
	}

	public SideNotesApp() {
		setYPosAndHeight();
		setUndecorated(true);
		setAlwaysOnTop(true);
		setTitle("SideNote Application Desktop Toolbar");

		// place the main view on the
		// app's content pane
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(mainView, BorderLayout.CENTER);
			}
		});

		// this application is a mouse motion listener
		// and has its timer too
		this.addMouseMotionListener(this);
		// There is no mouse-leave handling. Showing and hiding rely on this 100 ms poll, which
		// runs on the event thread.
		timer = new Timer(100, this);
		timer.start();

		FocusTraversalPolicy ftp = this.getFocusTraversalPolicy();
		
		// delegate to the original policy, but make the editor the default component
		this.setFocusTraversalPolicy(new FocusTraversalPolicy() {

			public Component getLastComponent(Container container) {
				return ftp.getLastComponent(container);
			}

			public Component getFirstComponent(Container container) {
				return ftp.getFirstComponent(container);
			}

			public Component getDefaultComponent(Container container) {
				return mainView.getEditor();
			}

			public Component getComponentBefore(Container container, Component component) {
				return ftp.getComponentBefore(container, component);
			}

			public Component getComponentAfter(Container container, Component component) {
				return ftp.getComponentAfter(container, component);
			}
			
		});
		
	}

	public static void main(String[] args) {
		boolean windowLookAndFeel = true;
		if (windowLookAndFeel) {
			try {
				// Set System L&F
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new SideNotesApp();
	}

	public void closeWindow() {
		System.exit(0);
	}

	/**
	 * Instance initializers run before the constructor body, so mainView already exists when the
	 * constructor and its queued Runnable use it.
	 */
	HTMLView mainView = new HTMLView(this);

	private void changeToExpanded() {
		getFocus();
		mainView.setFocusOnEditor();
	}

	private void changeToCollapsed() {
		mainView.save();
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	// is the pointer resting at the screen edge?
	boolean inside = false;
	// how many timer ticks did we spend inside?
	int timeInside = 0;
	// how many ticks should be spent inside for the trigger to start the opening
	static int TRIGGER_TIME = 3;
	private Point oldMPoint;

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == timer) {

			// The screen position is shifted by the window origin, so contains can test it in
			// window coordinates.
			Point mPoint = MouseInfo.getPointerInfo().getLocation();
			Rectangle bounds = getBounds();
			Point p = new Point(mPoint.x - bounds.x, mPoint.y - bounds.y);

			// On a 1920-pixel screen, x up to 1917 counts as away from the edge, while 1918 or
			// 1919 is the edge band, even outside the window.
			if (!contains(p) && mPoint.x <= rightMostX - 3) {
				// outside of this window
				Window ww = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
				// Returning here also skips the edge counting below for this tick.
				if (ww instanceof Dialog && ww != this) {
					// if we're not contained, but the active window
					// is a dialog, then keep the window as it is.
					return;
				}

				inside = false;
				// the mouse is outside and the window is expanded... hide it
				if (expanded) {
					expanded = false;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							changeToCollapsed();
							getContentPane().invalidate();
							getContentPane().repaint();

							setVisible(false);
							returnFocus();
						}
					});
				}
			}

			// it is possible to be slightly outside but at the exact edge of the
			// screen...
			if (mPoint.x > rightMostX - 3 && !expanded) {
				// we are at the edge, and the window is in the collapsed position!!!
				// now we should actually check if the mouse is moving or stopped there
				// and for how long.
				inside = true;
				// With no earlier sample, the first tick counts as a move.
				if (oldMPoint != null) {
					// we were already here...
					// did the mouse move?
					if (oldMPoint.x != mPoint.x || oldMPoint.y != mPoint.y) {
						// the mouse has moved
						// reset the timer
						timeInside = 0;
					}
				} else {
					timeInside = 0;
				}
			} else {
				inside = false;
				timeInside = 0;
			}
			// Saved every tick, so movement is judged between consecutive 100 ms samples.
			oldMPoint = mPoint;

			// count the ticks spent resting at the edge
			if (inside) {
				timeInside += 1;
				// is it time to trigger the event?
				if (timeInside > TRIGGER_TIME) {
					timeInside = 0;
					if (!expanded) {
						expanded = true;

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setYPosAndHeight();
								changeToExpanded();
								Rectangle bounds = getBounds();
								getContentPane().invalidate();
								getContentPane().repaint();
								
								// position starts as EAST, so the strip's left edge is rightMostX
								// - 450, e.g. 1470 on a 1920 screen. Any other value keeps the
								// current x.
								bounds.y = appYposition;
								bounds.width = EXPANDED_WIDTH;
								bounds.height = appHeight;
								if (position == SwingConstants.EAST) {
									bounds.x = rightMostX - EXPANDED_WIDTH;
								}
								setBounds(bounds);
								setVisible(true);
								setAlwaysOnTop(true);
							}
						});
					}
				}
			}
		}
	}
}

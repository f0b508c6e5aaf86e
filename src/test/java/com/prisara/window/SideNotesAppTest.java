/*
 * Starts SideNotesApp on an emptied home folder and moves the real pointer with Robot. With the
 * pointer at the right screen edge it expects a 450-pixel-wide strip flush right, with the editor
 * focused. With the pointer moved away it expects the strip to hide and the typed text to be saved
 * as one note.
 */
package com.prisara.window;

import static com.prisara.window.ViewFixture.*;
import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SideNotesAppTest {
	@Test
	public void stripShowsAtTheRestingEdgeAndHidesAndSavesWhenThePointerLeaves() throws Exception {
		deleteAll(new File(Session.getHomeFolder()));
		final SideNotesApp app = onEdt(new Callable<SideNotesApp>() {
			public SideNotesApp call() {
				return new SideNotesApp();
			}
		});
		try {
			final int width = Toolkit.getDefaultToolkit().getScreenSize().width;
			Robot robot = new Robot();
			// width - 1 is the last pixel column of the screen.
			robot.mouseMove(width - 1, 300);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return app.isVisible() && app.getWidth() == 450;
				}
			});
			assertEquals(width - 450, app.getX());
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return app.mainView.getEditor().isFocusOwner();
				}
			});
			onEdt(new Callable<Void>() {
				public Void call() throws Exception {
					app.mainView.getEditor().getDocument().insertString(0, "kept on hiding", null);
					return null;
				}
			});
			robot.mouseMove(width / 3, 300);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !app.isVisible();
				}
			});
			assertEquals(1, notesFolder().list().length);
		} finally {
			// Stops the timer so it does not keep firing after the window is disposed.
			app.timer.stop();
			app.dispose();
		}
	}
}

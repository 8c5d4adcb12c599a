/*
 * Starts the program with a board path as its argument and checks, in a fixed order, what start-up
 * shows, boards opened from the File menu and through the eawt open-files handler, an unreadable
 * board, and how closing the window or a quit request stops the licence timers. The tests build on
 * one another: the third expects the board the second opened, and the fourth ends the program.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {

	@BeforeAll
	static void start() throws Exception {
		// tailStop 30 on the command-line board shows as 300.0.
		File board = TestApp.board("start.brx", "tailStop = 30 0 40", "outputFolder = /tmp/cuts");
		TestApp.start(board.getPath());
	}

	@Test
	@Order(1)
	void startShowsTheBoardAndValidatesTheLicence() throws Exception {
		assertTrue(App.controller.isShowing());
		assertEquals("start.brx", App.controller.getCurrentBoard().getName());
		assertEquals("300.0", TestApp.field("Tail Stop"));
		assertEquals("/tmp/cuts", TestApp.panel().outputFolder.getText());
		assertTrue(TestApp.log().contains("INFO: No license found"));
	}

	@Test
	@Order(2)
	void boardsOpenFromTheMenuAndFromMacOs() throws Exception {
		// File menu, first item; its chooser gets the new board.
		JMenuItem open = App.controller.getJMenuBar().getMenu(0).getItem(0);
		TestApp.answer(open::doClick, TestApp.board("menu.brx", "tailStop = 11 0 40"));
		assertEquals("menu.brx", App.controller.getCurrentBoard().getName());
		assertEquals("110.0", TestApp.field("Tail Stop"));

		// Registers the handlers, then hands the open-files handler an event as the system would.
		new MacAppHandlers().registerHandlers();
		File mac = TestApp.board("mac.brx", "tailStop = 12 0 40");
		TestApp.answer(() -> Application.getApplication().getOpenFileHandler().openFiles(new AppEvent.OpenFilesEvent(List.of(mac))));
		assertEquals("120.0", TestApp.field("Tail Stop"));
	}

	@Test
	@Order(3)
	void anUnreadableBoardIsReportedAndTheProgramGoesOn() throws Exception {
		List<String> messages = TestApp.answer(() -> App.controller.openFile(new File(TestApp.dir, "none.brx").getPath()));
		assertTrue(messages.get(0).startsWith("Unable to open"), messages.toString());
		assertTrue(TestApp.log().contains("SEVERE: Unable to open"));
		// A failed open leaves the previous test's board current.
		assertEquals("mac.brx", App.controller.getCurrentBoard().getName());
	}

	/** Whether the licence timers' threads run, once they have settled (within three seconds). */
	private static boolean licenceTimersRun(boolean expected) throws InterruptedException {
		// Timer threads are matched by the Timer- name that java.util.Timer gives by default; if
		// the state never matches, the opposite of expected is returned so the assertion fails.
		for (int i = 0; i < 30; i++) {
			boolean running = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-") && !t.isDaemon() && t.isAlive());
			if (running == expected) {
				return running;
			}
			Thread.sleep(100);
		}
		return !expected;
	}

	@Test
	@Order(4)
	@SuppressWarnings("removal")
	void closingTheWindowOrQuittingOnMacStopsTheLicenceTimers() throws Exception {
		int[] exits = { 0 };
		// Grants every permission but counts and refuses exit, so the program's quit does not end
		// the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}
			@Override
			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit blocked by the test");
			}
		});
		try {
			assertTrue(licenceTimersRun(true));
			// One close stops the timers and the controller and asks for exactly one exit.
			TestApp.answer(() -> App.controller.dispatchEvent(new WindowEvent(App.controller, WindowEvent.WINDOW_CLOSING)));
			assertFalse(licenceTimersRun(false));
			assertFalse(App.controller.isRunning());
			assertEquals(1, exits[0]);

			// Validating again restarts the timers for the quit path.
			App.licenseManager.validate();
			assertTrue(licenceTimersRun(true));
			try {
				Application.getApplication().getQuitHandler().handleQuitRequestWith(new AppEvent.QuitEvent(), new com.apple.eawt.QuitResponse());
			} catch (SecurityException expected) {
				// The exit that quit asks for.
			}
			assertFalse(licenceTimersRun(false));
			assertEquals(2, exits[0]);
		} finally {
			// Restores normal exit for the rest of the JVM.
			System.setSecurityManager(null);
		}
	}
}

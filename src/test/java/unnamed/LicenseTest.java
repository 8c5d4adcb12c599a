/*
 * Exercises the licence side of the one running program that TestApp starts: validation of
 * missing, old-format and altered files, token saving and licence installing through the offline
 * dialog, online requests to a stub server, the check and touch tasks, and the log. Each test
 * starts with the licence deleted, and the dialogs a step raises are answered by TestApp.answer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseTest {
	/**
	 * Both sit under dir/data, the folder TestApp.start passes as data.dir, so these are the files
	 * the licence manager itself reads and writes.
	 */
	private static final File licenseFile = new File(TestApp.dir, "data/akushaper.license");
	private static final File readme = new File(TestApp.dir, "data/README");

	@BeforeAll
	static void start() throws Exception {
		TestApp.start();
	}

	/**
	 * Runs before each test, so no licence carries over from another test, whatever order they run
	 * in.
	 */
	@BeforeEach
	void noLicence() {
		App.licenseManager.deleteLicense();
	}

	/** A licence file as the activation page gives it, made for this system. */
	private static File activationFile() throws Exception {
		File file = new File(TestApp.dir, "akushaper-2099-01-01.license");
		// Carries this machine's own system id, yet a licence built from it is still logged as
		// modified and left invalid in the tests below.
		Files.writeString(file.toPath(), "{\"type\": \"full\", \"expiry\": \"2099-01-01\", \"system\": \"" + SystemId.getSystemId()
				+ "\", \"machine\": \"NEW_MACHINE\", \"features\": [12, 13], \"version\": \"2.0\", \"signature\": \"AAAA\"}");
		return file;
	}

	private static JButton button(OfflineActivationDialog dialog, String text) {
		return TestApp.find(dialog.getContentPane(), JButton.class, text);
	}

	@Test
	void validationTellsMissingOldAndModifiedLicences() throws Exception {
		// Start-up validated an empty data folder, so the log holds this line before any file
		// exists.
		assertTrue(TestApp.log().contains("INFO: No license found"));
		assertFalse(MachineStatus.isMachineLicensed());
		assertFalse(App.hasFeature("12"));

		// Key=value text instead of JSON counts as the old format: the result is a warning and no
		// loaded licence.
		Files.writeString(licenseFile.toPath(), "Shaper License\ntype=full\n");
		App.licenseManager.validate();
		assertTrue(TestApp.log().contains("WARNING: Old license found. Needs to be updated."));
		assertNull(App.licenseManager.getLicense());

		License.save(licenseFile, Util.readLicenseFile(activationFile()));
		Util.writeReadme(readme);
		App.licenseManager.validate();
		assertTrue(TestApp.log().contains("WARNING: License has been modified"));
		// The licence is loaded with a machine class, so the machine counts as licensed, but it is
		// invalid and grants no feature.
		assertEquals(MachineClass.NEW_MACHINE, App.licenseManager.getLicense().getMachineClass());
		assertTrue(MachineStatus.isMachineLicensed());
		assertFalse(App.licenseManager.getLicense().isValid());
		assertFalse(App.hasFeature("12"));
	}

	@Test
	void saveTokenWritesTheSystemInfoAndRemembersTheFolder() throws Exception {
		OfflineActivationDialog dialog = new OfflineActivationDialog();
		// The reply picks the test folder in the chooser, and the one box shown confirms the token
		// path.
		List<String> messages = TestApp.answer(button(dialog, "Save Token")::doClick, TestApp.dir);
		File token = new File(TestApp.dir, "akushaper.token");
		assertEquals("Token saved to " + token.getAbsolutePath(), messages.get(0));
		JSONObject json = (JSONObject) new JSONParser().parse(Files.readString(token.toPath()));
		assertEquals(SystemId.getSystemId(), json.get("system"));
		assertEquals(SystemId.getHostName2(), json.get("alias"));
		// time is in epoch seconds; a minute of slack covers a slow run.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - (Long) json.get("time")) < 60);
		assertEquals(TestApp.dir.getAbsolutePath(), App.prefs.get("offline-activation-dir", null));
	}

	@Test
	void installLicenseInstallsAFileRefusesAnUnreadableOneAndDeleteLicenseRemovesIt() throws Exception {
		File bad = new File(TestApp.dir, "bad.license");
		Files.writeString(bad.toPath(), "not json");
		List<String> messages = TestApp.answer(button(new OfflineActivationDialog(), "Install License")::doClick, bad);
		assertEquals(List.of("Unable to install license."), messages);

		messages = TestApp.answer(button(new OfflineActivationDialog(), "Install License")::doClick, activationFile());
		assertEquals(List.of("The license was installed."), messages);
		assertTrue(licenseFile.exists() && readme.exists());
		// The stored form gets a version marker on its first line.
		assertTrue(Files.readAllLines(licenseFile.toPath()).get(0).contains("(VER 2)"));
		assertEquals("2099-01-01", App.licenseManager.getLicense().getExpiry());
		assertTrue(TestApp.log().contains("WARNING: License has been modified"));

		assertNotNull(TestApp.find(TestApp.panel(), JButton.class, "Make File"));
		// Help item 2 deletes the licence once its box is answered with the first option.
		TestApp.answer(help(2)::doClick);
		assertFalse(licenseFile.exists() || readme.exists());
		assertNull(TestApp.find(TestApp.panel(), JButton.class, "Make File"));
	}

	private static JMenuItem help(int item) {
		// Menu 1 is Help: item 0 requests a licence, item 2 deletes it and item 3 shows the log.
		return App.controller.getJMenuBar().getMenu(1).getItem(item);
	}

	/** Help > Request License…, answered with the address and password. */
	private static String request() throws Exception {
		Consumer<JDialog> type = d -> {
			TestApp.find(d, JTextField.class, null).setText("rider@example.com");
			TestApp.find(d, JPasswordField.class, null).setText("s3cret");
		};
		List<String> messages = TestApp.answer(help(0)::doClick, type);
		return messages.get(messages.size() - 1);
	}

	@Test
	void onlineRequestShowsTheServersRefusalOrThatItIsUnreachable() throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// Starts the stub as a single-file source program on the port that TestApp.start gave the
		// program as server.url.
		Process server = new ProcessBuilder(java, "stubs/LicenseServer.java", String.valueOf(TestApp.port)).inheritIO().start();
		try {
			// Polls for up to ten seconds, 100 ms apart, until the stub accepts a connection, so
			// the request does not race its start-up.
			for (int i = 0; i < 100; i++) {
				try (Socket s = new Socket("127.0.0.1", TestApp.port)) {
					break;
				} catch (java.io.IOException notYet) {
					Thread.sleep(100);
				}
			}
			assertEquals("No license is available for rider@example.com.", request());
			// The logged request shows the password replaced, and the password appears nowhere in
			// clear.
			assertTrue(TestApp.log().contains("password=[FILTERED]&system="));
			assertFalse(TestApp.log().contains("s3cret"));
		} finally {
			server.destroy();
			// After waitFor the port is closed, so the next request fails to connect.
			server.waitFor();
		}
		assertEquals("Unable to reach server. Are you connected to the internet?", request());
	}

	@Test
	void theCheckWarnsOnceWhileAnInvalidLicenceIsInstalled() throws Exception {
		LicenseCheckTask check = new LicenseCheckTask(App.licenseManager);
		assertEquals(List.of(), TestApp.answer(check::run));
		App.licenseManager.installLicense(activationFile());
		// Drains any dialog the install raised, so the next list holds only the check's warning.
		TestApp.answer(() -> { });
		assertEquals(1, TestApp.answer(check::run).size());
		assertEquals(List.of(), TestApp.answer(check::run));
	}

	@Test
	void theTouchMovesTheReadmeTimeOnlyForward() throws Exception {
		Util.writeReadme(readme);
		LicenseTouchTask touch = new LicenseTouchTask(App.licenseManager);
		// Set an hour back, the readme time is brought up to now by the touch.
		readme.setLastModified(System.currentTimeMillis() - 3600_000);
		touch.run();
		assertTrue(System.currentTimeMillis() - readme.lastModified() < 5000);
		assertTrue(Util.isFileTimeValid(readme));

		long future = System.currentTimeMillis() + 3600_000;
		readme.setLastModified(future);
		touch.run();
		// A time an hour ahead is left alone; the check compares whole seconds because file
		// systems may keep no finer times.
		assertEquals(future / 1000, readme.lastModified() / 1000);
		assertFalse(Util.isFileTimeValid(readme));
	}

	@Test
	void viewLogShowsTheLogOrSaysItCannot() throws Exception {
		List<String> shown = TestApp.answer(help(3)::doClick);
		assertTrue(shown.get(0).contains("INFO: No license found"));

		File log = App.logFile;
		// App.logFile is shared across tests, hence the restore in finally.
		App.logFile = new File(TestApp.dir, "gone.txt");
		try {
			shown = TestApp.answer(help(3)::doClick);
			assertTrue(shown.get(0).startsWith("Unable to read log."));
		} finally {
			App.logFile = log;
		}
	}

	@Test
	void logLinesHaveTimeLevelMessageAndStack() {
		LogRecord record = new LogRecord(Level.WARNING, "disk full");
		record.setThrown(new IllegalStateException("boom"));
		String line = new LogFormatter().format(record);
		// Expects time, level and message, then the exception and a stack frame; (?s) lets .* span
		// lines.
		assertTrue(line.matches("(?s)\\d{1,2}:\\d\\d:\\d\\d WARNING: disk full\njava.lang.IllegalStateException: boom\n\\s+at .*"), line);
	}

	@Test
	void onLinuxTheSystemIdIsTheHostNameAndMacAddresses() {
		assertTrue(SystemId.getSystemId().startsWith(SystemId.getHostName2() + "-"));
	}
}

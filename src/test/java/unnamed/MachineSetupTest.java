/*
 * Works the machine setup panel as a user does: it opens boards that TestApp writes, types into
 * labelled fields, presses Apply Changes, Select, Edit and Save, then reads back the fields and
 * the controller's Board. A length in a field is ten times the number the board holds, and most
 * assertions check this in both directions. One program and one set of preferences serve the whole
 * class.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MachineSetupTest {

	@BeforeAll
	static void start() throws Exception {
		TestApp.start();
	}

	private static List<String> apply() throws Exception {
		// Returns the texts of any boxes the apply raised; the list is empty when it raised none.
		return TestApp.click("Apply Changes");
	}

	private static JLabel status() {
		return (JLabel) App.controller.getContentPane().getComponent(0);
	}

	private static List<String> texts(String label) {
		return TestApp.fields(label).stream().map(f -> f.getText()).toList();
	}

	@Test
	void theFieldsShowTheBoardInMm() throws Exception {
		// Revalidates from the data folder before the unlicensed layout is checked, and drains any
		// dialog that raised.
		App.licenseManager.validate();
		TestApp.answer(() -> { });
		// tailStop 25 and 40 show as 250.0 and 400, and the actuators 61, 201 and 351 as 610, 2010
		// and 3510. Top and bottom cuts show doubled (21 as 42, 19 as 38), while rail cuts, the
		// angle and the speeds show as written.
		TestApp.open("shown.brx", "tailStop = 25 0 40", "firstStrut = 75 0 12", "secondStrut = 260 0 11", "cutterPosition = 5 0 55",
				"cutterDiameter = 22", "cutterThickness = 4", "topCuts = 21", "bottomCuts = 19", "topRailCuts = 7",
				"botRailCuts = 5", "topRailEndAngle = 95", "stringerTopSpeed = 110", "stringerBotSpeed = 120",
				"generalSpeed = 160", "firstActuatorX = 61", "secondActuatorX = 201", "thirdActuatorX = 351",
				"blankFile = /tmp/none.blank");
		assertEquals(List.of("250.0", "400"), texts("Tail Stop"));
		assertEquals(List.of("750.0", "120.0"), texts("First Strut"));
		assertEquals(List.of("2600.0", "110.0"), texts("Second Strut"));
		assertEquals(List.of("42", "7", "38", "5", "95"), List.of(TestApp.field("Top Cuts"), TestApp.field("Top Rail Cuts"),
				TestApp.field("Bottom Cuts"), TestApp.field("Bot Rail Cuts"), TestApp.field("Top Rail End")));
		assertEquals(List.of("110", "120", "160"), List.of(TestApp.field("Stringer Top"), TestApp.field("Stringer Bot"), TestApp.field("General Board Sp")));
		assertEquals(List.of("610", "2010", "3510"), List.of(TestApp.field("First"), TestApp.field("Second"), TestApp.field("Third")));
		assertEquals("/tmp/none.blank", TestApp.panel().blankFile.getText());
		assertEquals("c:\\machine", TestApp.panel().outputFolder.getText());
		// Unlicensed: no cutter rows, no MSS box, no Make File, no feature rows.
		assertEquals(List.of(), texts("Cutter Z Position"));
		assertEquals(List.of(), texts("Bot Rail End"));
		assertEquals(List.of(), texts("Rail Speed"));
		assertNull(TestApp.find(TestApp.panel(), JButton.class, "Make File"));
	}

	@Test
	void applyPutsTheFieldsIntoTheBoardAndTheMachineDefaults() throws Exception {
		Board board = TestApp.open("apply.brx");
		// 3900, 2400 and 650 reach the board as 390, 240 and 65; the speed 170 passes unchanged.
		TestApp.set("Mach Length (mm)", "3900");
		TestApp.set("Second Strut", "2400");
		TestApp.set("General Board Sp", "170");
		TestApp.set("First", "650");
		assertEquals(List.of(), apply());
		assertEquals("Changes Applied.", status().getText());
		assertEquals(240, board.getSecondStrut()[0], 1e-9);
		assertEquals(170, board.getGeneralSpeed());
		assertEquals(390, board.getMachineLength(), 1e-9);
		assertEquals(65, board.getFirstActuator(), 1e-9);

		// The applied length and actuator become defaults for a board whose file names neither.
		Board next = TestApp.open("next.brx");
		assertEquals(390, next.getMachineLength(), 1e-9);
		assertEquals(65, next.getFirstActuator(), 1e-9);
		assertEquals("3900", TestApp.field("Mach Length (mm)"));
		assertEquals("650", TestApp.field("First"));
	}

	@Test
	void applyRefusesBadValuesAndResetsTheirFields() throws Exception {
		Board board = TestApp.open("refused.brx", "MachLength = 390");
		TestApp.set("Mach Length (mm)", "3900");
		TestApp.set("Second Strut", "500");
		// An out-of-range strut gives one box stating the range in field units, and its field is
		// put back to 2500.0.
		assertEquals(List.of("Unable to save MSS\nThe X for the Second Strut must be between 1000.0 and 5200.0"), apply());
		assertEquals("2500.0", TestApp.field("Second Strut"));

		TestApp.set("Top Rail End", "150");
		assertTrue(apply().get(0).contains("The Top Rail End Angle must be between 35.0 and 140.0"));
		assertEquals("90", TestApp.field("Top Rail End"));

		TestApp.set("Mach Length (mm)", "1000");
		// The length range is checked on the field value, so 1000 is refused; the board keeps 390
		// and the field shows 3900 again.
		assertEquals(List.of("Unable to save MSS\nThe Machine Length must be between 3000 and 9000."), apply());
		assertEquals(390, board.getMachineLength(), 1e-9);
		assertEquals("3900", TestApp.field("Mach Length (mm)"));

		TestApp.set("Mach Length (mm)", "3900");
		// An empty field gives no box; the status line turns red instead.
		TestApp.set("General Board Sp", "");
		assertEquals(List.of(), apply());
		assertEquals("Apply Changes Failed! One of your fields is messed up.", status().getText());
		assertEquals(Color.RED, status().getForeground());
		// Restores a usable value for the tests that share this panel.
		TestApp.set("General Board Sp", "150");
	}

	@Test
	void theFirstStrutFollowsTheTailStop() throws Exception {
		TestApp.open("strut.brx");
		// The first strut follows the tail stop, keeping the 500 mm gap seen earlier: 250 to 750,
		// here 300 to 800.
		TestApp.set("Tail Stop", "300");
		assertEquals("800.0", TestApp.field("First Strut"));
	}

	@Test
	void aSelectedBlankLoadsAndAnUnreadableOneIsReportedOnce() throws Exception {
		Board board = TestApp.open("inblank.brx", "MachLength = 390", "outputFolder = /tmp/out");
		File blank = TestApp.board("blank.brd", "slice.0 = 0 0 6 12 6 13 16 0 16", "slice.1 = 100 0 0 30 0 31 20 0 20",
				"slice.2 = 200 0 1 30 1 31 22 0 22", "slice.3 = 220 0 5 10 5 11 18 0 18");
		TestApp.click("Select", blank);
		assertEquals(blank.getAbsolutePath(), TestApp.panel().blankFile.getText());
		assertEquals(List.of(), apply());
		assertNotNull(board.getBlank());
		// After Apply the four slices make two blank parts, and the first part's first profile
		// array has four entries.
		assertEquals(2, board.getBlankParts().size());
		assertEquals(4, board.getBlankParts().get(0).profile[0].length);
		// Paints the view off-screen on the event thread and looks for any grey pixel, with equal
		// red, green and blue between 100 and 200, as the sign of the drawn blank.
		BufferedImage image = new BufferedImage(800, 100, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			TestApp.panel().getBoardView().setSize(800, 100);
			TestApp.panel().getBoardView().paint(image.getGraphics());
		});
		boolean grey = false;
		for (int x = 0; x < 800; x++) {
			for (int y = 0; y < 100; y++) {
				Color c = new Color(image.getRGB(x, y));
				grey |= c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() >= 100 && c.getRed() <= 200;
			}
		}
		assertTrue(grey, "the blank is drawn");

		// A missing blank gives one error box; the next apply, with the path unchanged and another
		// field edited, shows none.
		TestApp.set("Mach Length (mm)", "3900");
		SwingUtilities.invokeAndWait(() -> TestApp.panel().blankFile.setText("/tmp/no-such.blank"));
		assertEquals(List.of("Error: Could not load blank file: /tmp/no-such.blank"), apply());
		TestApp.set("General Board Sp", "151");
		assertEquals(List.of(), apply());

		// The listener's chooser gets the test folder, and the blank field is set back to the
		// board's blank so the following apply stores the folder.
		TestApp.answer(() -> new SelectOutputListener(TestApp.panel()).actionPerformed(null), TestApp.dir);
		SwingUtilities.invokeAndWait(() -> TestApp.panel().blankFile.setText(board.getBlankFile()));
		apply();
		assertEquals(TestApp.dir.getAbsolutePath(), board.getOutputFolder());
	}

	@Test
	void theLicenceDecidesWhatThePanelShows() throws Exception {
		// Features 12, 13 and 17 build the cutter, rail and safety rows, Make File, Save and only
		// the first checkbox.
		TestApp.license("NEW_MACHINE", "12", "13", "17");
		Board board = TestApp.open("licensed.brx", "topDeltaY = 0.5");
		for (String row : List.of("Cutter Z Position", "Cutter Thick/Diam", "Bot Rail End", "Safety Angle", "Rail Start", "Rail Speed")) {
			assertEquals(1, TestApp.fields(row).size() > 0 ? 1 : 0, row);
		}
		assertNotNull(TestApp.find(TestApp.panel(), JButton.class, "Make File"));
		assertNotNull(TestApp.find(TestApp.panel(), JButton.class, "Save"));
		assertNotNull(TestApp.find(TestApp.panel(), JCheckBox.class, "Dbl Cut Str    "));
		assertNull(TestApp.find(TestApp.panel(), JCheckBox.class, "Dbl Cut Bot Stringer"));

		TestApp.click("Edit", "Cancel");
		assertEquals(0.5, board.getTopDeltaY(), 1e-9);
		// The dialog edits the panel's own fields, which show 0.5 as 5.0; after OK, typed 3 and -2
		// reach the board as 0.3 and -0.2.
		Consumer<JDialog> typeAndOk = d -> {
			assertEquals("5.0", TestApp.panel().topDeltaY.getText());
			TestApp.panel().topDeltaY.setText("3");
			TestApp.panel().botDeltaZ.setText("-2");
			TestApp.find(d, JButton.class, "OK").doClick();
		};
		TestApp.click("Edit", typeAndOk);
		assertEquals(0.3, board.getTopDeltaY(), 1e-9);
		assertEquals(-0.2, board.getBotDeltaZ(), 1e-9);

		// With only feature 13 the panel is rebuilt to show the other checkbox, with no Edit
		// button and no rail speed row.
		TestApp.license("NEW_MACHINE", "13");
		assertNotNull(TestApp.find(TestApp.panel(), JCheckBox.class, "Dbl Cut Bot Stringer"));
		assertNull(TestApp.find(TestApp.panel(), JButton.class, "Edit"));
		assertEquals(List.of(), texts("Rail Speed"));
		TestApp.click("Dbl Cut Bot Stringer");
		assertTrue(board.isDoubleCut());
		TestApp.open("single.brx");
		assertFalse(TestApp.find(TestApp.panel(), JCheckBox.class, "Dbl Cut Bot Stringer").isSelected());
	}

	@Test
	void savedStandardSettingsBecomeTheDefaultsOfTheNextBoard() throws Exception {
		TestApp.license("NEW_MACHINE");
		TestApp.open("mss.brx", "MachLength = 390");
		TestApp.set("Mach Length (mm)", "3900");
		TestApp.set("General Board Sp", "180");
		// The box is answered with its first option, and the values are stored as preferences that
		// the next board starts from.
		assertEquals(List.of("Save current values to New machine MSS?"), TestApp.click("Save"));
		assertEquals("180", App.prefs.get("generalSpeed", null));
		assertEquals(180, TestApp.open("afterMss.brx").getGeneralSpeed());

		TestApp.set("Stringer Top", "130");
		apply();
		// writeMss after an apply stores the applied stringer speed in the same way.
		TestApp.panel().writeMss();
		assertEquals(130, TestApp.open("afterWrite.brx").getStringerTopSpeed());
	}

	@Test
	void aQuietApplyKeepsTheBoardsExtraZAndAngles() throws Exception {
		// The safety and rail start angles and both extra Z values come from the file and must
		// survive the apply.
		Board board = TestApp.open("quiet.brx", "MachLength = 390", "safetyAngle = 110", "railStartAngle = 25", "topExtraZ = 0.1", "botExtraZ = -0.1");
		TestApp.set("Mach Length (mm)", "3900");
		// Called straight on the event thread with no dialog answering; the length still goes
		// through, 3900 to 390.
		SwingUtilities.invokeAndWait(() -> TestApp.panel().applyQuietly());
		assertEquals(110, board.getSafetyAngle(), 1e-9);
		assertEquals(25, board.getRailStartAngle(), 1e-9);
		assertEquals(0.1, board.getTopExtraZ(), 1e-9);
		assertEquals(-0.1, board.getBotExtraZ(), 1e-9);
		assertEquals(390, board.getMachineLength(), 1e-9);
	}
}

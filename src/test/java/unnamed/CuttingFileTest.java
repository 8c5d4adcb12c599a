/*
 * Drives the app through TestApp to check the cutting files written by Make File and by the menu
 * item that cuts several boards. Each test installs a licence state, opens or writes a board file
 * in the test folder, and clicks controls by their label. It then checks the messages shown, the
 * status line, or the sections of the written .cut file. The tests share the running app and its
 * preferences, so their order matters.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CuttingFileTest {

	@BeforeAll
	static void start() throws Exception {
		TestApp.start();
	}

	/** Opens the board with the machine length set and its output going to the test folder. */
	private static Board open(String name, String... lines) throws Exception {
		// If the board names no output folder, the test folder is typed into the panel's field on
		// the Swing thread, so that every cut file lands where the tests read it.
		if (TestApp.open(name, lines).getOutputFolder() == null) {
			SwingUtilities.invokeAndWait(() -> TestApp.panel().outputFolder.setText(TestApp.dir.getPath()));
		}
		TestApp.set("Mach Length (mm)", "3900");
		return App.controller.getCurrentBoard();
	}

	/** The lines of one side's section of the cutting file that start with the word. */
	private static List<String> passes(File cut, boolean top, String word) throws Exception {
		String text = Files.readString(cut.toPath());
		// The top side runs from the TOP line up to the BOTTOM line, and the bottom side runs to
		// the end of the text; if either marker is missing, substring throws.
		String side = top ? text.substring(text.indexOf("\nTOP\n"), text.indexOf("\nBOTTOM\n")) : text.substring(text.indexOf("\nBOTTOM\n"));
		// Matching the word plus a space keeps "CUT" from also catching "CUTTER" lines.
		return Arrays.stream(side.split("\n")).filter(l -> l.startsWith(word + " ")).toList();
	}

	@Test
	void makeFileWritesTheSettingsAndThePassesOfBothSides() throws Exception {
		TestApp.license("NEW_MACHINE", "12", "13");
		open("cut.brx");
		// An empty list means Make File showed no message at all.
		assertEquals(List.of(), TestApp.click("Make File"));
		File cut = new File(TestApp.dir, "cut.cut");
		String text = Files.readString(cut.toPath());
		assertTrue(text.contains("\nCUTTER 250.0 50.0\nHOME 0.0 0.0 600.0\nTAILSTOP 200.0 0.0 400.0\n"), text);
		assertTrue(text.contains("\nMACHINE_LENGTH 3900.0\n"), text);
		assertEquals(List.of("STRINGER 200.0 0.0 528.0 800.0 0.0 490.0 1400.0 0.0 470.0 1900.0 0.0 464.0"), passes(cut, true, "STRINGER"));
		assertEquals(30, passes(cut, true, "CUT").size());
		assertEquals(6, passes(cut, true, "RAIL").size());
		assertEquals(List.of("STRINGER 200.0 0.0 480.0 800.0 0.0 430.0 1400.0 0.0 410.0 1900.0 0.0 420.0"), passes(cut, false, "STRINGER"));
		assertEquals(4, passes(cut, false, "RAIL").size());
		assertTrue(passes(cut, false, "RAIL").get(0).startsWith("RAIL 200.0 105.0 497.5 "));

		TestApp.set("Top Cuts", "80");
		TestApp.set("Top Strgr Extra Z", "1.5");
		TestApp.click("Dbl Cut Str    ");
		App.controller.getCurrentBoard().setTopDeltaY(0.2);
		TestApp.click("Make File");
		assertEquals(40, passes(cut, true, "CUT").size());
		// Top Strgr Extra Z at 1.5 lowers each stringer Z by 1.5, for example 528.0 to 526.5. The
		// top delta Y of 0.2 cm puts the second stringer pass at Y 2.0 mm.
		assertEquals(List.of("STRINGER 200.0 0.0 526.5 800.0 0.0 488.5 1400.0 0.0 468.5 1900.0 0.0 462.5",
				"STRINGER 200.0 2.0 526.5 800.0 2.0 488.5 1400.0 2.0 468.5 1900.0 2.0 462.5"), passes(cut, true, "STRINGER"));
	}

	@Test
	void theNoticeTellsWhereTheBoardLiesInTheBlank() throws Exception {
		TestApp.license("NEW_MACHINE");
		open("inblank.brx", "tailOffset = 5");
		File blank = TestApp.board("blank.brd", "slice.0 = 0 0 6 12 6 13 16 0 16", "slice.1 = 220 0 5 10 5 11 18 0 18");
		SwingUtilities.invokeAndWait(() -> TestApp.panel().blankFile.setText(blank.getPath()));
		List<String> messages = TestApp.click("Make File");
		assertEquals(1, messages.size(), messages.toString());
		// The notice ends with the file name, then where the board starts in the blank and the
		// nose distance.
		assertTrue(messages.get(0).endsWith("inblank.cut.\nBoard in blank x start: 50,\nNose Distance: 450"), messages.get(0));
	}

	@Test
	void anAdvancedOldMachineGetsItsOwnFileName() throws Exception {
		TestApp.license("ADVANCED_OLD_MACHINE");
		open("old.brx");
		TestApp.click("Make File");
		assertTrue(new File(TestApp.dir, "old_bf.cut").exists());
	}

	@Test
	void makeFileRefusesWhatTheMachineCannotCut() throws Exception {
		TestApp.license("NEW_MACHINE");
		open("nocutter.brx", "cutterDiameter = 0");
		// A zero cutter diameter is refused before any file is made; last() takes the final
		// message shown.
		assertEquals("Error. Cutter Diameter must be a positive number. No files were made.", last(TestApp.click("Make File")));

		String longSlices = "slice.0 = 0 0 8 6 8.2 10 9 11 10.5 9 12 5 12.6 0 12.8\nslice.1 = 200 0 3 20 3.3 25 4 26 5.5 23 7.5 12 8.6 0 9\n"
				+ "slice.2 = 450 0 2 10 2.3 13 3 14 4.2 12 5.5 6 6.2 0 6.4";
		open("long.brx", longSlices);
		assertEquals("This board is too long for your machine. Contact us about special software for extra long boards.", last(TestApp.click("Make File")));
		assertFalse(new File(TestApp.dir, "long.cut").exists());
		// Under the second licence the same long board is cut except for its nose, where the first
		// licence refused it.
		TestApp.license("NEW_MACHINE", "16");
		open("long.brx", longSlices);
		assertEquals("This board is too long for your machine. We will cut all but the nose.", last(TestApp.click("Make File")));
		for (String pass : passes(new File(TestApp.dir, "long.cut"), true, "CUT")) {
			// Splitting a pass with six numbers gives seven tokens, and 7 / 3 is 2 in integer
			// division.
			assertEquals(2, pass.split(" ").length / 3, pass);
		}

		open("concave.brx", "slice.0 = 0 0 8 6 8.2 10 9 11 10.5 9 12 5 12.6 0 12.8",
				"slice.1 = 60 0 3 10 3.2 11 2.5 20 3.3 25 4 26 5.5 23 7.5 12 8.6 0 9", "slice.2 = 120 0 1 22 1.3 27 2 28 3.5 25 5.5 13 6.6 0 7");
		assertEquals("Error. Too much curvature on slice 1 near y = 100, z = 32", TestApp.click("Make File").get(0));

		File notAFolder = TestApp.board("file.txt");
		open("nowhere.brx", "outputFolder = " + notAFolder.getPath());
		TestApp.click("Make File");
		// The status line is read as the first child of the frame's content pane.
		JLabel status = (JLabel) App.controller.getContentPane().getComponent(0);
		assertEquals("Error creating File. Diameter, Machine output folder or something else is wrong.", status.getText());
	}

	private static String last(List<String> messages) {
		return messages.get(messages.size() - 1);
	}

	/**
	 * Runs before any other test here opens a board.
	 */
	@Test
	@Order(1)
	void makeCuttingFilesWithNoBoardOpenCutsEachWithItsOwnSettings() throws Exception {
		App.prefs.putDouble("MachLength", 386.1);
		App.licenseManager.validate();
		TestApp.answer(() -> { });
		File fish = TestApp.board("fish.brx", "outputFolder = " + TestApp.dir);
		File tight = TestApp.board("tight.brx", "outputFolder = " + TestApp.dir, "cutterDiameter = 20");
		// Clicks the second item of the first menu and answers the file dialog with both files.
		// Each board is cut with its own settings, so the tight board's cutter diameter shows in
		// its CUTTER line.
		assertEquals(List.of(), TestApp.answer(App.controller.getJMenuBar().getMenu(0).getItem(1)::doClick, (Object) new File[] { fish, tight }));
		assertTrue(Files.readString(new File(TestApp.dir, "fish.cut").toPath()).contains("\nACTUATORS 600.0 2000.0 3500.0\n"));
		assertTrue(Files.readString(new File(TestApp.dir, "tight.cut").toPath()).contains("\nCUTTER 200.0 50.0\n"));
	}

	@Test
	void makeCuttingFilesCutsEachBoardAndReportsTheOnesItCannot() throws Exception {
		// Runs with the licence deleted.
		App.licenseManager.deleteLicense();
		TestApp.answer(() -> { });
		open("current.brx");
		TestApp.click("Apply Changes");
		File good = TestApp.board("good.brx", "outputFolder = " + TestApp.dir);
		File old = TestApp.board("old.brd", "outputFolder = " + TestApp.dir);
		File bad = TestApp.board("bad.brx", "outputFolder = " + TestApp.dir, "slice.0 = 0 0 8 6 8.2 10 9 11 10.5 9 12 5 12.6 0 12.8",
				"slice.1 = 60 0 3 20", "slice.2 = 120 0 1 22 1.3 27 2 28 3.5 25 5.5 13 6.6 0 7");
		File missing = new File(TestApp.dir, "missing.brx");
		List<String> messages = TestApp.answer(App.controller.getJMenuBar().getMenu(0).getItem(1)::doClick,
				(Object) new File[] { good, old, bad, missing });
		// Messages come in file order: the .brd file is refused, the bad board lists its bad
		// slice, and the missing file reports the exception. Only the good board gets a .cut file.
		assertEquals("Error. Only .brx files can be processed.", messages.get(0));
		assertEquals("The board can't be cut.\nBad parts: [slice.1]\nMissing parts: []", messages.get(1));
		assertTrue(messages.get(2).startsWith("java.nio.file.NoSuchFileException"), messages.get(2));
		assertTrue(new File(TestApp.dir, "good.cut").exists());
		assertFalse(new File(TestApp.dir, "old.cut").exists());
		assertFalse(new File(TestApp.dir, "bad.cut").exists());
	}
}

package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Starts the program once in this test JVM (each test class gets its own) on a fresh data folder
 * and preferences, and works its window as a user would, answering the dialogs a test causes.
 */
final class TestApp {
	/**
	 * The process id keeps test JVMs running at the same time from sharing a folder.
	 */
	static final File dir = new File(System.getProperty("java.io.tmpdir"), "shaper-test-" + ProcessHandle.current().pid());
	static int port;
	static final String SLICES = "slice.0 = 0 0 8 6 8.2 10 9 11 10.5 9 12 5 12.6 0 12.8\n"
			+ "slice.1 = 60 0 3 20 3.3 25 4 26 5.5 23 7.5 12 8.6 0 9\n"
			+ "slice.2 = 120 0 1 22 1.3 27 2 28 3.5 25 5.5 13 6.6 0 7\n"
			+ "slice.3 = 170 0 2 10 2.3 13 3 14 4.2 12 5.5 6 6.2 0 6.4\n";

	private static boolean started;

	static synchronized void start(String... args) throws Exception {
		if (!started) {
			started = true;
			// Takes a free port and closes it at once. Nothing listens there until a test starts
			// the stub server, so requests fail as unreachable until then.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			// Set before App.main, together with the cleared preferences, so the program starts
			// with this folder and server and no values from earlier runs.
			System.setProperty("data.dir", new File(dir, "data").getPath());
			System.setProperty("server.url", "http://127.0.0.1:" + port);
			App.prefs.clear();
			App.main(args);
		}
	}

	/** Writes a board file of four slices (unless the lines bring their own) and the given lines. */
	static File board(String name, String... lines) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		// The four default slices are left out when the lines bring their own.
		Files.writeString(file.toPath(), (String.join("\n", lines).contains("slice.") ? "" : SLICES) + String.join("\n", lines) + "\n");
		return file;
	}

	/** Opens a board file written from the lines through the program, as File > Open does. */
	static Board open(String name, String... lines) throws Exception {
		File file = board(name, lines);
		answer(() -> App.controller.openFile(file.getPath()));
		return App.controller.getCurrentBoard();
	}

	static String log() throws IOException {
		return Files.readString(App.logFile.toPath());
	}

	/** A licence the test hands the manager itself, as if it had passed the check, and the panel rebuilt. */
	@SuppressWarnings("unchecked")
	static License license(String machine, String... features) throws Exception {
		JSONObject json = new JSONObject();
		json.put("type", "full");
		json.put("expiry", "2099-01-01");
		json.put("system", SystemId.getSystemId());
		json.put("machine", machine);
		JSONArray list = new JSONArray();
		list.addAll(List.of(features));
		json.put("features", list);
		json.put("version", "2.0");
		json.put("signature", "AAAA");
		License license = Util.toLicense(json);
		// Skips validation: the licence is set and marked valid directly, the panel is rebuilt
		// from it, and the empty task waits until the event thread has done the work queued so
		// far.
		App.licenseManager.license = license;
		App.licenseManager.valid = true;
		App.controller.update(App.licenseManager, null);
		SwingUtilities.invokeAndWait(() -> { });
		return license;
	}

	static MachineSetupPanel panel() {
		return find(App.controller.getContentPane(), MachineSetupPanel.class, null);
	}

	/** The component of that type, and with that text if one is named, inside the container. */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			// Text is matched only on buttons and labels. The search is depth-first and the first
			// match wins.
			if (type.isInstance(c) && (text == null || (c instanceof AbstractButton b && text.equals(b.getText()))
					|| (c instanceof javax.swing.JLabel l && text.equals(l.getText())))) {
				return type.cast(c);
			}
			T found = c instanceof Container inner ? find(inner, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text fields of the panel's row with that label; none when the row isn't shown. */
	static List<JTextField> fields(String label) {
		List<JTextField> result = new ArrayList<>();
		// The row's text fields are the label's siblings in the same parent.
		FieldLabel name = find(panel(), FieldLabel.class, label);
		if (name != null) {
			for (Component c : name.getParent().getComponents()) {
				if (c instanceof JTextField f) {
					result.add(f);
				}
			}
		}
		return result;
	}

	static String field(String label) {
		return fields(label).get(0).getText();
	}

	static void set(String label, String value) throws Exception {
		SwingUtilities.invokeAndWait(() -> fields(label).get(0).setText(value));
	}

	static List<String> click(String button, Object... replies) throws Exception {
		AbstractButton b = find(App.controller.getContentPane(), AbstractButton.class, button);
		return answer(b::doClick, replies);
	}

	/**
	 * Runs the action on the event thread and answers each dialog it shows, in turn with the
	 * replies: a Consumer of the dialog first, then a message box with its first option, a file
	 * chooser with the File(s) (or cancels on null), any other dialog by pressing the button a String
	 * names. Returns the messages shown.
	 */
	static List<String> answer(Runnable action, Object... replies) throws Exception {
		List<String> messages = new ArrayList<>();
		Set<Window> seen = new HashSet<>();
		AtomicBoolean done = new AtomicBoolean();
		int[] next = { 0 };
		// invokeLater, not invokeAndWait, because the action may block in a modal dialog that this
		// thread has to answer.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} finally {
				done.set(true);
			}
		});
		// Polls every 50 ms for up to 20 seconds.
		for (int i = 0; i < 400; i++) {
			Thread.sleep(50);
			AtomicBoolean shown = new AtomicBoolean();
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					// Each dialog is answered once and takes the next reply. Dialogs beyond the
					// replies get null.
					if (w instanceof JDialog d && d.isShowing() && seen.add(d)) {
						shown.set(true);
						reply(d, messages, next[0] < replies.length ? replies[next[0]++] : null);
					}
				}
			});
			// Returns only once the action has ended and a pass found no new dialog.
			if (done.get() && !shown.get()) {
				return messages;
			}
		}
		throw new AssertionError("Still busy after these messages: " + messages);
	}

	@SuppressWarnings("unchecked")
	private static void reply(JDialog d, List<String> messages, Object reply) {
		JOptionPane pane = find(d, JOptionPane.class, null);
		JFileChooser chooser = find(d, JFileChooser.class, null);
		// The Consumer runs first. The dialog is then still closed by the branches below.
		if (reply instanceof Consumer<?> user) {
			((Consumer<JDialog>) user).accept(d);
		}
		if (pane != null) {
			messages.add(String.valueOf(pane.getMessage()));
			// With no custom options, OK is chosen. Otherwise the first option is chosen.
			pane.setValue(pane.getOptions() == null ? Integer.valueOf(JOptionPane.OK_OPTION) : pane.getOptions()[0]);
		} else if (chooser != null && reply instanceof File[] files) {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		} else if (chooser != null && reply instanceof File file) {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		} else if (chooser != null) {
			chooser.cancelSelection();
		} else if (reply instanceof String button) {
			find(d, AbstractButton.class, button).doClick();
		} else if (find(d, JTextArea.class, null) != null) {
			messages.add(find(d, JTextArea.class, null).getText());
		}
		// Every dialog is disposed, whatever was done with it.
		d.dispose();
	}
}

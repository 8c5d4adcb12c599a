package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.function.Function;

/**
 * Writes a board's cutting file, "base.cut": a header of the machine settings, then a section for
 * each side. Each pass is a line of "x y z" points in mm, one for each slice, in machine
 * coordinates (the board's tail at the tail stop plus the tail offset).
 */
public final class CuttingWriter {
	private final File file;
	private final Board board;
	private final boolean rough;
	private final boolean nose;
	private final boolean tail;
	private final boolean finish;

	public CuttingWriter(String base, Board board, boolean rough, boolean nose, boolean tail, boolean finish) {
		this.file = new File(base + ".cut");
		this.board = board;
		this.rough = rough;
		this.nose = nose;
		this.tail = tail;
		this.finish = finish;
	}

	private static String mm(double cm) {
		// Centimetres to millimetres with one decimal, 12.34 giving "123.4". Locale.US keeps the
		// decimal mark a point whatever the system locale.
		return String.format(Locale.US, "%.1f", cm * 10);
	}

	private static String mm(double[] p) {
		return mm(p[0]) + " " + mm(p[1]) + " " + mm(p[2]);
	}

	private PrintWriter open(boolean append) throws IOException {
		return new PrintWriter(new FileWriter(this.file, append));
	}

	/**
	 * Starts the file with its header and records its name as the last machine file written.
	 *
	 * @throws BoardException when the board has bad or missing parts
	 */
	public final void prepare() throws BoardException, IOException {
		Board b = this.board;
		// Checked before the file is opened, so a board that fails leaves any existing file
		// untouched.
		if (!b.getBadParts().isEmpty() || !b.getMissingParts().isEmpty()) {
			throw new BoardException(b.getName() + " has bad or missing parts");
		}
		// Opening without append empties the file, and writeCuts appends, so prepare must come
		// first for each file.
		try (PrintWriter out = open(false)) {
			out.println("; " + b.getName() + ", lengths in mm, angles in degrees, speeds in mm/sec");
			out.println("CUTTER " + mm(b.getCutterDiameter()) + " " + mm(b.getCutterThickness()));
			out.println("HOME " + mm(b.getCutterPosition()));
			out.println("TAILSTOP " + mm(b.getTailStop()));
			out.println("STRUTS " + mm(b.getFirstStrut()) + " " + mm(b.getSecondStrut()));
			out.println("ACTUATORS " + mm(b.getFirstActuator()) + " " + mm(b.getSecondActuator()) + " " + mm(b.getThirdActuator()));
			out.println("MACHINE_LENGTH " + mm(b.getMachineLength()));
			out.println("SPEEDS " + b.getToTailSpeed() + " " + b.getStringerTopSpeed() + " " + b.getStringerBotSpeed() + " " + b.getGeneralSpeed() + " " + b.getRailSpeed());
			// Angles and speeds are written as they are stored; only lengths go through mm.
			out.println("ANGLES " + b.getTopRailEndAngle() + " " + b.getBotRailEndAngle() + " " + b.getSafetyAngle() + " " + b.getRailStartAngle());
			out.println("PASSES " + this.rough + " " + this.finish);
			out.println("WINGS " + this.nose + " " + this.tail);
			out.println("EXTRA_Z " + mm(b.getTopExtraZ()) + " " + mm(b.getBotExtraZ()));
			out.println("DOUBLE_CUT " + b.isDoubleCut() + " " + mm(b.getTopDeltaY()) + " " + mm(b.getTopDeltaZ()) + " " + mm(b.getBotDeltaY()) + " " + mm(b.getBotDeltaZ()));
		}
		// Only the file's name is recorded, and only once the header has been written.
		ShaperFrame2.setMachineFileName(this.file.getName());
	}

	/**
	 * Appends one side: its stringer pass (a second one, moved by the side's deltas, when double
	 * cut), its cuts spread across the half width, then its rail cuts at angles from the rail start
	 * to the side's rail end.
	 */
	public final void writeCuts(boolean top) throws IOException {
		Board b = this.board;
		double extraZ = top ? b.getTopExtraZ() : b.getBotExtraZ();
		int cuts = top ? b.getTopCuts() : b.getBottomCuts();
		int railCuts = top ? b.getTopRailCuts() : b.getBotRailCuts();
		double railEnd = top ? b.getTopRailEndAngle() : b.getBotRailEndAngle();
		// Deeper is down into the deck, and up into the bottom.
		double down = top ? -1 : 1;
		try (PrintWriter out = open(true)) {
			out.println(top ? "TOP" : "BOTTOM");
			out.println("STRINGER" + pass(v -> stringer(v, top, 0, down * extraZ)));
			if (b.isDoubleCut()) {
				double dy = top ? b.getTopDeltaY() : b.getBotDeltaY();
				double dz = top ? b.getTopDeltaZ() : b.getBotDeltaZ();
				out.println("STRINGER" + pass(v -> stringer(v, top, dy, down * (extraZ + dz))));
			}
			for (int i = 1; i <= cuts; i++) {
				// Cuts stay strictly inside the half width: 3 cuts give shares 0.25, 0.5 and 0.75.
				double share = i / (cuts + 1.0);
				out.println("CUT" + pass(v -> across(v, top, share)));
			}
			for (int j = 0; j < railCuts; j++) {
				// The angles are spread evenly, and a single cut sits at the rail start. From 20
				// to 80, 4 cuts give 20, 40, 60 and 80.
				double angle = b.getRailStartAngle() + (railCuts == 1 ? 0 : (railEnd - b.getRailStartAngle()) * j / (railCuts - 1));
				// The bottom's angles are negated, so they point down from level.
				out.println("RAIL" + pass(v -> rail(v, top ? angle : -angle)));
			}
		}
	}

	/**
	 * One pass over every slice, dropping the points past the board's machine length.
	 */
	private String pass(Function<double[], double[]> yzOfSlice) {
		// get(0) needs a slice. prepare rejects a board without slices, so writeCuts should only
		// follow a prepare that succeeded.
		double[] origin = this.board.getTailPosition();
		double firstX = this.board.getSlices().get(0)[0];
		StringBuilder line = new StringBuilder();
		for (double[] v : this.board.getSlices()) {
			double x = origin[0] + v[0] - firstX;
			// A pass may end up with fewer points than there are slices, or with none.
			if (x <= this.board.getMachineLength()) {
				double[] yz = yzOfSlice.apply(v);
				line.append(' ').append(mm(new double[] { x, origin[1] + yz[0], origin[2] + yz[1] }));
			}
		}
		return line.toString();
	}

	private static double[] stringer(double[] v, boolean top, double dy, double dz) {
		// Top takes the last pair (deck centre), bottom the first (bottom centre).
		int i = top ? v.length - 2 : 1;
		return new double[] { v[i] + dy, v[i + 1] + dz };
	}

	/**
	 * The point of the side's surface at that share of the slice's half width.
	 */
	private static double[] across(double[] v, boolean top, double share) {
		// The apex is the widest point; on a tie the first one is kept.
		int apex = 1;
		for (int i = 3; i < v.length; i += 2) {
			apex = v[i] > v[apex] ? i : apex;
		}
		double y = v[apex] * share;
		// The deck is searched from the apex to the deck centre, the bottom from the bottom centre
		// to the apex.
		int from = top ? apex : 1;
		int to = top ? v.length - 2 : apex;
		for (int i = from; i < to; i += 2) {
			// The segment must span y. A segment whose ends share y is skipped, so the
			// interpolation never divides by zero.
			if ((y - v[i]) * (y - v[i + 2]) <= 0 && v[i] != v[i + 2]) {
				return new double[] { y, v[i + 1] + (y - v[i]) / (v[i + 2] - v[i]) * (v[i + 3] - v[i + 1]) };
			}
		}
		// When no segment spans y, the stringer point is used.
		return stringer(v, top, 0, 0);
	}

	/**
	 * The middle of the outline's segment whose outward normal lies closest to the angle, in
	 * degrees up from level (down for the bottom).
	 */
	private static double[] rail(double[] v, double angle) {
		double[] best = null;
		double bestGap = Double.MAX_VALUE;
		for (int i = 1; i + 3 < v.length; i += 2) {
			double dy = v[i + 2] - v[i];
			double dz = v[i + 3] - v[i + 1];
			// atan2(-dy, dz) is the outward normal's angle. An upward segment gives 0 (level), one
			// running in along the deck gives 90, one running out along the bottom gives -90.
			double gap = Math.abs(Math.toDegrees(Math.atan2(-dy, dz)) - angle);
			if (gap < bestGap) {
				bestGap = gap;
				// On a tie the first segment is kept.
				best = new double[] { v[i] + dy / 2, v[i + 1] + dz / 2 };
			}
		}
		// Null only for fewer than two points, which the reader never keeps.
		return best;
	}
}

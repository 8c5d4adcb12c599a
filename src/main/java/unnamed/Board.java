package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A board: its cross sections and the machine settings it is cut with. Lengths are in cm, angles
 * in degrees and speeds in mm/sec. Each slice is {x, y0, z0, y1, z1, ...}, the half outline from
 * the bottom centre round the rail to the deck centre.
 */
public final class Board {
	public static final double MAX_BOT_RAIL_ANGLE = 90;

	/** The settings, under the keys of the board file; the defaults stand behind them. */
	final Properties settings;
	private final String name;
	private final List<double[]> slices;
	private final List<String> badParts;
	private final List<String> missingParts = new ArrayList<>();
	private Board blank;
	private final List<BlankPart> blankParts = new ArrayList<>();

	Board(String name, Properties settings, List<double[]> slices, List<String> badParts) {
		this.name = name;
		this.settings = settings;
		this.slices = slices;
		this.badParts = badParts;
		// Slices count as missing only when there is not even a bad one; a board whose every slice
		// is bad lists them as bad parts instead.
		if (slices.isEmpty() && badParts.isEmpty()) {
			this.missingParts.add("slices");
		}
	}

	private double num(String key) {
		// A missing key reads as 0; a value that is not a number throws NumberFormatException.
		return Double.parseDouble(this.settings.getProperty(key, "0").trim());
	}

	private int whole(String key) {
		// Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2.
		return (int) Math.round(num(key));
	}

	private double[] point(String key) {
		// A missing key gives {0, 0, 0}. Callers read three values, so a stored entry must hold at
		// least three numbers.
		return Arrays.stream(this.settings.getProperty(key, "0 0 0").trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
	}

	/** Stores the value and answers true, so that a range rule and the store read as one test. */
	private boolean put(String key, Object value) {
		this.settings.setProperty(key, String.valueOf(value));
		return true;
	}

	private void put(String key, double[] p) {
		// Stored as "x y z", the form point reads back.
		put(key, p[0] + " " + p[1] + " " + p[2]);
	}

	public final double[] getTailStop() { return point("tailStop"); }
	public final void setTailStop(double[] p) { put("tailStop", p); }
	public final double[] getFirstStrut() { return point("firstStrut"); }
	public final void setFirstStrut(double[] p) { put("firstStrut", p); }
	public final double[] getSecondStrut() { return point("secondStrut"); }
	public final void setSecondStrut(double[] p) { put("secondStrut", p); }
	public final double[] getCutterPosition() { return point("cutterPosition"); }
	public final void setCutterPosition(double[] p) { put("cutterPosition", p); }
	public final double getCutterDiameter() { return num("cutterDiameter"); }
	public final void setCutterDiameter(double d) { put("cutterDiameter", d); }
	public final double getCutterThickness() { return num("cutterThickness"); }
	public final void setCutterThickness(double t) { put("cutterThickness", t); }
	public final int getTopCuts() { return whole("topCuts"); }
	public final void setTopCuts(int n) { put("topCuts", n); }
	public final int getBottomCuts() { return whole("bottomCuts"); }
	public final void setBottomCuts(int n) { put("bottomCuts", n); }
	public final int getTopRailCuts() { return whole("topRailCuts"); }
	public final void setTopRailCuts(int n) { put("topRailCuts", n); }
	public final int getBotRailCuts() { return whole("botRailCuts"); }
	public final void setBotRailCuts(int n) { put("botRailCuts", n); }
	public final double getTopRailEndAngle() { return num("topRailEndAngle"); }
	/**
	 * The 35 to 140 range and a gap of at least 10 above the stored rail start. Nothing is stored
	 * when false is returned.
	 */
	public final boolean setTopRailEndAngle(double a) { return a >= 35 && a <= 140 && a >= getRailStartAngle() + 10 && put("topRailEndAngle", a); }
	public final double getBotRailEndAngle() { return num("botRailEndAngle"); }
	public final boolean setBotRailEndAngle(double a) { return a >= 0 && a <= MAX_BOT_RAIL_ANGLE && put("botRailEndAngle", a); }
	public final double getSafetyAngle() { return num("safetyAngle"); }
	public final boolean setSafetyAngle(double a) { return a >= 90 && a <= 120 && put("safetyAngle", a); }
	public final double getRailStartAngle() { return num("railStartAngle"); }
	/**
	 * The gap is checked against the stored top end, so the order matters when both move. With
	 * start 30 and end 40, reaching start 50 and end 60 needs the end set first (60 ≥ 40), then
	 * the start (50 ≤ 50).
	 */
	public final boolean setRailStartAngle(double a) { return a >= 5 && a <= 60 && a <= getTopRailEndAngle() - 10 && put("railStartAngle", a); }
	public final int getToTailSpeed() { return whole("toTailSpeed"); }
	public final void setToTailSpeed(int s) { put("toTailSpeed", s); }
	public final int getStringerTopSpeed() { return whole("stringerTopSpeed"); }
	public final void setStringerTopSpeed(int s) { put("stringerTopSpeed", s); }
	public final int getStringerBotSpeed() { return whole("stringerBotSpeed"); }
	public final void setStringerBotSpeed(int s) { put("stringerBotSpeed", s); }
	public final int getGeneralSpeed() { return whole("generalSpeed"); }
	public final void setGeneralSpeed(int s) { put("generalSpeed", s); }
	public final int getRailSpeed() { return whole("railSpeed"); }
	public final void setRailSpeed(int s) { put("railSpeed", s); }
	public final boolean isNoseWings() { return Boolean.parseBoolean(this.settings.getProperty("noseWings")); }
	public final void setNoseWings(boolean on) { put("noseWings", on); }
	public final boolean isTailWings() { return Boolean.parseBoolean(this.settings.getProperty("tailWings")); }
	public final void setTailWings(boolean on) { put("tailWings", on); }
	public final double getFirstActuator() { return num("firstActuatorX"); }
	public final void setFirstActuator(double x) { put("firstActuatorX", x); }
	public final double getSecondActuator() { return num("secondActuatorX"); }
	public final void setSecondActuator(double x) { put("secondActuatorX", x); }
	public final double getThirdActuator() { return num("thirdActuatorX"); }
	public final void setThirdActuator(double x) { put("thirdActuatorX", x); }
	/**
	 * The board file uses the key MachLength.
	 */
	public final double getMachineLength() { return num("MachLength"); }
	public final void setMachineLength(double length) { put("MachLength", length); }
	public final double getTopExtraZ() { return num("topExtraZ"); }
	public final void setTopExtraZ(double z) { put("topExtraZ", z); }
	public final double getBotExtraZ() { return num("botExtraZ"); }
	public final void setBotExtraZ(double z) { put("botExtraZ", z); }
	public final boolean isDoubleCut() { return Boolean.parseBoolean(this.settings.getProperty("doubleCut")); }
	public final void setDoubleCut(boolean on) { put("doubleCut", on); }
	public final double getTopDeltaY() { return num("topDeltaY"); }
	public final void setTopDeltaY(double d) { put("topDeltaY", d); }
	public final double getTopDeltaZ() { return num("topDeltaZ"); }
	public final void setTopDeltaZ(double d) { put("topDeltaZ", d); }
	public final double getBotDeltaY() { return num("botDeltaY"); }
	public final void setBotDeltaY(double d) { put("botDeltaY", d); }
	public final double getBotDeltaZ() { return num("botDeltaZ"); }
	public final void setBotDeltaZ(double d) { put("botDeltaZ", d); }
	/**
	 * Only written; nothing here reads it back.
	 */
	public final void setStandardMachine(boolean standard) { put("standardMachine", standard); }
	/**
	 * An empty string when unset, while getOutputFolder gives null.
	 */
	public final String getBlankFile() { return this.settings.getProperty("blankFile", ""); }
	public final String getOutputFolder() { return this.settings.getProperty("outputFolder"); }
	public final void setOutputFolder(String folder) { put("outputFolder", folder); }
	/**
	 * There is no setter; the value comes from the file or the defaults.
	 */
	public final double getTailOffset() { return num("tailOffset"); }
	public final Board getBlank() { return this.blank; }
	public final List<BlankPart> getBlankParts() { return this.blankParts; }
	public final List<String> getBadParts() { return this.badParts; }
	public final List<String> getMissingParts() { return this.missingParts; }
	public final String getName() { return this.name; }
	public final List<double[]> getSlices() { return this.slices; }

	/** 1 for a .brx file, 0 for any other. */
	public final int getFileType() { return this.name.toLowerCase().endsWith(".brx") ? 1 : 0; }

	/**
	 * Where the board's tail lies on the machine: the tail stop moved on by the tail offset.
	 */
	public final double[] getTailPosition() {
		// point builds a new array each call, so moving X does not change the stored tail stop. A
		// tail stop at X 20 with an offset of 5 gives X 25.
		double[] tail = getTailStop();
		tail[0] += getTailOffset();
		return tail;
	}

	/**
	 * From the first slice to the last.
	 */
	public final double getLength() {
		// The reader keeps slices in rising X, so this is never negative. Slices at X 0 and X 180
		// give 180.
		return this.slices.isEmpty() ? 0 : this.slices.get(this.slices.size() - 1)[0] - this.slices.get(0)[0];
	}

	/**
	 * The side profile along the stringer, {xs, zs}, with the first slice placed at the origin's X
	 * and heights raised by its Z: the deck's, or the bottom's.
	 */
	final double[][] getProfile(boolean deck, double[] origin) {
		double[][] profile = new double[2][this.slices.size()];
		for (int i = 0; i < this.slices.size(); i++) {
			double[] v = this.slices.get(i);
			// The first slice lands on origin[0]. With origin X 25 and slices at X 10 and 30, the
			// xs are 25 and 45.
			profile[0][i] = origin[0] + v[0] - this.slices.get(0)[0];
			// v[2] is the bottom centre's z and the last value is the deck centre's z.
			profile[1][i] = origin[2] + (deck ? v[v.length - 1] : v[2]);
		}
		return profile;
	}

	/**
	 * Finds the first concave point of any slice that bends tighter than the radius.
	 *
	 * @return null, or the slice's index and the point's {y, z}
	 */
	public final List<Object> checkCurvature(double radius) {
		for (int s = 0; s < this.slices.size(); s++) {
			double[] v = this.slices.get(s);
			// Only points that have a neighbour on each side are tested: the second point to the
			// second-last.
			for (int i = 3; i + 3 < v.length; i += 2) {
				double ay = v[i] - v[i - 2];
				double az = v[i + 1] - v[i - 1];
				double by = v[i + 2] - v[i];
				double bz = v[i + 3] - v[i + 1];
				// The outline turns left where it is convex; a right turn (negative cross) is concave.
				double cross = ay * bz - az * by;
				// The radius of the circle through the three points, |a||b||a+b| / 2|cross|.
				// Points (0,0), (1,0), (1,-1) give cross -1 and bend √2/2 ≈ 0.71. A straight run
				// (cross 0) gives an infinite or NaN bend, and the cross < 0 test leaves it out.
				double bend = Math.hypot(ay, az) * Math.hypot(by, bz) * Math.hypot(ay + by, az + bz) / (-2 * cross);
				if (cross < 0 && bend < radius) {
					// A two-element list: the slice index as an Integer, then {y, z}.
					return Arrays.asList(s, new double[] { v[i], v[i + 1] });
				}
			}
		}
		return null;
	}

	/**
	 * Reads the blank this board is cut from and places its profiles against the board.
	 */
	public final void loadBlank(String file, boolean standardMachine) throws IOException {
		// The blank is read first, so a file that fails to read changes nothing here.
		this.blank = BoardReader.read(new File(file));
		put("blankFile", file);
		setStandardMachine(standardMachine);
		// The list is rebuilt, deck part first, then bottom; refresh can run because the blank was
		// set above.
		this.blankParts.clear();
		this.blankParts.add(new BlankPart(this, true));
		this.blankParts.add(new BlankPart(this, false));
		for (BlankPart part : this.blankParts) {
			part.refresh();
		}
	}
}

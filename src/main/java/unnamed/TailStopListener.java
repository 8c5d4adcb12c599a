package unnamed;

/**
 * Marks the change like any field, and keeps the first strut 50 cm past the tail stop.
 */
final class TailStopListener extends FieldChangeListener {
	TailStopListener(MachineSetupPanel panel) {
		super(panel);
	}

	@Override
	final void changed() {
		super.changed();
		try {
			double tailStopX = UnitFormat.parse(this.panel.tailStop.xField.getText(), Units.MM);
			// A tail stop of 200 mm is 20 cm; adding 50 gives 70 cm, which shows as a first strut
			// X of 700.0 mm.
			this.panel.firstStrut.setX(UnitFormat.formatDecimal(tailStopX + 50, Units.MM));
		} catch (NumberFormatException ex) {
			// Half-typed; the first strut follows once the tail stop is a number again.
		}
	}
}

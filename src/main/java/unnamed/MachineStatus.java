/*
 * Static queries on the current license's machine class. They read App.licenseManager on every
 * call, so they follow the latest validation. Having no license maps to NONMACHINE, so no license
 * is never treated as machine-licensed.
 */
package unnamed;

public final class MachineStatus {

	public static MachineStatus instance;

	public static MachineClass getMachineClass() {
		MachineClass result;
		License license = App.licenseManager.getLicense();
		if (license == null) {
			result = MachineClass.NONMACHINE;
		} else {
			result = license.getMachineClass();
		}
		return result;
	}
	
	
	public static boolean isMachineLicensed() {
		// Any class other than NONMACHINE counts as licensed, including OLD_MACHINE.
		boolean result = (getMachineClass() != MachineClass.NONMACHINE);
		return result;
	}
	
	public static boolean isAdvancedOldMachine() {
		boolean result = (getMachineClass() == MachineClass.ADVANCED_OLD_MACHINE);
		return result;
	}
}

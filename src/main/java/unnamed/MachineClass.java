/*
 * License machine categories; NONMACHINE also stands for having no license at all.
 */
package unnamed;

public enum MachineClass {
	NONMACHINE, OLD_MACHINE, NEW_MACHINE, ADVANCED_OLD_MACHINE
}

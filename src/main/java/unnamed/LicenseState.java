/*
 * Mutable record grouping a History, a Board and an installed flag that starts false.
 */
package unnamed;

public final class LicenseState {
	public History history;
	public Board licenseData;
	public boolean installed = false;
}

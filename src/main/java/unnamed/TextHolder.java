/*
 * Mutable holder for a single public String value with no behavior.
 */
package unnamed;

public final class TextHolder {

	public String value;
}

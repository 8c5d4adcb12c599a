/*
 * Reads a hardware serial number through OS commands and leaves it in SystemId.machineSerial
 * instead of returning it. linux does nothing, so the serial stays null as reset by
 * SystemId.getSystemId. Any failure is logged and likewise leaves the serial unchanged.
 */
package unnamed;

import co.saltybits.platform.PlatformExecuter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Scanner;

final class SerialNumberReader extends PlatformExecuter {
	
	public final void linux(String arg) {
	}
	
	public final void mac(String arg) {
		String line;
		// awk prints the fourth whitespace field of the IOPlatformSerialNumber line of ioreg,
		// which still carries quotes.
		ProcessBuilder pb = new ProcessBuilder("bash", "-c", "ioreg -l | awk '/IOPlatformSerialNumber/ { print $4;}'");
		pb.redirectErrorStream(true);
		
		try {
			Process p = pb.start();
			BufferedReader reader = new BufferedReader (new InputStreamReader(p.getInputStream()) );
			// With no output, readLine returns null and trim throws; the catch then leaves the
			// serial unset.
			line = reader.readLine().trim();
			line = line.replace("\"", "");
			SystemId.machineSerial = line;
			p.getInputStream().close();
			p.getOutputStream().close();
			p.getErrorStream().close();
		} catch (Exception ex) {
			App.logError(ex, "Unable to identify motherboard");
		}
	}
	
	public final void windows(String arg) {
		try {
			final String[] winCommand = { "wmic", "bios", "get", "serialnumber" };
			Process p = Runtime.getRuntime().exec(winCommand);
			p.getOutputStream().close();
			Scanner sc = new Scanner(p.getInputStream());

			// skip the column header
			String property = sc.next();
			// Scanner splits on whitespace, so a serial containing spaces keeps only its first
			// word.
			String serial = sc.next();

			serial = serial.trim();
			SystemId.machineSerial = serial;
		} catch (Exception ex) {
			App.logError(ex, "Unable to identify motherboard");
		}
	}

}

/*
 * Builds the system id that licenses are bound to and matched against. getSystemId resets and then
 * refills shared static fields: the serial from SerialNumberReader, the MAC list, the host name
 * and the user name. It then picks one value in a fixed order of preference. matchesSystem
 * recomputes the id on each call, rerunning the OS commands.
 */
package unnamed;

import co.saltybits.platform.Platform;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Formatter;

public final class SystemId {

	static String machineSerial = null;
	private static String macAddresses = null;
	private static String hostName = null;
	private static String userName = null;
	
	public static String getSystemId() {
		SystemId.machineSerial = null;
		Platform.execute(new SerialNumberReader());
		String serialNum = SystemId.machineSerial;
		macAddresses = SystemId.getMacAddresses();
		hostName = SystemId.getHostName2();
		userName = System.getProperty("user.name");
		
		String modelId = "";
		// The serial wins when one was read. Otherwise the id joins host name and MAC list, e.g.
		// host "lab1" with "0A-1B-2C-3D-4E-5F" gives "lab1-0A-1B-2C-3D-4E-5F".
		if (serialNum != null) {
			modelId = serialNum;
		} else if (macAddresses != null) {
			modelId = SystemId.hostName + "-" + SystemId.macAddresses;
		} else if (hostName != null) {
			modelId = SystemId.hostName;
		} else {
			modelId = SystemId.userName;
		}
		return modelId;
	}
	
	
	public static String getHostName2() {
		// Reset first so that a failed lookup returns null, not a name from an earlier call.
		hostName = null;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
 		} catch (Exception ex) {
 			App.logError(ex, "Unable to identify hostname");
		}
		return hostName;
	}
	
	private static String getMacAddresses() {
		// Starts empty, so this returns an empty string, not null, when no interface has an
		// address or enumeration fails.
		macAddresses = "";
		
 		try {
	 		int i = 0;
	 		Enumeration<NetworkInterface> niE = NetworkInterface.getNetworkInterfaces();
	 		Formatter f;
	 		while(niE.hasMoreElements()) {
	 			NetworkInterface ni = niE.nextElement();
	 			byte[] addr = ni.getHardwareAddress();
	 			if (addr != null) {
	 				StringBuilder sb = new StringBuilder();
		 			f = new Formatter(sb);
		 			for (int j=0; j<addr.length; j++) {
		 				// Each byte becomes two uppercase hex digits joined by dashes; negative
		 				// bytes print unsigned, e.g. -32 gives "E0".
		 				f.format("%02X%s", addr[j], (j<addr.length-1 ? "-" : ""));
		 			}
		 			String mac = sb.toString();
		 			// One fixed eight-byte address is left out. The rest are comma-joined in
		 			// enumeration order, so the id depends on that order.
		 			if (mac.compareTo("00-00-00-00-00-00-00-E0") != 0) {
			 			if (i>0) {
			 				macAddresses += ",";
			 			}
			 			macAddresses += mac;
			 			i++;
		 			}
	 			}
		 	}
 		} catch (Exception ex) {
 			ex.printStackTrace();
 		}
		return macAddresses;
	}
	
	
	public static boolean matchesSystem(String licenseSystem) {
		// A null or blank stored id never matches, so an empty id cannot match a system that also
		// yields an empty id.
		return (licenseSystem != null &&
				!licenseSystem.trim().isEmpty() &&
				licenseSystem.equals(SystemId.getSystemId()));
	}


}

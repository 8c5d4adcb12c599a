/*
 * Requests a license from the server by sending the user's email, password, system id, host name
 * and client version as a GET URL. The JSON reply is turned into a LicenseResult that holds either
 * the license or a message for the user. Failures are logged and never thrown.
 */
package unnamed;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.logging.Level;

import org.json.simple.JSONObject;

public final class LicenseDownloader {

	/**
	 * These URLs are built once, when the class loads, from App.serverUrls.
	 */
	private static String baseUrl = App.serverUrls.getBaseUrl();
	public static final String apiUrl = baseUrl+"/";
	private static String registerUrl = baseUrl+"/register";
	private static String recoverUrl = baseUrl+"/help";
	private static String licensesUrl = baseUrl+"/software/licenses";
	
	public static LicenseResult requestLicense(final String emailAddr, final String password) {
		
		LicenseResult result = new LicenseResult();
		// Starts as a failure, so every path that does not reach the success branch returns
		// success false with a message.
		result.success = false;
		
		try {

			String clientVersion = App.version;
			String systemId = SystemId.getSystemId();
			String hostname = SystemId.getHostName2();
			
			// Without a system id the server is never contacted.
			if (systemId == null) {
				result.message = "Unable to identify system";
			} else {
				String encEmail = URLEncoder.encode(emailAddr, "UTF-8");
				String encPassword = URLEncoder.encode(password, "UTF-8");
				String encSystemId = URLEncoder.encode(systemId, "UTF-8");
				String encHostname = URLEncoder.encode(hostname, "UTF-8");
				String encVersion = URLEncoder.encode(clientVersion, "UTF-8");
				
				String urlStr = licensesUrl + "/" + encEmail + 
						"?password="+encPassword+
						"&system="+encSystemId+
						"&alias="+encHostname+
						"&time="+System.currentTimeMillis() / 1000+
						"&version="+encVersion;
				// The lazy match stops at the first "&". Because the password is URL-encoded, a
				// literal "&" in it appears as "%26", so "password=ab%26c&system=x" is logged as
				// "password=[FILTERED]&system=x".
				App.logger.info("Requesting license "+urlStr.replaceAll("password=.*?&", "password=[FILTERED]&"));
				JSONObject json = Util.fetchJson(urlStr);
				
				String errorMsg;
				// A reply carrying an "error" key counts as refused, and its text becomes the
				// message. Any other reply is parsed as a license.
				if ((errorMsg = (String) json.get("error")) == null) {
					result.license = Util.toLicense(json);
					result.success = true;
				} else {
					result.success = false;
					result.message = errorMsg;
				}
			}
		} catch (IOException ex) {
			// Network failures get a connectivity hint. Any other exception, including a bad
			// reply, reports its own message.
			App.logger.warning("Unable to reach server");
			result.message = "Unable to reach server. Are you connected to the internet?";
		} catch (Exception e) {
			App.logger.log(Level.SEVERE, "Unable to download license: "+e.getMessage(), e);
			result.message = "Error reading license from server: "+e.getMessage();
		}
		
    	
		if (!result.success) {
			App.logger.info("Failed to download license. "+result.message);
		}
		return result;
	}
	
	

}

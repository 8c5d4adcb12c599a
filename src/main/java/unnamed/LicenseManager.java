/*
 * Single shared license tracker for the license file and README in App.dataDir. validate() reads
 * and checks the file, assigns the license, recomputes the valid flag and notifies observers. Its
 * first call also starts two timers: a touch task and a check task. The install, request and
 * delete paths all end in validate(), so observers see each change. The check task reads and
 * writes valid and warned directly.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.Observable;
import java.util.Scanner;
import java.util.Timer;

import org.json.simple.JSONObject;

/**
 * LicenseManager returns user's license and also provides some license-related
 * info.
 */
public final class LicenseManager extends Observable {
	
	/**
	 * Created lazily on first getInstance call and reused afterwards.
	 */
	private static LicenseManager instance;
	private File licenseDir;
	private File licenseFile;
	File readmeFile;
	
	public License license = null;
	/**
	 * True only when updateValidity last found a license, a valid license, the README present and
	 * its file time accepted.
	 */
	boolean valid = false;
	private Timer touchTimer;
	private Timer checkTimer;
	/**
	 * Owned by LicenseCheckTask; it limits the warning dialog to one showing until the license
	 * becomes valid again.
	 */
	boolean warned = false;
	/**
	 * Guards timer creation so repeated validate calls do not start duplicate timers.
	 */
	private boolean started = false;
	
	private LicenseManager() {
		licenseDir = App.dataDir;
		licenseFile = new File(licenseDir, "akushaper.license");
		readmeFile = new File(licenseDir, "README");
	}
	
	public static LicenseManager getInstance() {
		if (instance == null) {
			instance = new LicenseManager();
		}
		return instance;
	}

	/**
	 * Deletes license files.
	 */
	public final void deleteLicense() {
		licenseFile.delete();
		readmeFile.delete();
		validate();
	}
	
	/**
	 * The timers exist only after validate has run. Clearing started lets the next validate create
	 * fresh timers, since a cancelled Timer cannot be scheduled again.
	 */
	public final void stopTimers() {
		this.touchTimer.cancel();
		this.checkTimer.cancel();;
		this.started = false;
	}
	
	final void updateValidity() {
		// hasLicense comes first so a null license short-circuits before license.isValid() is
		// called.
		this.valid = (this.hasLicense() && this.license.isValid() && this.readmeFile.exists() && Util.isFileTimeValid(this.readmeFile));
	}
	
	public final boolean licenseFileExists() {
		if (licenseFile != null && licenseFile.exists()) {
			return true;
		}
		return false;
	}
	
	public final boolean hasLicense() {
		if (this.license != null) {
			return true;
		}
		return false;
	}
	
	public final boolean isOutdated() {
		// Expects a loaded license, because license is dereferenced without a check.
		if (!this.license.isCurrent()) {
			return true;
		}
		return false;
	}
	
	public final boolean needsUpdate() {
		// Returns true when the file is in the old format, when no license is loaded, or when the
		// loaded one is not valid.
		if (!this.isOldLicense() && this.hasLicense() && this.license.isValid()) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Looks only at the first line: a file whose first line contains "(VER 2)" is current, and any
	 * other first line marks it old. A missing file counts as not old.
	 */
	private boolean isOldLicense() {
		boolean result = true;
		try {
	        Scanner s = new Scanner(licenseFile);
	        String version = s.nextLine();
	        if (version.contains("(VER 2)")) {
	        	result = false;
	        }
        } catch (FileNotFoundException e) {
	        result = false;
        }
        return result;
	}
	
	
	/**
	 * Writes system info to a file.  This can be used to transfer system info to another computer when doing offline activation.
	 */
	public static boolean writeSystemInfo(File tokenFile) {
		// Deletes any existing token first so that a failed write cannot leave an older token
		// looking current.
		boolean result = false;
		try {
			if (tokenFile.exists()) {
				tokenFile.delete();
			}
			
			JSONObject json = new JSONObject();
			// Seconds since the epoch, matching the time value LicenseDownloader sends.
			json.put("time", System.currentTimeMillis() / 1000);
			json.put("system", SystemId.getSystemId());
			json.put("alias", SystemId.getHostName2());
			
			BufferedWriter bw;
			bw = new BufferedWriter(new FileWriter(tokenFile));
			json.writeJSONString(bw);
			bw.close();
			// Success is judged by whether the file exists after writing; an IOException leaves
			// the result false.
			result = tokenFile.exists();
		} catch (IOException ex) {
			App.logger.severe(ex.getMessage());
		}
		return result;
	}
	

	/**
	 * @return Either null or the license assigned by the last validation.
	 */
	public final License getLicense() {
		return this.license;
	}


	public final boolean hasFeature(String feature) {
		// Requires the valid flag as well, so a loaded but invalid license grants no features.
		if (this.license != null && this.valid && this.license.hasFeature(feature)) {
			return true;
		}
		return false;
	}

	/**
	 * Validates the license and updates validity boolean.
	 */
	public final void validate() {
		App.logger.info("Validating license "+licenseFile.getAbsolutePath()+"...");

		License newLicense = null;
		
		if (!this.started) {
			LicenseTouchTask touchTask = new LicenseTouchTask(this);
			this.touchTimer = new Timer();
			// The touch task runs every 300000 ms (5 minutes) and the check task every 60000 ms (1
			// minute), both starting at once.
			this.touchTimer.scheduleAtFixedRate(touchTask, 0, 300000);
			
			LicenseCheckTask checkTask = new LicenseCheckTask(this);
			this.checkTimer = new Timer();
			this.checkTimer.scheduleAtFixedRate(checkTask, 0, 60000);
			
			this.started = true;	
		}
		
		// A missing file or an old-format file both leave the license null; only a current file is
		// loaded.
		if (!this.licenseFile.exists()) {
			App.logger.info("No license found");
			newLicense = null;
		} else if (this.isOldLicense()){
			App.logger.warning("Old license found. Needs to be updated.");
			newLicense = null;
		} else {
			//check that license is not corrupted
			newLicense = LicenseManager.loadLicense(licenseFile);	
			
			// These checks only log. Whatever loadLicense returned is still assigned below, and
			// validity is decided by updateValidity.
			if (newLicense == null) {
				App.logger.warning("Unable to read license");
			} else if (!newLicense.isIntact()) {
				App.logger.warning("License has been modified");
			} else if (!newLicense.matchesSystem()) {
				App.logger.warning("License does not match system");
			}
			// README problems are also only logged here. The same README checks are repeated
			// inside updateValidity.
			if (!this.readmeFile.exists()) {
				App.logger.warning("License incomplete");
			} else if (!Util.isFileTimeValid(this.readmeFile)) {
				App.logger.warning("System time is off");
			} else if (newLicense != null) {
				App.logger.info("License is: "+newLicense.getType()+" "+newLicense.getExpiry());
			}
		}
		
		App.logger.info("Assigning license...");
		this.license = newLicense;
		App.logger.info((this.license == null) ? "License is null" : "License assigned");
		
		this.updateValidity();

		// Observable sends notifications only after setChanged, so without it observers would
		// never hear of the new state.
		setChanged();
		notifyObservers();
	}
	
	public final LicenseResult requestLicense(String email,
            String password) {
		LicenseResult result = LicenseDownloader.requestLicense(email, password);
		// Only a successful download is saved, which in turn triggers validation.
		if (result.success) {
			this.saveLicense(result.license);
		}
		return result;
	}
	
	public final void installLicense(File file) {
		App.logger.info("Installing license: "+file.getAbsolutePath());
		// A file that cannot be read gives null, which saveLicense logs before revalidating.
		License newLicense = Util.readLicenseFile(file);
		saveLicense(newLicense);
	}
	
	private void saveLicense(License newLicense) {
		// mkdir creates only the last folder level, so the parent of the data folder must already
		// exist.
		if (!licenseDir.exists()) {
			licenseDir.mkdir();
		}
		if (newLicense == null) {
			App.logger.warning("License is null");
		} else if (License.save(licenseFile, newLicense) && Util.writeReadme(readmeFile)) {
			App.logger.info("License installed");
		} else {
			App.logger.warning("Unable to install license");
		}
		// Revalidates after any outcome, including a null or failed save, so the license, the
		// valid flag and observers match what is on disk.
		this.validate();
	}
	
	private static License loadLicense(File licenseFile) {
		License license=null;
		if (licenseFile.exists()) {
			try {
				App.logger.info("Loading license: "+licenseFile.getAbsolutePath());
				// A parse failure is logged and yields null, which validate reports as "Unable to
				// read license".
				license = License.load(licenseFile);	
			} catch (ParseException e) {
				App.logger.warning("Unable to parse license: "+licenseFile.getAbsolutePath());
			}
		}
		return license;
	}
	
	
}

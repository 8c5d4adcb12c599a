/*
 * Timer task run every 60000 ms by LicenseManager. It recomputes validity and shows the warning
 * dialog once per stretch of invalidity, and only while the controller is running.
 */
package unnamed;

import java.util.TimerTask;

final class LicenseCheckTask extends TimerTask {
	private LicenseManager owner;
	LicenseCheckTask(LicenseManager creator) {
		super();
		this.owner = creator;
	}
	@Override
	public final void run() {
		this.owner.updateValidity();
		if (this.owner.valid) {
			// Clearing the flag lets a later lapse trigger a new warning.
			this.owner.warned = false;
		} else {
			// With no license file there is nothing to warn about, so warned is left unchanged.
			if (this.owner.licenseFileExists()) {
				if (this.owner.warned == false && App.controller != null && App.controller.isRunning()) {
					App.showDialog(new LicenseWarningDialog());
				}
				// Set even when no dialog was shown, so the warning is not raised later in the
				// same invalid stretch.
				this.owner.warned = true;
			}
		}
	}
}

/*
 * Timer task run every 300000 ms by LicenseManager that moves the README's modification time up to
 * now.
 */
package unnamed;

import java.util.Date;
import java.util.TimerTask;

final class LicenseTouchTask extends TimerTask {
	private LicenseManager owner;
	LicenseTouchTask(LicenseManager creator) {
		super();
		this.owner = creator;
	}
	@Override
	public final void run() {
		if (this.owner.readmeFile.exists()) {
			long modTime = this.owner.readmeFile.lastModified();
			long currTime = (new Date()).getTime();
			// Only moves the time forward. If the clock reads earlier than the stored time, the
			// file is left as it is.
			if (currTime > modTime) {
				this.owner.readmeFile.setLastModified(currTime);
			}
		}
	}
}

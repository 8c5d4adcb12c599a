package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

/**
 * A user's licence, as the server or the activation page gives it. Its signature, made by the
 * maker, covers every other field.
 */
public final class License {

	/** Every field a licence holds; the signature, last, covers the ones before it. */
	static final String[] FIELDS = { "type", "expiry", "system", "machine", "features", "version", "signature" };
	/** The maker's public key, which this repository does not hold. */
	private static final String KEY_RESOURCE = "license.pub";

	private final Properties fields;

	/**
	 * Throws an unchecked exception when a field is missing, the machine class is unknown or the
	 * expiry is not a yyyy-MM-dd date.
	 */
	License(Properties fields) {
		// Presence is checked first so that the message names the missing field.
		for (String key : FIELDS) {
			if (fields.getProperty(key) == null) {
				throw new IllegalArgumentException("License has no " + key);
			}
		}
		// Both are parsed only to fail early; getMachineClass and isValid parse them again later.
		MachineClass.valueOf(fields.getProperty("machine"));
		LocalDate.parse(fields.getProperty("expiry"));
		this.fields = fields;
	}

	/**
	 * Writes the licence as a text file whose first line carries the version 2 marker.
	 */
	public static boolean save(File file, License license) {
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			// store escapes keys and values, so load reads back exactly the strings the signature
			// was made over.
			license.fields.store(out, "Shaper License (VER 2)");
			return true;
		} catch (IOException ex) {
			App.logError(ex, "Unable to save license");
			return false;
		}
	}

	public static License load(File file) throws ParseException {
		Properties fields = new Properties();
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			fields.load(in);
			return new License(fields);
		} catch (IOException | RuntimeException ex) {
			throw new ParseException(ex.getMessage(), 0);
		}
	}

	/**
	 * Checks the signature against the maker's public key; without that key nothing is intact.
	 */
	public final boolean isIntact() {
		try (InputStream key = License.class.getResourceAsStream(KEY_RESOURCE)) {
			if (key == null) {
				return false;
			}
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.readAllBytes())));
			// The signed text is every field except the signature, in FIELDS order, each followed
			// by a newline. Reordering FIELDS stops every existing licence from verifying.
			for (int i = 0; i < FIELDS.length - 1; i++) {
				verifier.update((this.fields.getProperty(FIELDS[i]) + "\n").getBytes(StandardCharsets.UTF_8));
			}
			return verifier.verify(Base64.getDecoder().decode(this.fields.getProperty("signature")));
		} catch (IOException | GeneralSecurityException | IllegalArgumentException ex) {
			return false;
		}
	}

	public final boolean matchesSystem() {
		return SystemId.matchesSystem(this.fields.getProperty("system"));
	}

	/**
	 * Intact, made for this system and not past its expiry day.
	 */
	public final boolean isValid() {
		// Checks stop at the first false. The expiry test is inclusive: on the expiry day itself
		// the licence still counts as valid.
		return isIntact() && matchesSystem() && !LocalDate.now().isAfter(LocalDate.parse(getExpiry()));
	}

	/**
	 * True when the licence was made for this major version of the program.
	 */
	public final boolean isCurrent() {
		// Only the part before the first dot is compared: 3.1 matches 3.9, but 3.9 does not match
		// 4.0.
		return this.fields.getProperty("version").split("\\.")[0].equals(App.version.split("\\.")[0]);
	}

	public final String getType() {
		return this.fields.getProperty("type");
	}

	public final String getExpiry() {
		return this.fields.getProperty("expiry");
	}

	public final MachineClass getMachineClass() {
		// This cannot throw on a constructed licence, because the constructor already checked the
		// name.
		return MachineClass.valueOf(this.fields.getProperty("machine"));
	}

	public final boolean hasFeature(String feature) {
		// The features are a comma list with no trimming: "a, b" holds " b", not "b".
		return Arrays.asList(this.fields.getProperty("features").split(",")).contains(feature);
	}
}

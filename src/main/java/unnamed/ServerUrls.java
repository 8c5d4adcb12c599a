package unnamed;

/**
 * The addresses of the licence server, all under one base URL.
 */
public final class ServerUrls {
	private final String baseUrl;

	public ServerUrls(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final String getBaseUrl() {
		return this.baseUrl;
	}

	public final String getUrl(String path) {
		// This is plain concatenation, so either the base or the path must supply the slash
		// between them.
		return this.baseUrl + path;
	}
}

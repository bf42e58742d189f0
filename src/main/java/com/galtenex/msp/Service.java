package com.galtenex.msp;

import java.net.URI;
import java.util.Map;
import java.util.Set;

/**
 * Service element is retrieved from the engine upon request.<br/>
 * This object contains hierarchical objects and is not intended to be
 * created by the developer. 
 *
 *
 */
public class Service {

	final String identifier;
	final Map<String, String> map_names;
	final String service_class;
	final URI mpd_uri;
	final Schedule[] schedules;
	final IContentFile[] files;

	/**
	 * Service with an MPD URI and schedules.
	 */
	public Service(String identifier, Map<String, String> map_names,
			String service_class, URI mpdUri,
			Schedule[] schedules) {
		// An MPD service has no files, so files stays null.
		this(identifier, map_names, service_class, mpdUri, schedules, null);
	}

	/**
	 * The public constructors set either the MPD URI and schedules or the files, leaving the other
	 * group null.
	 */
	private Service(String identifier, Map<String, String> map_names,
			String service_class, URI mpdUri,
			Schedule[] schedules,
			IContentFile[] files) {
		this.identifier = identifier;
		this.map_names = map_names;
		this.service_class = service_class;
		mpd_uri = mpdUri;
		this.schedules = schedules;
		this.files = files;
	}

	/**
	 * Service of type file casting.
	 * 
	 */
	public Service(String identifier, Map<String, String> map_names,
			String service_class,
			IContentFile[] files) {
		// A file casting service has no MPD URI or schedules, so both getters return null.
		this(identifier, map_names, service_class, null, null, files);
	}

	/**
	 * Get the files of the service (Service of type file casting).
	 * 
	 * @return The service files.
	 */
	public IContentFile[] getFiles() {
		return files;
	}

	/**
	 * Get the engine identifier. It can be used to retrieve the element.
	 * 
	 * @return The identifier.
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Get the MPD URI.
	 * 
	 * @return The MPD URI.
	 */
	public URI getMpdUri() {
		return mpd_uri;
	}

	/**
	 * Returns the service name in the specified language.
	 * 
	 * @param language_code language code, matched in lower case
	 * @return the service name in the specified language or NULL.
	 */
	public String getName(String language_code) {
		// Only the lookup key is lowercased, so a name is found only if its map key is already
		// lower case. A null language_code throws NullPointerException.
		return map_names.get(language_code.toLowerCase());
	}

	/**
	 * Get the language codes of the names set objects.
	 *
	 * @return The service names language codes.
	 */
	public String[] getNameLanguageCodes() {
		// The order of the codes follows the map's key set iteration order.
		final Set<String> keys = map_names.keySet();
		return keys.toArray(new String[keys.size()]);
	}

	/**
	 * Get the service schedules.
	 * 
	 * @return The service schedules.
	 */
	public Schedule[] getSchedules() {
		return schedules;
	}

	/**
	 * Get the service class.
	 * 
	 * @return the service class.
	 */
	public String getServiceClass() {
		return service_class;
	}

}

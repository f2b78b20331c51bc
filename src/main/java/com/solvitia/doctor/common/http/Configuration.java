/*
 * Fixes the backend base address once, when the class loads, so the doctor.baseurl property must
 * be set before Configuration is first used.
 */
package com.solvitia.doctor.common.http;

public class Configuration {
	/**
	 * The doctor backend's base address; the system property doctor.baseurl replaces it.
	 */
	public static final String BASEURL = System.getProperty("doctor.baseurl",
			"https://app.doctor.example/");
}

package com.jozufozu.flywheel.backend;

import com.jozufozu.flywheel.config.BackendType;

/** Stand-in for Flywheel 0.6's backend holder. */
public class Backend {

	/** The backend in use; OFF until the first refresh. */
	private static BackendType backendType = BackendType.OFF;

	/** Chooses the backend, as Flywheel does on each renderer reload. */
	public static void refresh() {
		backendType = BackendType.INSTANCING;
	}
}

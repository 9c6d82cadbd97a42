package dev.engine_room.flywheel.impl;

import dev.engine_room.flywheel.api.backend.Backend;

/** Stand-in for Flywheel 1.0's backend manager. */
public class BackendManagerImpl {

	/** The backend that draws nothing itself. */
	public static final Backend OFF_BACKEND = Backend.OFF;

	/** The backend in use; off until the first choice. */
	private static Backend backend = OFF_BACKEND;

	/** Chooses the backend, as Flywheel does on each renderer reload. */
	public static void chooseBackend() {
		backend = Backend.INSTANCING;
	}
}

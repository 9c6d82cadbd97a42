package dev.engine_room.flywheel.api.backend;

/** Stand-in for Flywheel 1.0's backends, reduced to the two a run can end with. */
public enum Backend {
	OFF,
	INSTANCING
}

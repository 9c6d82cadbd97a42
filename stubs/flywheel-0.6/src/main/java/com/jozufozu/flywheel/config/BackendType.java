package com.jozufozu.flywheel.config;

/** Stand-in for Flywheel 0.6's backend types. */
public enum BackendType {
	OFF,
	INSTANCING
}

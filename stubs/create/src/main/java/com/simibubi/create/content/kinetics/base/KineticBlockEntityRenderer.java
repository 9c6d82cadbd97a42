package com.simibubi.create.content.kinetics.base;

/** Stand-in for Create's renderer of kinetic blocks. */
public class KineticBlockEntityRenderer {

	/** What the last frame drew, and at which angle. */
	public static String drawn = "nothing";

	/** Draws a block's rotating part. */
	public static void renderRotatingBuffer(String part, float angle) {
		kineticRotationTransform(part, angle);
	}

	/** Turns the part by the angle, in degrees, and draws it. */
	static void kineticRotationTransform(String part, float angle) {
		drawn = part + " at angle " + angle;
	}
}

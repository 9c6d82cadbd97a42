package com.raltenix;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The config spec, and the answers to the questions the mixins ask:
 *
 * <ol>
 *   <li>Should the backend be forced off?</li>
 *   <li>Should the rotating portion of a kinetic block be neutralised or hidden?</li>
 * </ol>
 *
 * <p>All answers come from the config and the operating system name.
 */
public final class MacFixConfig {

	public static final ForgeConfigSpec SPEC;

	private static final ForgeConfigSpec.EnumValue<Mode> MODE;
	private static final ForgeConfigSpec.EnumValue<Apply> APPLY;

	static {
		ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

		builder.comment(
				"Create Mac Fix",
				"",
				"Create's rotating blocks render as broken geometry on some",
				"machines - reported on macOS, and tracked upstream against",
				"Intel integrated graphics. The block itself is fine: right",
				"position, right hitbox, still working. Only the spinning copy",
				"drawn on top of it comes out wrong.",
				"",
				"This mod removes the rotation from that copy, so the geometry",
				"is still drawn but no longer turns."
		).push("general");

		APPLY = builder
				.comment(
						"Which machines to apply the fix on.",
						"MAC_ONLY - macOS only (default)",
						"ALWAYS   - every machine; use to reproduce, or for an",
						"           affected Windows GPU",
						"NEVER    - disable without losing your mode setting"
				)
				.defineEnum("applyOn", Apply.MAC_ONLY);

		MODE = builder
				.comment(
						"What to do about the rotating geometry.",
						"NO_ROTATION - draw it, but unrotated (default). Safe:",
						"              nothing can disappear.",
						"HIDE        - do not draw it at all. WARNING: shafts,",
						"              cogwheels, crushing wheels, turntables,",
						"              flywheels, water wheels and hand cranks",
						"              BECOME INVISIBLE - they have no ordinary",
						"              block model to fall back on.",
						"OFF         - change nothing"
				)
				.defineEnum("mode", Mode.NO_ROTATION);

		// pop() closes the "general" section before build(), so the keys are general.applyOn and
		// general.mode.
		builder.pop();
		SPEC = builder.build();
	}

	public enum Mode {
		NO_ROTATION,
		HIDE,
		OFF
	}

	public enum Apply {
		MAC_ONLY,
		ALWAYS,
		NEVER
	}

	private MacFixConfig() {
	}

	/** Whether os.name reports macOS. */
	private static final boolean MAC = System.getProperty("os.name", "")
			.toLowerCase(Locale.ROOT)
			.contains("mac");

	/**
	 * Whether the operating system is macOS; also printed in the load message.
	 */
	public static boolean isMac() {
		// Computed once when the class initialises and matched case-insensitively, so "Mac OS X"
		// counts.
		return MAC;
	}

	/**
	 * Read on every query rather than cached, so each answer uses the config values loaded at that
	 * moment.
	 */
	private static Mode mode() {
		if (!SPEC.isLoaded()) {
			return Mode.OFF; // before Forge loads the config: change nothing
		}
		try {
			Apply apply = APPLY.get();

			// Applicability wins over mode: NEVER, or MAC_ONLY off macOS, yields OFF whatever mode
			// is set, so the chosen mode is kept but unused.
			if (apply == Apply.NEVER || (apply == Apply.MAC_ONLY && !MAC)) {
				return Mode.OFF;
			}
			return MODE.get();
		} catch (IllegalStateException notLoadedYet) {
			// Kept as well as the isLoaded() check: one thing calling this early
			// must not turn into a crash at startup.
			return Mode.OFF;
		}
	}

	/** Whether the kinetic rotation angle should be held at zero. */
	public static boolean neutraliseRotation() {
		Mode mode = mode();
		// HIDE also zeroes the angle, so anything still drawn under HIDE does not turn.
		return mode == Mode.NO_ROTATION || mode == Mode.HIDE;
	}

	/** Whether rotating geometry is hidden entirely, rather than drawn unrotated. */
	public static boolean hideRotatingGeometry() {
		return mode() == Mode.HIDE;
	}

	/**
	 * Whether to force Flywheel's backend off.
	 */
	public static boolean forceBackendOff() {
		Mode mode = mode();
		// Kept in step with neutraliseRotation. The plugin's warning says instanced kinetic
		// geometry still renders corrupt while the backend stays on.
		return mode == Mode.NO_ROTATION || mode == Mode.HIDE;
	}
}

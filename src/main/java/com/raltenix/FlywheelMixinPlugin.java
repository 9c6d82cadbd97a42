package com.raltenix;

import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Selects the Flywheel backend mixin that matches the installed Flywheel
 * version, so one jar works against both.
 *
 * <p>Class-file presence is checked through Mixin's own {@link MixinService}
 * bytecode provider.
 */
public class FlywheelMixinPlugin implements IMixinConfigPlugin {

	private static final Logger LOGGER = LogManager.getLogger("RalteNix");

	/** Flywheel 1.0.x, in Create 6.x. */
	private static final String MODERN_MIXIN = "FlywheelModernMixin";
	private static final String MODERN_TARGET = "dev.engine_room.flywheel.impl.BackendManagerImpl";

	/** Flywheel 0.6.x, in Create 0.5.1.x. */
	private static final String LEGACY_MIXIN = "FlywheelLegacyMixin";
	private static final String LEGACY_TARGET = "com.jozufozu.flywheel.backend.Backend";

	private boolean modern;
	private boolean legacy;

	@Override
	public void onLoad(String mixinPackage) {
		// Runs before any shouldApplyMixin call. If neither class can be read, both flags stay
		// false and both backend mixins are skipped.
		modern = classExists(MODERN_TARGET);
		legacy = classExists(LEGACY_TARGET);

		if (modern || legacy) {
			LOGGER.info("Create Mac Fix: detected {}; forcing its backend off.",
					modern ? "Flywheel 1.0.x (Create 6.x)" : "Flywheel 0.6.x (Create 0.5.1.x)");
		} else {
			// Leaves the mod functional (the kinetic-rotation mixins still apply)
			// but the report still says what happened instead of going silent.
			LOGGER.warn("Create Mac Fix: no known Flywheel found ({} or {}). "
					+ "The backend CANNOT be forced off, so instanced kinetic geometry will still "
					+ "render corrupt. Please report this with your mod list.",
					MODERN_TARGET, LEGACY_TARGET);
		}
	}

	private static boolean classExists(String name) {
		try {
			// Any throwable, from a missing or unreadable class, counts as absent, so detection
			// never stops loading.
			return MixinService.getService().getBytecodeProvider().getClassNode(name) != null;
		} catch (Throwable absentOrUnreadable) {
			return false;
		}
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		// Matched by suffix because mixinClassName is fully qualified, for example
		// com.raltenix.mixin.FlywheelModernMixin.
		if (mixinClassName.endsWith(MODERN_MIXIN)) {
			return modern;
		}
		if (mixinClassName.endsWith(LEGACY_MIXIN)) {
			// If both are present, only the modern mixin is applied.
			return legacy && !modern;
		}
		// Any other mixin in this config is applied unconditionally.
		return true;
	}

	@Override
	public String getRefMapperConfig() {
		return null;
	}

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
	}

	@Override
	public List<String> getMixins() {
		// null adds no mixins beyond those listed in the mixin config.
		return null;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}
}

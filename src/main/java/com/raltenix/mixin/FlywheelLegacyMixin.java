package com.raltenix.mixin;

import com.raltenix.MacFixConfig;
import com.jozufozu.flywheel.backend.Backend;
import com.jozufozu.flywheel.config.BackendType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Flywheel 0.6.x: after {@code Backend.refresh()} has chosen a backend type,
 * overwrite it with {@link BackendType#OFF} when the fix applies.
 */
@Mixin(value = Backend.class, remap = false)
public abstract class FlywheelLegacyMixin {

	@Shadow(remap = false)
	private static BackendType backendType;

	/**
	 * Injected at RETURN so it overrides whatever refresh() chose. Each later refresh() chooses
	 * again and is overwritten again while the fix applies.
	 */
	@Inject(method = "refresh", at = @At("RETURN"))
	private static void raltenix$forceOff(CallbackInfo ci) {
		if (MacFixConfig.forceBackendOff()) {
			backendType = BackendType.OFF;
		}
	}
}

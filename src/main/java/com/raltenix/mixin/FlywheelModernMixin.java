package com.raltenix.mixin;

import com.raltenix.MacFixConfig;

import dev.engine_room.flywheel.api.backend.Backend;
import dev.engine_room.flywheel.impl.BackendManagerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Flywheel 1.0.x: after {@code BackendManagerImpl.chooseBackend()} has picked a
 * backend, replace it with {@link BackendManagerImpl#OFF_BACKEND} when the fix
 * applies.
 */
@Mixin(value = BackendManagerImpl.class, remap = false)
public abstract class FlywheelModernMixin {

	@Shadow(remap = false)
	private static Backend backend;

	/**
	 * Injected at RETURN so the backend is replaced only after selection. When the fix does not
	 * apply, Flywheel's choice stands unchanged.
	 */
	@Inject(method = "chooseBackend", at = @At("RETURN"))
	private static void raltenix$forceOff(CallbackInfo ci) {
		if (MacFixConfig.forceBackendOff()) {
			backend = BackendManagerImpl.OFF_BACKEND;
		}
	}
}

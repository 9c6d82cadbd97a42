package com.raltenix.mixin;

import com.raltenix.MacFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Neutralises, or removes, the rotation that Create's
 * {@code KineticBlockEntityRenderer} applies to the rotating geometry of
 * kinetic blocks, depending on the config.
 */
@Mixin(targets = "com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer", remap = false)
public abstract class KineticRotationMixin {

	/**
	 * Hold the angle passed to {@code kineticRotationTransform} at zero, so the
	 * geometry is drawn but does not turn.
	 */
	@ModifyVariable(
			method = "kineticRotationTransform",
			at = @At("HEAD"),
			argsOnly = true,
			ordinal = 0 // the first float argument: the angle
	)
	private static float raltenix$flattenAngle(float angle) {
		// Checked on every call. With OFF, or when the fix does not apply, the angle passes
		// through unchanged.
		return MacFixConfig.neutraliseRotation() ? 0f : angle;
	}

	/**
	 * Skip {@code renderRotatingBuffer} entirely, so the rotating geometry is
	 * not drawn at all.
	 */
	@Inject(method = "renderRotatingBuffer", at = @At("HEAD"), cancellable = true)
	private static void raltenix$hideRotating(CallbackInfo ci) {
		// Only HIDE cancels. NO_ROTATION still draws, relying on the zeroed angle above.
		if (MacFixConfig.hideRotatingGeometry()) {
			ci.cancel();
		}
	}
}

package com.raltenix;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point. The whole mod is the {@link MacFixConfig config} plus the
 * mixins in {@link com.raltenix.mixin}.
 */
@Mod(RalteNix.MOD_ID)
public class RalteNix {

	public static final String MOD_ID = "raltenix";
	public static final Logger LOGGER = LoggerFactory.getLogger("RalteNix");

	public RalteNix() {
		// Registered before the dedicated-server return, so the spec is registered on both sides.
		// Until Forge loads it, MacFixConfig answers OFF.
		ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, MacFixConfig.SPEC);

		// The fix only concerns client rendering; a dedicated server just logs and stops here.
		if (FMLEnvironment.dist.isDedicatedServer()) {
			LOGGER.info("Create Mac Fix is client-side only; nothing to do on a server.");
			return;
		}

		// Only reports os.name. Whether the fix applies is decided later, on each query, by
		// MacFixConfig.
		LOGGER.info("Create Mac Fix loaded. os.name reports {}macOS; the fix applies on macOS "
				+ "by default and can be forced on or off in config/raltenix-client.toml.",
				MacFixConfig.isMac() ? "" : "NOT ");
	}
}

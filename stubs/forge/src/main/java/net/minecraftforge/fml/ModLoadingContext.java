package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Stand-in for Forge's per-mod loading context, which registers configs. */
public class ModLoadingContext {

	private static final ModLoadingContext INSTANCE = new ModLoadingContext();

	/** The id of the mod being constructed. */
	public String activeModId;

	/** The context of the mod being constructed. */
	public static ModLoadingContext get() {
		return INSTANCE;
	}

	/** Loads the config from config/MODID-TYPE.toml; a dedicated server loads none. */
	public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
		if (FMLEnvironment.dist.isDedicatedServer()) {
			return;
		}
		spec.load(Path.of("config", activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
	}
}

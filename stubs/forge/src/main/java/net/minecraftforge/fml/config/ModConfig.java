package net.minecraftforge.fml.config;

/** Stand-in for Forge's mod config, reduced to its types. */
public class ModConfig {

	/** Which side loads a config. */
	public enum Type {
		/** Loaded on the client only, from config/MODID-client.toml. */
		CLIENT
	}
}

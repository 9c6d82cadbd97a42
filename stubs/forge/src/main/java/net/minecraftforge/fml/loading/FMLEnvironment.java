package net.minecraftforge.fml.loading;

/** Stand-in for Forge's environment facts. */
public class FMLEnvironment {

	/** The physical side: CLIENT unless the system property forge.dist says DEDICATED_SERVER. */
	public static final Dist dist = Dist.valueOf(System.getProperty("forge.dist", "CLIENT"));

	/** A physical side. */
	public enum Dist {
		CLIENT,
		DEDICATED_SERVER;

		/** Whether this is a dedicated server, with no client code. */
		public boolean isDedicatedServer() {
			return this == DEDICATED_SERVER;
		}
	}
}

package net.minecraftforge.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Forge's marker of a mod's entry class, which the launcher constructs. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {

	/** The mod id. */
	String value();
}

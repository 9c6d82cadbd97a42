/*
 * Integration tests that start a separate JVM with the packaged jars in a fresh temporary game
 * directory, then check what it prints and which config it leaves behind. Each test calls run,
 * which may seed config/raltenix-client.toml, builds a java -jar command listing the mod, Create
 * and each requested Flywheel jar, and fails unless the process exits with 0. assertHas then
 * requires every expected fragment, showing the whole output when one is missing.
 */
package com.raltenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the launcher with the packaged mod, as a player would. */
class RalteNixIT {

	@TempDir
	Path game;

	/** Runs a game with the mod, Create, the given Flywheels and config; returns its output. */
	private String run(String config, String option, String... flywheels) throws Exception {
		if (config != null) {
			Files.createDirectories(game.resolve("config"));
			// The given lines land under the [general] section, so config must hold only key =
			// value lines.
			Files.writeString(game.resolve("config/raltenix-client.toml"), "[general]\n" + config);
		}
		List<String> command = new ArrayList<>(List.of("java", option, "-jar", "stubs/forge/target/forge.jar",
				"target/raltenix.jar", "stubs/create/target/create.jar"));
		for (String version : flywheels) {
			// For example, "1.0" becomes stubs/flywheel-1.0/target/flywheel-1.0.jar.
			command.add("stubs/flywheel-" + version + "/target/flywheel-" + version + ".jar");
		}
		// The process runs inside the temporary directory, so jar paths are made absolute first;
		// the -D option does not end in .jar and stays unchanged.
		command.replaceAll(part -> part.endsWith(".jar") ? Path.of(part).toAbsolutePath().toString() : part);
		Process process = new ProcessBuilder(command).directory(game.toFile()).redirectErrorStream(true).start();
		// With stderr merged, the output is read to its end before waiting, so the child cannot
		// stall on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	private static void assertHas(String text, String... parts) {
		for (String part : parts) {
			assertTrue(text.contains(part), text);
		}
	}

	@Test
	void firstClientStartWritesDefaultsAndChangesNothingOffMac() throws Exception {
		assertHas(run(null, "-Dos.name=Linux", "1.0"), "detected Flywheel 1.0.x", "os.name reports NOT macOS",
				"BackendManagerImpl: INSTANCING", "drew: shaft at angle 22.5");
		// Requiring "turns." directly before the header checks that the section's comment was
		// written above it.
		assertHas(Files.readString(game.resolve("config/raltenix-client.toml")), "turns.\n[general]",
				"#MAC_ONLY - macOS only (default)", "applyOn = \"MAC_ONLY\"", "#OFF ", "mode = \"NO_ROTATION\"");
	}

	@Test
	void macDefaultsHoldRotationAtZeroWithoutFlywheel() throws Exception {
		assertHas(run(null, "-Dos.name=Mac OS X"), "no known Flywheel", "reports macOS", "angle 0.0");
	}

	@Test
	void alwaysForcesOnlyTheModernBackendOffWhenBothAreInstalled() throws Exception {
		assertHas(run("applyOn = \"ALWAYS\"", "-Dos.name=Linux", "0.6", "1.0"), "detected Flywheel 1.0.x",
				"BackendManagerImpl: OFF", "flywheel.backend.Backend: INSTANCING", "angle 0.0");
	}

	@Test
	void hideForcesTheLegacyBackendOffAndDrawsNothing() throws Exception {
		assertHas(run("applyOn = \"ALWAYS\"\nmode = \"HIDE\"", "-Dos.name=Linux", "0.6"), "detected Flywheel 0.6.x",
				"flywheel.backend.Backend: OFF", "drew: nothing");
	}

	@Test
	void neverAndOffChangeNothing() throws Exception {
		assertHas(run("applyOn = \"NEVER\"\nmode = \"HIDE\"", "-Dos.name=Mac OS X", "1.0"), ": INSTANCING", "angle 22.5");
		assertHas(run("applyOn = \"ALWAYS\"\nmode = \"OFF\"", "-Dos.name=Linux", "1.0"), ": INSTANCING", "angle 22.5");
	}

	@Test
	void dedicatedServerWritesNoConfigAndRendersNothing() throws Exception {
		String output = run(null, "-Dforge.dist=DEDICATED_SERVER");
		assertHas(output, "client-side only; nothing to do on a server.");
		// A dedicated server registers no config, so not even the config directory may appear.
		assertFalse(output.contains("drew") || Files.exists(game.resolve("config")), output);
	}
}

package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.*;
import java.util.jar.*;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

/**
 * Stand-in for Forge's launcher and the Minecraft client: applies the given jars' mixins, constructs
 * their mods and renders one frame. Also the Mixin service that a plain JVM lacks.
 */
public class Launcher extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {

	/** Holds the given jars; its parent, which holds this launcher, does not see them. */
	private static URLClassLoader mods;
	/** Mixin's transformer, which each class of the given jars passes through. */
	private static IMixinTransformer transformer;
	/** Mixin's global properties. */
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();

	/** A global property's name. */
	private record Key(String name) implements IPropertyKey {
	}

	/** Starts the game with the given jars. */
	public static void main(String[] jars) throws Exception {
		// Log4j prints only errors unless told otherwise before its first logger.
		System.setProperty("org.apache.logging.log4j.level", "INFO");
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = Path.of(jars[i]).toUri().toURL();
		}
		mods = new URLClassLoader(urls, Launcher.class.getClassLoader()) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				byte[] bytes = transformer.transformClassBytes(name, name, read(name, false));
				return defineClass(name, bytes, 0, bytes.length);
			}
		};

		MixinBootstrap.init();
		boolean server = FMLEnvironment.dist.isDedicatedServer();
		MixinEnvironment.getDefaultEnvironment().setSide(server ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
		for (String jar : jars) {
			try (JarFile file = new JarFile(jar)) {
				String configs = file.getManifest().getMainAttributes().getValue("MixinConfigs");
				for (String config : configs == null ? new String[0] : configs.split(",")) {
					Mixins.addConfiguration(config.trim());
				}
			}
		}
		Launcher service = (Launcher) MixinService.getService();
		transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();

		for (String jar : jars) {
			try (JarFile file = new JarFile(jar)) {
				for (JarEntry entry : file.getEntry("META-INF/mods.toml") == null ? List.<JarEntry>of() : file.stream().toList()) {
					String name = entry.getName();
					// Read, not loaded, so that no mixin class is ever loaded.
					ClassNode node = name.endsWith(".class") ? service.getClassNode(name.replace(".class", "")) : new ClassNode();
					for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
						if (annotation.desc.equals(Type.getDescriptor(Mod.class))) {
							ModLoadingContext.get().activeModId = (String) annotation.values.get(1);
							mods.loadClass(Type.getObjectType(node.name).getClassName()).getConstructor().newInstance();
						}
					}
				}
			}
		}
		if (server) {
			return;
		}

		// One frame: each installed Flywheel chooses its backend, then Create draws a turning shaft.
		chooseBackend("com.jozufozu.flywheel.backend.Backend", "refresh", "backendType");
		chooseBackend("dev.engine_room.flywheel.impl.BackendManagerImpl", "chooseBackend", "backend");
		Class<?> renderer = mods.loadClass("com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer");
		renderer.getMethod("renderRotatingBuffer", String.class, float.class).invoke(null, "shaft", 22.5f);
		System.out.println("Create drew: " + renderer.getField("drawn").get(null));
	}

	/** Has an installed Flywheel choose its backend, and prints the one that then stands. */
	private static void chooseBackend(String owner, String choose, String field) throws Exception {
		if (mods.findResource(owner.replace('.', '/') + ".class") == null) {
			return;
		}
		Class<?> type = mods.loadClass(owner);
		type.getMethod(choose).invoke(null);
		Field backend = type.getDeclaredField(field);
		backend.setAccessible(true);
		System.out.println("Backend of " + owner + ": " + backend.get(null));
	}

	/** A class's bytes from the given jars, and with the parent also from the launcher's and Java's. */
	private static byte[] read(String name, boolean withParent) throws ClassNotFoundException {
		String path = name.replace('.', '/') + ".class";
		URL url = withParent ? mods.getResource(path) : mods.findResource(path);
		if (url == null) {
			throw new ClassNotFoundException(name);
		}
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	@Override
	public String getName() {
		return "Forge stand-in";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/** DEFAULT, the phase whose configs are selected; the inherited PREINIT would apply none. */
	@Override
	public MixinEnvironment.Phase getInitialPhase() {
		return MixinEnvironment.Phase.DEFAULT;
	}

	@Override
	public IClassProvider getClassProvider() {
		return this;
	}

	@Override
	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	@Override
	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	@Override
	public IClassTracker getClassTracker() {
		return null;
	}

	@Override
	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	@Override
	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return mods.getResourceAsStream(name);
	}

	@Override
	@Deprecated
	public URL[] getClassPath() {
		return mods.getURLs();
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return findClass(name, true);
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, mods);
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return findClass(name, initialize);
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException {
		return getClassNode(name, true, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
		return getClassNode(name, runTransformers, 0);
	}

	/** Reads the class without loading it. */
	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
		ClassNode node = new ClassNode();
		new ClassReader(read(name, true)).accept(node, readerFlags);
		return node;
	}

	@Override
	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@Override
	public <T> T getProperty(IPropertyKey key) {
		return getProperty(key, null);
	}

	@Override
	public void setProperty(IPropertyKey key, Object value) {
		PROPERTIES.put(key, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) PROPERTIES.getOrDefault(key, defaultValue);
	}

	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue) {
		Object value = PROPERTIES.get(key);
		return value == null ? defaultValue : value.toString();
	}
}

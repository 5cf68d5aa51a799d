// Stand-in for the Fabric loader's class loader: child-first, every class it defines passes through
// Mixin's transformer.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class MixinClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.objectweb.asm.", "com.google.", "org.spongepowered.",
        "net.fabricmc.loader.impl.launch.", "org.junit.", "org.opentest4j.", "org.apiguardian."
    };

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    MixinClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("mixin", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Names under Mixin's synthetic package skip the parent-first check and reach the
        // transformer with null bytes, as no class file is read for them.
        boolean synthetic = name.startsWith("org.spongepowered.asm.synthetic.");
        if (!synthetic) {
            for (String prefix : PARENT_FIRST) {
                if (name.startsWith(prefix)) {
                    return super.loadClass(name, resolve);
                }
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = synthetic ? null : bytes(name);
                if (bytes == null && !synthetic) {
                    throw new ClassNotFoundException(name);
                }
                byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                if (transformed == null) {
                    throw new ClassNotFoundException(name);
                }
                loaded = defineClass(name, transformed, 0, transformed.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    static byte[] bytes(String name) {
        try (InputStream in = MixinClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}

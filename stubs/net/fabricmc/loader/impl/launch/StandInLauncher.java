// Stand-in for the Fabric loader's launcher: applies the mod's mixin configs with Mixin and loads the
// game and the mod through a class loader that runs every class through Mixin's transformer.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLauncher {
    private static MixinClassLoader loader;
    private static boolean launched;

    private StandInLauncher() {
    }

    /** Reads fabric.mod.json from the class path. */
    public static JsonObject modJson() {
        try (InputStream in = StandInLauncher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("fabric.mod.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Boots Mixin once per JVM and returns the class loader that applies it. */
    public static synchronized ClassLoader classLoader() {
        if (loader == null) {
            MixinBootstrap.init();
            for (JsonElement entry : modJson().getAsJsonArray("mixins")) {
                Mixins.addConfiguration(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            StandInMixinService.enterDefaultPhase();
            IMixinTransformer transformer = (IMixinTransformer) StandInMixinService.transformerFactory().createTransformer();
            loader = new MixinClassLoader(StandInLauncher.class.getClassLoader(), transformer);
        }
        return loader;
    }

    /** Starts the mod as the loader does: every client entrypoint of fabric.mod.json is called once. */
    public static synchronized ClassLoader launch() {
        ClassLoader classLoader = classLoader();
        if (!launched) {
            launched = true;
            try {
                Class<?> impl = Class.forName("net.fabricmc.loader.impl.FabricLoaderImpl", true, classLoader);
                Method initialize = impl.getMethod("initializeClient");
                initialize.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("client entrypoints failed", e);
            }
        }
        return classLoader;
    }
}

// Stand-in for the Fabric loader: the config folder and the loaded mods come from settings
// (system properties loader.configDir, default run/config, and loader.mods, a comma list of mod ids);
// the entrypoints come from fabric.mod.json.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.StandInLauncher;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final JsonObject modJson = StandInLauncher.modJson();
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoaderImpl() {
    }

    public static void initializeClient() {
        INSTANCE.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    @Override
    public Path getConfigDir() {
        return Path.of(System.getProperty("loader.configDir", "run/config")).toAbsolutePath();
    }

    @Override
    public boolean isModLoaded(String id) {
        // The Fabric loader reports every mod it discovered, while here only the id in
        // fabric.mod.json and the ids listed in loader.mods count as loaded.
        return id.equals(modJson.get("id").getAsString())
            || Arrays.asList(System.getProperty("loader.mods", "").split(",")).contains(id);
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> made = entrypoints.computeIfAbsent(key, k -> {
            List<Object> list = new ArrayList<>();
            JsonObject all = modJson.getAsJsonObject("entrypoints");
            if (all != null && all.has(k)) {
                for (JsonElement name : all.getAsJsonArray(k)) {
                    try {
                        list.add(Class.forName(name.getAsString(), true, FabricLoaderImpl.class.getClassLoader())
                            .getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        // A failing entrypoint class ends in IllegalStateException here, where the
                        // Fabric loader throws its EntrypointException.
                        throw new IllegalStateException("entrypoint " + name, e);
                    }
                }
            }
            return list;
        });
        List<T> typed = new ArrayList<>();
        made.forEach(entry -> typed.add(type.cast(entry)));
        return typed;
    }
}

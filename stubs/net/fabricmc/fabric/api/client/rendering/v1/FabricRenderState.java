// Stand-in for Fabric API's render state extension: extra data keyed by RenderStateDataKey.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Map;

public interface FabricRenderState {
    /** The map behind the data; each render state of the stand-in holds its own. */
    Map<RenderStateDataKey<?>, Object> fabricData();

    @SuppressWarnings("unchecked")
    default <T> T getData(RenderStateDataKey<T> key) {
        return (T) fabricData().get(key);
    }

    @SuppressWarnings("unchecked")
    default <T> T getDataOrDefault(RenderStateDataKey<T> key, T fallback) {
        return (T) fabricData().getOrDefault(key, fallback);
    }

    default <T> void setData(RenderStateDataKey<T> key, T value) {
        fabricData().put(key, value);
    }

    default void clearExtraData() {
        fabricData().clear();
    }
}

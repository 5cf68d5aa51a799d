// Stand-in for Minecraft's client recipe access: the property sets the server sent.
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.Map;

public class RecipeAccess {
    private final Map<String, RecipePropertySet> propertySets = new HashMap<>();

    public RecipePropertySet propertySet(String key) {
        return propertySets.getOrDefault(key, RecipePropertySet.EMPTY);
    }

    public void setPropertySet(String key, RecipePropertySet set) {
        propertySets.put(key, set);
    }
}

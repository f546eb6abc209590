// Stand-in for the Bukkit API's ConfigurationSection: dotted paths over YAML loaded by SnakeYAML.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;

public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    public List<String> getStringList(String path) {
        // Converts every item, maps and nulls too; Bukkit keeps only strings and primitive wrapper
        // values.
        return get(path) instanceof List<?> items ? items.stream().map(String::valueOf).toList() : List.of();
    }
}

// Stand-in for the Spigot server API, written for this project: a section of YAML settings; nested maps become sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    /** Top-level keys only; this stand-in does not flatten nested paths for deep = true. */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        values.forEach((key, value) -> result.put(String.valueOf(key),
                value instanceof Map<?, ?> map ? new ConfigurationSection(map) : value));
        return result;
    }
}

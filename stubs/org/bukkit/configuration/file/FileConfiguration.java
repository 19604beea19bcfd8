// Stand-in for the Spigot server API, written for this project: settings read from a YAML file through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    /** As Bukkit does, a file that cannot be read or parsed is logged and gives an empty configuration. */
    public static FileConfiguration load(Path file, Logger logger) {
        try (Reader reader = Files.newBufferedReader(file)) {
            Object loaded = new Yaml().load(reader);
            if (loaded == null || loaded instanceof Map) {
                return new FileConfiguration(loaded == null ? Map.of() : (Map<?, ?>) loaded);
            }
            logger.severe("Cannot load " + file + ": top level is not a map");
        } catch (IOException | YAMLException exception) {
            logger.log(Level.SEVERE, "Cannot load " + file, exception);
        }
        return new FileConfiguration(Map.of());
    }
}

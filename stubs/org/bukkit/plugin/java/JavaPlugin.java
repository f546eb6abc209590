// Stand-in for the Bukkit API's JavaPlugin: its config.yml lives in plugins/<plugin name>/.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final Path configFile = Path.of("plugins", getClass().getSimpleName(), "config.yml");

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (Files.notExists(configFile)) {
                Files.createDirectories(configFile.getParent());
                Files.copy(in, configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ConfigurationSection getConfig() {
        // Rereads the file each call; Bukkit caches it after the first load, with the jar copy as
        // defaults.
        try (InputStream in = Files.newInputStream(configFile)) {
            return new ConfigurationSection(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/* Stand-in for the Bukkit server API. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import standin.Server;

public abstract class JavaPlugin {

    private FileConfiguration config;

    public void onEnable() {
    }

    public File getDataFolder() {
        return Server.current.dataFolder;
    }

    public Command getCommand(String name) {
        return Server.current.commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null)
            config = new FileConfiguration(new File(getDataFolder(), "config.yml"));
        return config;
    }

    public void saveConfig() {
        // Bukkit logs a failed save; here it throws.
        getConfig().save();
    }

    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (!file.exists())
            try {
                getDataFolder().mkdirs();
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
    }
}

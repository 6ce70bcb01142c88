/*
 * Plugin entry point that writes the default config if absent, registers the command logger and
 * the join notifier, and binds the log command; getLinesReach supplies the line threshold both
 * listeners use.
 */
package net.lanvarel.log;

import net.lanvarel.log.commands.LogCmd;
import net.lanvarel.log.listeners.NotifyPlayers;
import net.lanvarel.log.listeners.RegisterLogs;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {


    @Override
    public void onEnable() {

        saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(new RegisterLogs(this), this);
        Bukkit.getPluginManager().registerEvents(new NotifyPlayers(this), this);
        getCommand("log").setExecutor(new LogCmd(this));
    }


    public int getLinesReach() {
        return getConfig().getInt(LINES_REACH);
    }
    private static final String LINES_REACH = "lines-reach";
}

/*
 * Handles the log command, which takes exactly one argument: clear empties today's log file, and
 * delete removes everything in the PlayerCommands folder. Each branch checks its own permission
 * first. Each reply comes from the config's Messages section and is sent as a list or as a single
 * string, depending on how the key is stored. Returning false on a wrong argument count, an
 * unknown subcommand or an I/O error lets Bukkit show the command's usage.
 */
package net.lanvarel.log.commands;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import net.lanvarel.log.Core;
import net.lanvarel.log.listeners.RegisterLogs;
import net.lanvarel.log.utilities.Utils;

import org.apache.commons.io.FileUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class LogCmd implements CommandExecutor {

    private final Core core;

    public LogCmd(Core core) {
        this.core = core;
    }


    @Override
    public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {

        if(args.length != 1)
            return false;

        if(args[0].equalsIgnoreCase("clear")) {

            // A denied sender gets the no-permission message and a true return, so no usage text
            // follows it.
            if(!cs.hasPermission("log.clear")) {
                if(Utils.isList(core.getConfig(), "Messages.no-permission")) {
                    Utils.msg(cs, core.getConfig().getStringList("Messages.no-permission"));
                } else
                Utils.msg(cs, core.getConfig().getString("Messages.no-permission"));
                return true;
            }

            File logFile;

            try {
                // createFile resolves today's file by its day-month-year name and creates it if
                // missing, so clearing works even before any command has been logged today.
                logFile = RegisterLogs.createFile(core, new Date());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            try {
                // Opening a PrintWriter on the file truncates it to zero length, and closing it at
                // once leaves an empty file in place, so the next line count starts from 0.
                new PrintWriter(logFile).close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if(Utils.isList(core.getConfig(), "Messages.log-cleared")) {
                Utils.msg(cs, core.getConfig().getStringList("Messages.log-cleared"));
            } else
            Utils.msg(cs, core.getConfig().getString("Messages.log-cleared"));
            return true;
        } else
        if(args[0].equalsIgnoreCase("delete")) {
            if(!cs.hasPermission("log.delete")) {
                if(Utils.isList(core.getConfig(), "Messages.no-permission")) {
                    Utils.msg(cs, core.getConfig().getStringList("Messages.no-permission"));
                } else
                    Utils.msg(cs, core.getConfig().getString("Messages.no-permission"));
                return true;
            }
            File logsFolder = new File(core.getDataFolder() + File.separator + "PlayerCommands");
            try {
                // cleanDirectory removes every file and subfolder but keeps the folder itself, so
                // RegisterLogs.createFile can recreate today's file on the next logged command.
                FileUtils.cleanDirectory(logsFolder);
                if(Utils.isList(core.getConfig(), "Messages.logs-deleted")) {
                    Utils.msg(cs, core.getConfig().getStringList("Messages.logs-deleted"));
                } else
                    Utils.msg(cs, core.getConfig().getString("Messages.logs-deleted"));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }




}

/*
 * Tells a joining player who holds the notify permission that today's log has reached the
 * configured line threshold. The Notified list in the config is shared with RegisterLogs and holds
 * the names already told, so each name is told at most once until the list is cleared. It is
 * emptied here whenever today's log is below the threshold.
 */
package net.lanvarel.log.listeners;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.lanvarel.log.Core;
import net.lanvarel.log.utilities.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class NotifyPlayers implements Listener {

    private final Core core;

    public NotifyPlayers(Core core) {
        this.core = core;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent e) throws IOException {
        Player player = e.getPlayer();

        if(!player.hasPermission(RegisterLogs.NOTIFY_PERM))
            return;

        // Integer division counts the whole thresholds passed; for example, 250 lines with
        // lines-reach 100 gives 2, and 99 lines gives 0.
        long thresholdsReached = RegisterLogs.countLines(RegisterLogs.createFile(core, new Date()))/core.getLinesReach();


        if(thresholdsReached < 1) {

            if (!core.getConfig().getStringList("Notified").isEmpty()) {

                core.getConfig().set("Notified", Lists.newArrayList());
                core.saveConfig();

            }
            return;
        }

        List<String> notified = core.getConfig().getStringList("Notified");
        // The contains check keeps a player who is already in Notified from being told again on a
        // later join.
        if (!notified.contains(player.getName()) && notified.add(player.getName())) {

            core.getConfig().set("Notified", notified);
            core.saveConfig();

        } else return;



        // The message goes out 15 ticks after the join rather than during the event itself.
        Bukkit.getScheduler().runTaskLater(core, () -> {

            if (Utils.isList(core.getConfig(), "Messages.reach-line")) {

                Utils.msg(player, core.getConfig().getStringList("Messages.reach-line"));

            } else
                Utils.msg(player, core.getConfig().getString("Messages.reach-line"));
                    }
            , 15);

    }

}

/*
 * Appends each player command to a per-day log file in the PlayerCommands folder and alerts
 * permitted online players whenever the file's line count reaches a multiple of lines-reach.
 * createFile and countLines are static so that LogCmd and NotifyPlayers work on the same day's
 * file; the Notified config list, shared with the join listener, records who has been told.
 */
package net.lanvarel.log.listeners;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.lanvarel.log.Core;
import net.lanvarel.log.utilities.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class RegisterLogs implements Listener {

    private final Core core;

    public RegisterLogs(Core core) {
        this.core = core;

        // Makes sure the PlayerCommands folder exists before any event writes into it.
        File logsFolder = new File(this.core.getDataFolder() + File.separator + "PlayerCommands");

        if(!logsFolder.exists())
            logsFolder.mkdirs();

    }

    public static File createFile(Core core, Date date) throws IOException {

        // Files are named by day, month and year without zero padding, so all of one day's
        // commands share a file and a new file starts when the date changes.
        SimpleDateFormat sdf = new SimpleDateFormat("d-M-yyyy");
        File saveTo = new File(core.getDataFolder() + File.separator + "PlayerCommands" , sdf.format(date)+ ".log");

            if(!saveTo.exists())
                saveTo.createNewFile();

        return saveTo;
        }

    /**
     * LOWEST priority with ignoreCancelled false runs this before other handlers and even for
     * cancelled events, so commands that other plugins later block are still logged.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.LOWEST)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) throws IOException {

        String cmd = e.getMessage();
        // The message keeps its leading slash, so blacklist entries must include it to match; for
        // example, "/Login secret" becomes "/login" and is skipped if Blacklist holds "/login" in
        // any case.
        String cmdFirst = cmd.split(" ")[0].toLowerCase();

        List<String> blacklist = core.getConfig().getStringList(BLACKLIST).stream().map(String::toLowerCase).collect(Collectors.toList());

        if(blacklist.contains(cmdFirst))
            return;

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("d-M-yyyy | HH:mm:ss");
        Map<String, String> map = Maps.newHashMap();

        Player player = e.getPlayer();
        String ip = player.getAddress().getAddress().getHostAddress();

        String currentDate = sdf.format(date);

        map.put("%ip%", ip);
        map.put("%date%", currentDate);
        map.put("%msg%", cmd);
        map.put("%player%", player.getName());

        File file = createFile(core, date);

        // Append mode adds the line at the end, and closing the writer before counting puts the
        // new line on disk before countLines reads it.
        FileWriter fw = new FileWriter(file, true);
        PrintWriter pw = new PrintWriter(fw);

            pw.println(Utils.placeHolder("[%date% | %ip% | %player%: %msg%", map, false));
            pw.flush();
            pw.close();
        // Counting after the write means the line that makes the total a multiple triggers the
        // alert; with lines-reach 100, that is the 100th line of the day, then the 200th, and so
        // on.
        if(countLines(file)%core.getLinesReach()==0) {

            // Notified is emptied first so that every permitted online player is told again at
            // each new multiple, and the players below are added to the cleared list.
            if(!core.getConfig().getStringList("Notified").isEmpty()) {

                core.getConfig().set("Notified", Lists.newArrayList());
                core.saveConfig();


            }
            List<String> notified = core.getConfig().getStringList("Notified");
        Bukkit.getOnlinePlayers().stream().filter(online -> online.hasPermission(NOTIFY_PERM)).forEach(online -> {
                if (notified.add(online.getName())) {

                    if (Utils.isList(core.getConfig(), "Messages.reach-line")) {

                        Utils.msg(online, core.getConfig().getStringList("Messages.reach-line"));

                    } else
                        Utils.msg(online, core.getConfig().getString("Messages.reach-line"));



                    core.getConfig().set("Notified", notified);
                    core.saveConfig();

                }

        });

    }

    }

    // Counts newline bytes; an empty file gives 0, a non-empty file without newlines gives 1.
    public static int countLines(File file) throws IOException{
        try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[1024];
            int readChars = is.read(buffer);
            if (readChars == -1) {
                return 0;
            }

            int count = 0;
            while (readChars == 1024) {
                for (int i = 0; i < 1024; ) {
                    if (buffer[i++] == '\n') {
                        ++count;
                    }
                }
                readChars = is.read(buffer);
            }

            while (readChars != -1) {
                for (int i = 0; i < readChars; ++i) {
                    if (buffer[i] == '\n') {
                        ++count;
                    }
                }
                readChars = is.read(buffer);
            }
            return count == 0 ? 1 : count;
        }
    }

    public static final String NOTIFY_PERM = "log.notify";

    private static final String BLACKLIST = "Blacklist";
}

/*
 * End-to-end tests of the command-logging plug-in, run through a Server that loads it into a new
 * temporary folder before each test. Tests join players with chosen permissions and type commands.
 * They then check what each Player was sent, the config's lines-reach and Notified values, and
 * today's file under PlayerCommands; the last test calls RegisterLogs.countLines on its own files.
 */
package net.lanvarel.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.lanvarel.log.listeners.RegisterLogs;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Server;

class LogTest {

    /**
     * Held as received: Player stores each sent text unchanged, so colours appear as § codes.
     */
    static final List<String> REACH_LINE = List.of("§eToday's command log has reached another threshold.", "§eUse §6/log clear §eto empty it.");
    static final List<String> NO_PERMISSION = List.of("§cYou do not have permission to do that.");

    @TempDir
    File dir;
    Server server;
    FileConfiguration config;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir);
        config = server.plugin.getConfig();
    }

    File today() {
        // d-M-yyyy has no zero padding, and the date is read at each call.
        return new File(server.dataFolder, "PlayerCommands/" + new SimpleDateFormat("d-M-yyyy").format(new Date()) + ".log");
    }

    @Test
    void startWritesConfigAndKeepsAnEditedOne() throws Exception {
        assertTrue(new File(server.dataFolder, "PlayerCommands").isDirectory());
        assertEquals(100, ((Core) server.plugin).getLinesReach());
        // A new Server on the same folder reads this file, since saveDefaultConfig copies only
        // when none exists.
        Files.writeString(new File(server.dataFolder, "config.yml").toPath(), "lines-reach: 7\n");
        assertEquals(7, ((Core) new Server(dir).plugin).getLinesReach());
    }

    @Test
    void typedCommandIsLoggedAsTypedUnlessBlacklisted() throws Exception {
        server.join("Alice");
        server.type("Alice", "/spawn home &a %player%");
        // Capital /LOGIN must still be left out, so one line is expected.
        server.type("Alice", "/LOGIN secret");
        List<String> log = Files.readAllLines(today().toPath());
        assertEquals(1, log.size());
        assertTrue(log.get(0).matches("\\[[-\\d]+ \\| [:\\d]+ \\| 127\\.0\\.0\\.1 \\| Alice: /spawn home &a %player%"), log.get(0));
    }

    @Test
    void lineAtThresholdAlertsOnlineStaffOnly() {
        // With a threshold of 2, the second logged line triggers the alert and the first must not.
        config.set("lines-reach", 2);
        Player staff = server.join("Alice", "log.notify");
        Player player = server.join("Bob");
        server.type("Bob", "/spawn");
        assertTrue(staff.messages.isEmpty());
        server.type("Bob", "/spawn");
        assertEquals(REACH_LINE, staff.messages);
        assertEquals(List.of("Alice"), config.getStringList("Notified"));
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void joinAlertsStaffOnceAfterDelayAndResetsBelowThreshold() throws Exception {
        config.set("lines-reach", 2);
        config.set("Notified", List.of("Dave"));
        server.join("Bob");
        server.type("Bob", "/spawn");
        server.join("Alice", "log.notify");
        assertTrue(config.getStringList("Notified").isEmpty());
        server.type("Bob", "/spawn");
        Player staff = server.join("Carol", "log.notify");
        Player again = server.join("Carol", "log.notify");
        Player player = server.join("Bob");
        assertTrue(staff.messages.isEmpty());
        server.stop();
        assertEquals(REACH_LINE, staff.messages);
        assertTrue(again.messages.isEmpty() && player.messages.isEmpty());
    }

    @Test
    void clearEmptiesTodaysLogWithPermissionOnly() {
        Player player = server.join("Bob");
        server.type("Bob", "/log clear");
        assertEquals(NO_PERMISSION, player.messages);
        assertTrue(today().length() > 0);
        Player staff = server.join("Alice", "log.clear");
        server.type("Alice", "/log clear");
        assertEquals(List.of("§aToday's command log has been cleared."), staff.messages);
        // Alice's own command was logged before being run, then emptied with the rest.
        assertEquals(0, today().length());
    }

    @Test
    void deleteRemovesEveryLogWithPermissionOnly() throws Exception {
        File old = new File(today().getParentFile(), "1-1-2026.log");
        old.createNewFile();
        Player player = server.join("Bob");
        server.type("Bob", "/log delete");
        assertEquals(NO_PERMISSION, player.messages);
        assertTrue(old.exists());
        Player staff = server.join("Alice", "log.delete");
        server.type("Alice", "/log delete");
        assertEquals(List.of("§aEvery command log has been deleted."), staff.messages);
        // Today's file goes too, though Alice's command was just written to it; the folder stays.
        assertEquals(0, today().getParentFile().list().length);
    }

    @Test
    void logWithoutOneKnownArgumentGetsUsage() {
        Player staff = server.join("Alice", "log.clear", "log.delete");
        server.type("Alice", "/log");
        server.type("Alice", "/log purge");
        // No argument and an unknown argument each get the usage line.
        assertEquals(List.of("/log <clear|delete>", "/log <clear|delete>"), staff.messages);
    }

    @Test
    void countLinesAcrossTheReadBoundary() throws Exception {
        File file = new File(dir, "lines.log");
        Files.writeString(file.toPath(), "");
        assertEquals(0, RegisterLogs.countLines(file));
        Files.writeString(file.toPath(), "x".repeat(1024));
        assertEquals(1, RegisterLogs.countLines(file));
        Files.writeString(file.toPath(), "x".repeat(1023) + "\n" + "y\n".repeat(600));
        assertEquals(601, RegisterLogs.countLines(file));
    }
}

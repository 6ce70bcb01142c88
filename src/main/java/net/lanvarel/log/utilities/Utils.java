/*
 * Helpers over Bukkit: a config list test, sending '&'-coded text as colour to a sender, and
 * one-pass placeholder filling from a map.
 */
package net.lanvarel.log.utilities;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class Utils {

    public static boolean isList(FileConfiguration config, String path) {
        return config.isList(path);
    }

    public static void msg(CommandSender cs, String msg) {
        cs.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }

    public static void msg(CommandSender cs, List<String> msgs) {
        msgs.forEach(msg -> msg(cs, msg));
    }

    public static String placeHolder(String text, Map<String, String> map, boolean color) {
        // One pass, so a value that holds a key, such as a typed command, stays as it is.
        Matcher matcher = Pattern.compile(map.keySet().stream().map(Pattern::quote).collect(Collectors.joining("|"))).matcher(text);
        // quoteReplacement keeps $ and \ in values literal; keys are tried in map order, so of
        // overlapping keys like %p and %player the earlier one wins.
        text = matcher.replaceAll(found -> Matcher.quoteReplacement(map.get(found.group())));
        // Filling comes first, so '&' codes inside values get coloured too.
        return color ? ChatColor.translateAlternateColorCodes('&', text) : text;
    }
}

/*
 * Turns Discord messages that start with the configured prefix into server console commands.
 * Checks run in order: bot authors, prefix, optional channel limit, non-member authors, empty
 * command, role mapping, then allowed commands. Each failed check either returns silently or posts
 * a configured reply. Accepted commands go to the Bukkit scheduler so that dispatch runs on the
 * main server thread, and the result is posted back to the same channel.
 */
package com.jalmelor;

import java.util.List;

import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.Role;
import net.dv8tion.jda.api.events.message.MessageReceivedEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;

public class CommandHandler extends ListenerAdapter {
    
    private final DiscordCommandBridge plugin;
    
    public CommandHandler(DiscordCommandBridge plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public void onMessageReceived(MessageReceivedEvent event) {
        // Ignore bot messages
        if (event.getAuthor().isBot()) {
            return;
        }
        
        String prefix = plugin.getConfig().getString("discord.command-prefix");
        String message = event.getMessage().getContentRaw();
        
        // Check if message starts with prefix
        if (!message.startsWith(prefix)) {
            return;
        }
        
        // Check if restricted to specific channel
        String channelId = plugin.getConfig().getString("discord.command-channel-id");
        // An empty channel id turns the channel limit off; any other value must match the channel
        // id exactly.
        if (!channelId.isEmpty() && !event.getChannel().getId().equals(channelId)) {
            return;
        }
        
        // Get the member
        Member member = event.getMember();
        // JDA gives no member for messages sent outside a guild, so those are dropped here.
        if (member == null) {
            return;
        }
        
        // Extract command
        String command = message.substring(prefix.length()).trim();
        // For example, with prefix "!" the message "!   " trims to an empty command.
        if (command.isEmpty()) {
            event.getChannel().sendMessage(
                plugin.getConfig().getString("messages.invalid-command")
                    .replace("{prefix}", prefix)
            ).queue();
            return;
        }
        
        // Get command name (first word)
        String commandName = command.split(" ")[0].toLowerCase();
        
        // Check role permissions
        RolePermission rolePermission = getHighestRolePermission(member);
        // Null means either there is no role-mappings section or none of the member's roles is
        // mapped.
        if (rolePermission == null) {
            event.getChannel().sendMessage(
                plugin.getConfig().getString("messages.no-role-access")
            ).queue();
            return;
        }
        
        // Check if command is allowed
        if (!hasCommandPermission(rolePermission, commandName)) {
            event.getChannel().sendMessage(
                plugin.getConfig().getString("messages.command-denied")
                    .replace("{command}", command)
            ).queue();
            return;
        }
        
        // Execute the command on the main thread
        Bukkit.getScheduler().runTask(plugin, () -> {
            try {
                // A false result is thrown with the command text as the message, so the catch
                // below reports which command failed.
                if (!Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command)) {
                    throw new Exception(command);
                }
                event.getChannel().sendMessage(
                    plugin.getConfig().getString("messages.command-executed")
                        .replace("{command}", command)
                ).queue();
            } catch (Exception e) {
                event.getChannel().sendMessage("❌ Error executing command: " + e.getMessage()).queue();
            }
        });
    }
    
    /**
     * Returns the allowed list of the first role in the order getRoles returns them that has a key
     * under role-mappings. Lists from other roles are not merged. A mapped role with no
     * allowed-commands gets an empty list, which denies every command except none.
     */
    private RolePermission getHighestRolePermission(Member member) {
        ConfigurationSection roleMappings = plugin.getConfig().getConfigurationSection("role-mappings");
        if (roleMappings == null) {
            return null;
        }
        
        // Find the first matching role configuration
        for (Role role : member.getRoles()) {
            String roleId = role.getId();
            if (roleMappings.contains(roleId)) {
                List<String> commands = roleMappings.getStringList(roleId + ".allowed-commands");
                return new RolePermission(commands);
            }
        }
        
        return null;
    }
    
    /**
     * Only the command name is compared, so allowing "time" permits "time set day" with any
     * arguments. "*" allows everything.
     */
    private boolean hasCommandPermission(RolePermission rolePermission, String commandName) {
        // Check if '*' is allowed (all commands)
        if (rolePermission.allowedCommands.contains("*")) {
            return true;
        }
        
        // Check if the specific command is allowed
        return rolePermission.allowedCommands.stream()
            .anyMatch(cmd -> cmd.equalsIgnoreCase(commandName));
    }
    
    /**
     * Holds the allowed command names of the one matched role.
     */
    private static class RolePermission {
        List<String> allowedCommands;
        
        RolePermission(List<String> allowedCommands) {
            this.allowedCommands = allowedCommands;
        }
    }
}

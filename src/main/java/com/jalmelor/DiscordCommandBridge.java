/*
 * Runs a Discord bot for as long as the plugin is enabled, handing its events to a CommandHandler
 * built with this plugin.
 */
package com.jalmelor;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.requests.GatewayIntent;

import org.bukkit.plugin.java.JavaPlugin;

public class DiscordCommandBridge extends JavaPlugin {

    private JDA jda;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        jda = JDABuilder.createDefault(getConfig().getString("discord.token"))
            .enableIntents(GatewayIntent.MESSAGE_CONTENT)
            .addEventListeners(new CommandHandler(this))
            .build();
    }

    @Override
    public void onDisable() {
        // Stays null when onEnable failed before build returned.
        if (jda != null) {
            jda.shutdown();
        }
    }
}

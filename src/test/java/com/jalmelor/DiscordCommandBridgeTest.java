/*
 * Enables the plugin with JDABuilder and Bukkit mocked statically, captures the CommandHandler it
 * registers, then sends it three messages to check each reply and that only the allowed command
 * reaches Bukkit.dispatchCommand.
 */
package com.jalmelor;

import static org.mockito.Mockito.*;

import java.io.File;
import java.util.List;

import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.entities.Role;
import net.dv8tion.jda.api.events.message.MessageReceivedEvent;
import net.dv8tion.jda.api.requests.GatewayIntent;

import org.bukkit.Bukkit;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

public class DiscordCommandBridgeTest {

    @Test
    public void runsOnlyCommandsTheMembersRoleAllows() {
        // Removing any earlier config makes saveDefaultConfig copy the bundled config.yml afresh.
        new File("plugins/DiscordCommandBridge/config.yml").delete();
        // RETURNS_SELF lets the builder chain return this mock; build then returns null, so no
        // connection opens.
        JDABuilder builder = mock(JDABuilder.class, RETURNS_SELF);
        try (MockedStatic<JDABuilder> jdaBuilder = mockStatic(JDABuilder.class);
             MockedStatic<Bukkit> bukkit = mockStatic(Bukkit.class, CALLS_REAL_METHODS)) {
            jdaBuilder.when(() -> JDABuilder.createDefault("")).thenReturn(builder);
            new DiscordCommandBridge().onEnable();
            verify(builder).enableIntents(GatewayIntent.MESSAGE_CONTENT);
            ArgumentCaptor<CommandHandler> handler = ArgumentCaptor.forClass(CommandHandler.class);
            verify(builder).addEventListeners(handler.capture());

            reply(handler.getValue(), "!say hi", "123456789012345678", "✅ Executed: say hi");
            reply(handler.getValue(), "!stop", "123456789012345678", "❌ Not allowed: stop");
            reply(handler.getValue(), "!say hi", "1", "❌ Your roles may run no commands.");
            // Expecting exactly one matching call also shows the third message added no second say
            // hi.
            bukkit.verify(() -> Bukkit.dispatchCommand(any(), eq("say hi")));
        }
    }

    private void reply(CommandHandler handler, String text, String roleId, String answer) {
        // Deep stubs let chained calls be stubbed and give verify the same channel.
        MessageReceivedEvent event = mock(MessageReceivedEvent.class, RETURNS_DEEP_STUBS);
        Role role = mock(Role.class);
        when(role.getId()).thenReturn(roleId);
        when(event.getMessage().getContentRaw()).thenReturn(text);
        when(event.getMember().getRoles()).thenReturn(List.of(role));
        handler.onMessageReceived(event);
        verify(event.getChannel()).sendMessage(answer);
    }
}

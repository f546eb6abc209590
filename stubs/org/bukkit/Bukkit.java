// Stand-in for the server and its Bukkit API: main(args) enables plugin class args[0] till exit.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = (JavaPlugin) Class.forName(args[0]).getConstructor().newInstance();
        Runtime.getRuntime().addShutdownHook(new Thread(plugin::onDisable));
        plugin.onEnable();
    }

    public static Scheduler getScheduler() {
        return new Scheduler();
    }

    public static Object getConsoleSender() {
        return "Console";
    }

    public static boolean dispatchCommand(Object sender, String commandLine) {
        System.out.println(sender + ": " + commandLine);
        return true;
    }

    public static class Scheduler {
        public void runTask(JavaPlugin plugin, Runnable task) {
            // Runs the task at once; Bukkit instead runs it on the next server tick.
            task.run();
        }
    }
}

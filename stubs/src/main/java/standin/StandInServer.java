// Stand-in for a Bukkit server (see README): no Minecraft, only the host's part. It loads one plug-in from its jar,
// runs its tasks at 20 ticks a second and plays its users' part from console lines; it is its own plugin manager,
// scheduler and console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender
{
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private final Map<String, Object> description;
	private final JavaPlugin plugin;
	private long ticks;
	private boolean running = true;
	
	// java -jar <this jar> <plug-in jar>: console lines from standard input until stop or its end
	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer(args[0]);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread console = new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
			lines.add("stop");
		});
		console.setDaemon(true);
		console.start();
		while(server.running)
		{
			String line = lines.poll();
			if(line != null)
				server.command(line);
			else
			{
				server.tick();
				Thread.sleep(50);
			}
		}
	}
	
	// reads plugin.yml from the jar (or classes folder), creates its main class and enables it
	public StandInServer(String jar) throws Exception
	{
		Bukkit.setServer(this);
		ClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, getClass().getClassLoader());
		description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}
	
	public void tick()
	{
		ticks++;
		for(Task task : new ArrayList<>(tasks))
			if(task.due <= ticks)
			{
				tasks.remove(task);
				if(task.period > 0)
					tasks.add(new Task(task.runnable, task.due + task.period, task.period));
				// An exception from a task leaves tick, skipping the other due tasks, unlike
				// Bukkit, which logs it and goes on.
				task.runnable.run();
			}
	}
	
	// one console line: stop, join <name> [op], <name> quit, <name> <action> [argument], <name> /<command>, or a console command
	public void command(String line)
	{
		String[] words = line.split(" ", 3);
		String argument = words.length > 2 ? words[2] : "";
		Player player = getPlayer(words[0]);
		// A quit only drops the player from the map, with no quit event as Bukkit fires.
		try
		{
			if(words[0].equals("stop"))
			{
				plugin.onDisable();
				running = false;
			}else if(words[0].equals("join"))
			{
				player = new StandInPlayer(words[1], argument.equals("op"));
				players.put(words[1], player);
				callEvent(new PlayerJoinEvent(player));
			}else if(player == null || words.length < 2)
				dispatchCommand(this, line);
			else if(words[1].startsWith("/"))
				dispatchCommand(player, line.substring(line.indexOf('/') + 1));
			else if(words[1].equals("quit"))
				players.remove(words[0]);
			else if(words[1].equals("eat"))
				callEvent(new PlayerItemConsumeEvent(player, stack(argument)));
			else if(words[1].equals("break"))
				callEvent(new BlockBreakEvent(() -> Material.valueOf(argument), player));
			else if(words[1].equals("drop"))
				callEvent(new PlayerDropItemEvent(player, item(argument)));
			else if(words[1].equals("fish"))
				callEvent(new PlayerFishEvent(player, item(argument), PlayerFishEvent.State.CAUGHT_FISH));
			else if(words[1].equals("craft") || words[1].equals("smelt"))
				callEvent(new InventoryClickEvent(player, () -> words[1].equals("craft") ? InventoryType.WORKBENCH : InventoryType.FURNACE, InventoryType.SlotType.RESULT, stack(argument)));
			else if(words[1].equals("kill"))
				callEvent(new EntityDeathEvent(mob(EntityType.valueOf(argument.toUpperCase()), player)));
			else if(words[1].equals("chat"))
				callEvent(new AsyncPlayerChatEvent(player, argument));
			else
				dispatchCommand(this, line);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// <MATERIAL> [amount]
	private static ItemStack stack(String argument)
	{
		String[] words = argument.split(" ");
		return new ItemStack(Material.valueOf(words[0]), words.length > 1 ? Integer.parseInt(words[1]) : 1);
	}
	
	private static Item item(String argument)
	{
		ItemStack stack = stack(argument);
		return new Item() {
			public EntityType getType()
			{
				return EntityType.DROPPED_ITEM;
			}
			
			public ItemStack getItemStack()
			{
				return stack;
			}
		};
	}
	
	private static LivingEntity mob(EntityType type, Player killer)
	{
		return new LivingEntity() {
			public EntityType getType()
			{
				return type;
			}
			
			public Player getKiller()
			{
				return killer;
			}
		};
	}
	
	public Collection<? extends Player> getOnlinePlayers()
	{
		return players.values();
	}
	
	public int broadcast(String message, String permission)
	{
		List<CommandSender> receivers = new ArrayList<>(players.values());
		receivers.add(this);
		receivers.removeIf(receiver -> permission != null && !receiver.hasPermission(permission));
		receivers.forEach(receiver -> receiver.sendMessage(message));
		return receivers.size();
	}
	
	public int broadcastMessage(String message)
	{
		return broadcast(message, null);
	}
	
	public Player getPlayer(String name)
	{
		// Only the exact, case-sensitive name is found, unlike Bukkit, whose getPlayer also
		// matches a name prefix ignoring case.
		return players.get(name);
	}
	
	// the server is in offline mode: the unique id comes from the name
	public OfflinePlayer getOfflinePlayer(String name)
	{
		return new StandInPlayer(name, false);
	}
	
	// the plug-in's commands go to its onCommand; the stand-in has no others, so it only says that they ran
	public boolean dispatchCommand(CommandSender sender, String commandLine)
	{
		String[] words = commandLine.split(" ");
		if(!((Map<?, ?>) description.get("commands")).containsKey(words[0]))
		{
			System.out.println(sender.getName() + " ran /" + commandLine);
			return false;
		}
		return plugin.onCommand(sender, new Command(words[0]) {}, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	
	public ConsoleCommandSender getConsoleSender()
	{
		return this;
	}
	
	public BukkitScheduler getScheduler()
	{
		return this;
	}
	
	public PluginManager getPluginManager()
	{
		return this;
	}
	
	public void registerEvents(Listener listener, Plugin plugin)
	{
		// Only public methods are scanned, unlike Bukkit, which also reads declared non-public
		// ones, so a non-public handler is never called here.
		for(Method method : listener.getClass().getMethods())
			if(method.isAnnotationPresent(EventHandler.class))
				handlers.put(method, listener);
	}
	
	// to every handler that takes this kind of event; what a handler throws is printed
	public void callEvent(Event event)
	{
		handlers.forEach((method, listener) -> {
			if(method.getParameterTypes()[0].isInstance(event))
				try
				{
					method.invoke(listener, event);
				}catch(ReflectiveOperationException e)
				{
					e.printStackTrace();
				}
		});
	}
	
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay)
	{
		return runTaskTimer(plugin, task, delay, 0);
	}
	
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period)
	{
		Task scheduled = new Task(task, ticks + delay, period);
		tasks.add(scheduled);
		return scheduled;
	}
	
	public String getName()
	{
		return "CONSOLE";
	}
	
	public void sendMessage(String message)
	{
		System.out.println("[console] " + message);
	}
	
	public boolean hasPermission(String name)
	{
		return true;
	}
	
	// runs when the tick count reaches due, then every period ticks if period > 0
	private static class Task implements BukkitTask
	{
		final Runnable runnable;
		final long due;
		final long period;
		
		Task(Runnable runnable, long due, long period)
		{
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}
	
	// an online player of an offline-mode server: the unique id comes from the name
	private class StandInPlayer implements Player
	{
		private final String name;
		private final boolean op;
		
		StandInPlayer(String name, boolean op)
		{
			this.name = name;
			this.op = op;
		}
		
		public String getName()
		{
			return name;
		}
		
		public UUID getUniqueId()
		{
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}
		
		public void sendMessage(String message)
		{
			System.out.println("[" + name + "] " + message);
		}
		
		public void sendTitle(String title, String subtitle)
		{
			sendMessage("title: " + title + " / " + subtitle);
		}
		
		// an op has every permission, any other player those whose default in plugin.yml is true
		public boolean hasPermission(String permission)
		{
			Object node = ((Map<?, ?>) description.get("permissions")).get(permission);
			return op || node instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) node).get("default"));
		}
		
		public EntityType getType()
		{
			return EntityType.PLAYER;
		}
		
		public Player getKiller()
		{
			return null;
		}
	}
}

/*
 * Runs timed random challenges on a Bukkit server. After a start delay, a repeating timer checks
 * that enough players are online, picks a challenge name from the config list "challanges", then
 * draws an item and target amount (or a trivia question key) and broadcasts it. Closing is
 * scheduled "wait" seconds later. Meanwhile the event handlers compare game events against the
 * shared static fields, count each player's progress under "stats.game" through PlayerDataManager,
 * and append names to winners. The closing task rewards the first name, updates lifetime stats and
 * resets the statics so the handlers stop matching.
 */
package vb.$randomchallenge;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One object serves as plugin entry point, command executor and event listener. All round state is
 * held in static fields, so the nested scheduler tasks and the handlers read and write a single
 * shared copy.
 */
public class PluginMain extends JavaPlugin implements Listener
{
	/**
	 * Assigned in onEnable and returned by getInstance. The static helpers and scheduled tasks
	 * depend on it, so none of them may run before onEnable.
	 */
	private static PluginMain instance;
	
	/**
	 * Active challenge name from config, or the string "null" between rounds. It also serves as
	 * the prefix of per-challenge config paths such as "<challenge>.min" and "<challenge>.reward".
	 */
	public static Object	currentChallenge;
	/**
	 * Material name for item challenges, entity type name for kill, or the chosen question's
	 * top-level key for trivia. It is "null" between rounds.
	 */
	public static Object	currentItem;
		
	/**
	 * Names added in arrival order by the handlers. Only index 0 is rewarded. A handler appends
	 * again each time a player's count is at or above currentAmount, so one name can appear
	 * several times.
	 */
	public static Object	winners;
	/**
	 * Target count for the current item round. It holds the Long produced by Math.round and is
	 * never assigned for trivia.
	 */
	public static Object	currentAmount;
	/**
	 * Captures the six hex digits after a '#' one by one. replaceAll turns "#a1b2c3" into
	 * "&x&a&1&b&2&c&3", which translateAlternateColorCodes then converts into the section-sign hex
	 * colour form.
	 */
	public static java.util.regex.Pattern HEX_PATTERN = java.util.regex.Pattern.compile("#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])");
	
	public void onEnable()
	{
		// Set first so that getInstance works inside every task scheduled below.
		instance = this;
		
		getServer().getPluginManager().registerEvents(this, this);
		// Writes the bundled config.yml only when none exists, so the get calls below find their
		// keys on a fresh install.
		saveDefaultConfig();
		
		// PlayerDataManager is registered as a second listener alongside this class.
		getServer().getPluginManager().registerEvents(PlayerDataManager.getInstance(), this);
		
		try
		{
			// The string "null" is used rather than null, so String.valueOf and checkEquals get a
			// value that matches no challenge name.
			currentChallenge = "null";
			currentItem = "null";
			
			winners = new ArrayList<>();
			
			// One-shot task that waits "startdelay" seconds, at 20 ticks per second, before
			// starting the round timer. For example, startdelay 30 gives 600 ticks.
			new BukkitRunnable() {
				@Override
				public void run()
				{
					try{
							new BukkitRunnable() {
								// Fields of the repeating task, reassigned on every tick.
								Object players;
								Object triviaKeys;
								
								@Override
								public void run()
								{
									try{
										// Copies the online-player collection into a list so its
										// size can be read.
										players = createList(Bukkit.getOnlinePlayers());
										
										// A round starts only when the online count is at least
										// "playercount". With playercount 2 and one player online,
										// the tick does nothing.
										if(((List)players).size() >= ((Number)getInstance().getConfig().get("playercount")).doubleValue())
										{
											// Uniform random pick from "challanges". The result
											// keys every later config lookup for this round.
											currentChallenge = ((List)getInstance().getConfig().get("challanges")).get(ThreadLocalRandom.current().nextInt(((List)getInstance().getConfig().get("challanges")).size()));
											
											if(!checkEquals(currentChallenge, "trivia"))
											{
												// nextDouble's upper bound is exclusive, so
												// Math.nextUp lets max itself be drawn. With min 3
												// and max 5, a draw in [3, 5.000…) rounds to 3, 4 or
												// 5, with 3 and 5 each covering half as wide a range
												// as 4.
												currentAmount = Math.round(ThreadLocalRandom.current().nextDouble(((Number)getInstance().getConfig().get(currentChallenge+".min")).doubleValue(), Math.nextUp(((Number)getInstance().getConfig().get(currentChallenge+".max")).doubleValue())));
												// The handlers pass this value to Material.valueOf,
												// or for kill to an entity type name comparison, so
												// the "<challenge>.items" entries must use those
												// names.
												currentItem = ((List)getInstance().getConfig().get(currentChallenge+".items")).get(ThreadLocalRandom.current().nextInt(((List)getInstance().getConfig().get(currentChallenge+".items")).size()));
												
												// Sends the header "name", a blank line, then the
												// challenge text with %num% and %item% filled in.
												// The placeholders are replaced before hex
												// translation, and only holders of rc.player receive
												// it.
												Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get("name"))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");
												Bukkit.broadcast(" ", "rc.player");
												Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get(currentChallenge+".message.challange")).replace("%num%", String.valueOf(currentAmount)).replace("%item%", String.valueOf(currentItem))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");
												
												// Closing task for this round, run once "wait"
												// seconds later. The delay is read now, so a reload
												// changes it from the next round on.
												new BukkitRunnable() {

													@Override
													public void run()
													{
														try{
															// If anyone reached the goal, the first name in
															// winners is announced and rewarded. Otherwise the
															// "none" message is sent.
															if(((List)winners).size() >= 1)
															{
																Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get(currentChallenge+".message.winner")).replace("%player%", String.valueOf(((List)winners).get(0)))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");
																
																// Increments the lifetime total and the
																// per-challenge counter "stats.<challenge>". Both
																// reads are cast to Number, so they rely on onJoin
																// having seeded them with 0.
																PlayerDataManager.getInstance().setData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats.total", ((Number)PlayerDataManager.getInstance().getData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats.total")).doubleValue() + 1);
																PlayerDataManager.getInstance().setData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats."+currentChallenge, ((Number)PlayerDataManager.getInstance().getData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats."+currentChallenge)).doubleValue() + 1);
																
																// getPlayer returns null for an offline name, so the
																// title is shown only if the winner is still online.
																if(Bukkit.getPlayer(String.valueOf(((List)winners).get(0))) != null)
																	Bukkit.getPlayer(String.valueOf(((List)winners).get(0))).sendTitle(ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2&lYou Won")), " ");
																
																// Each "reward" entry runs as a console command with
																// %player% replaced by the winner's name.
																for(Object com : (List)getInstance().getConfig().get(currentChallenge+".reward"))
																	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), String.valueOf(com).replace("%player%", String.valueOf(((List)winners).get(0))));
															}else
																Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get(currentChallenge+".message.none"))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");
															
															// Sets per-round progress back to 0 for everyone
															// online, so the next round's counts start fresh.
															for(Object onlinePlayer : createList(Bukkit.getOnlinePlayers()))
				                								PlayerDataManager.getInstance().setData((OfflinePlayer) onlinePlayer, "stats.game", Double.parseDouble("0"));
			
															// The statics are reset only after the messages,
															// stats and rewards above, because all of those
															// build config paths from currentChallenge.
															winners = new ArrayList<>();
			
															currentItem = "null";
															currentChallenge = "null";
										                }catch(Exception e){
										                	e.printStackTrace();
										                }
									                }
			
									                }.runTaskLater(getInstance(), (long) (20 * ((Number)getInstance().getConfig().get("wait")).doubleValue()));
											}else if(checkEquals(currentChallenge, "trivia"))
											{
												// Takes the top-level keys only (getKeys(false)).
												// createList copies the returned set, so the
												// removeAll below leaves the config untouched.
												triviaKeys = createList(getInstance().getConfig().getKeys(false));
												
												Bukkit.broadcastMessage(String.valueOf(triviaKeys));
												
												// the remaining top-level keys are the trivia questions
												((List)triviaKeys).removeAll(new ArrayList<>(Arrays.asList(new String[] {"startdelay", "interval", "wait", "playercount", "challanges", "consume", "blockbreak", "dropitem", "fish", "craft", "forge", "kill", "trivia", "name"})));
												
												// Each remaining key needs a ".Q" text and an ".A"
												// list. If no key remains, nextInt(0) throws
												// IllegalArgumentException; it is caught at the end
												// of the tick and that round is skipped.
												currentItem = ((List)triviaKeys).get(ThreadLocalRandom.current().nextInt(((List)triviaKeys).size()));
												
												Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get("name"))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");
												Bukkit.broadcast(" ", "rc.player");
												// The question text from "<key>.Q" fills %item% in
												// the trivia challenge message.
												Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get(currentChallenge+".message.challange")).replace("%item%", String.valueOf(getInstance().getConfig().get(currentItem+".Q")))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");
												
												new BukkitRunnable() {
													
													@Override
													public void run()
													{
														try{
															// Same winner handling as the item branch. Here
															// stats.game is not reset, since onChat never counts
															// it.
															if(((List)winners).size() >= 1)
															{
																Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get(currentChallenge+".message.winner")).replace("%player%", String.valueOf(((List)winners).get(0)))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");
																
																PlayerDataManager.getInstance().setData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats.total", ((Number)PlayerDataManager.getInstance().getData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats.total")).doubleValue() + 1);
																PlayerDataManager.getInstance().setData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats."+currentChallenge, ((Number)PlayerDataManager.getInstance().getData(Bukkit.getOfflinePlayer(String.valueOf(((List)winners).get(0))), "stats."+currentChallenge)).doubleValue() + 1);
																
																if(Bukkit.getPlayer(String.valueOf(((List)winners).get(0))) != null)
																	Bukkit.getPlayer(String.valueOf(((List)winners).get(0))).sendTitle(ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2&lYou Won")), " ");
																
																for(Object com : (List)getInstance().getConfig().get(currentChallenge+".reward"))
																	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), String.valueOf(com).replace("%player%", String.valueOf(((List)winners).get(0))));
															}else
																Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(getInstance().getConfig().get(currentChallenge+".message.none"))).replaceAll("&x&$1&$2&$3&$4&$5&$6")), "rc.player");

															// Reset after the reward step because "stats.trivia"
															// and the reward path are built from
															// currentChallenge.
															winners = new ArrayList<>();
															
															currentItem = "null";
															currentChallenge = "null";
										                }catch(Exception e){
										                	e.printStackTrace();
										                }
									                }
			
									                }.runTaskLater(getInstance(), (long) (20 * ((Number)getInstance().getConfig().get("wait")).doubleValue()));
											}
										}
									}catch(Exception e)
										{
											// Any failure in a tick, such as a missing key or a
											// failed cast, is printed and only that tick is lost;
											// the timer keeps running.
											e.printStackTrace();
										}
									}
		
									}.runTaskTimer(getInstance(), 0L, (long) (20 * ((Number)getInstance().getConfig().get("interval")).doubleValue()));
			
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							
		
			}.runTaskLater(getInstance(), (long) (20 * ((Number)getInstance().getConfig().get("startdelay")).doubleValue()));
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void onDisable()
	{
		// Writes all player data held by PlayerDataManager when the plugin stops.
		PlayerDataManager.getInstance().saveAllData();
	}
	
	/**
	 * Handles /randomchallenge. rc.admin allows "reload" and "stats <name>", while rc.player
	 * allows plain "stats" for oneself. Both branches return true, so Bukkit never prints the
	 * usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
			if(cmd.getName().equalsIgnoreCase("randomchallenge")){
				try{
					if(sender.hasPermission("rc.admin"))
					{
						// The ternaries stand in for args[0] when it exists, avoiding an index
						// error on an empty array. The match is case-sensitive, so "Reload" does
						// nothing.
						if((args.length>0?args[0]:null)!=null&&checkEquals(args.length>0?args[0]:null, "reload"))
						{
							// Later rounds reread "wait" and the per-challenge keys, but
							// "interval" and "startdelay" were converted to ticks once at
							// scheduling and stay unchanged.
							getInstance().reloadConfig();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2plugin reloaded")));
							Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2plugin reloaded")));
						}
						
						// Looks the player up with getPlayer, which only finds players who are
						// online. Each line joins a label with whatever getData returns for that
						// key.
						if(((args.length>0?args[0]:null)!=null&&(args.length>1?args[1]:null)!=null)&&checkEquals(args.length>0?args[0]:null, "stats"))
							sender.sendMessage(new ArrayList<>(Arrays.asList(new String[] {
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&6&lChallange Stats of ") + (args.length>1?args[1]:null)),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Total:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.total")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Consume:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.consume")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Blockbreak:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.blockbreak")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Dropitem:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.dropitem")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Fish:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.fish")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Craft:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.craft")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Forge:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.forge")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Kill:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.kill")),
								ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Trivia:") + PlayerDataManager.getInstance().getData(Bukkit.getPlayer(args.length>1?args[1]:null), "stats.trivia"))
							})).toArray(new String[0]));
					}
					
					// Requires exactly one argument, because the second must be absent. The sender
					// is cast to OfflinePlayer; a failed cast is caught and printed below.
					if(sender.hasPermission("rc.player")&&(args.length>0?args[0]:null)!=null&&(args.length>1?args[1]:null)==null&&checkEquals(args.length>0?args[0]:null, "stats"))
						sender.sendMessage(new ArrayList<>(Arrays.asList(new String[] {
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&6&lChallange Stats")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Total:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.total")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Consume:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.consume")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Blockbreak:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.blockbreak")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Dropitem:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.dropitem")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Fish:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.fish")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Craft:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.craft")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Forge:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.forge")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Kill:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.kill")),
							ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('&', "&2Trivia:") + PlayerDataManager.getInstance().getData((OfflinePlayer) sender, "stats.trivia"))
						})).toArray(new String[0]));
				}catch(Exception ex) {
					ex.printStackTrace();
				}

				return true;
		
			}
			
		return true;
	}
	
	public static void procedure(String name, List args) throws Exception
	{
		
	}
	
	public static Object function(String name, List args) throws Exception
	{
		return null;
	}
	
	/**
	 * Returns a List without copying when given one, so changes reach the caller's list. An array
	 * is copied element by element through reflection, which also boxes primitive arrays. A
	 * Collection is copied and an Iterator is drained. Any other value becomes a one-element list.
	 * A null argument throws NullPointerException at getClass.
	 */
	public static List createList(Object obj)
	{
		if(obj instanceof List)
			return (List)obj;
		
		List list = new ArrayList<>();
		
		if(obj.getClass().isArray())
		{
			for(int i = 0, l = Array.getLength(obj); i < l; i++)
				list.add(Array.get(obj, i));
			
			return list;
		}
		
		if(obj instanceof Collection)
			list.addAll((Collection)obj);else if(obj instanceof Iterator)
			((Iterator)obj).forEachRemaining(list::add);else
			list.add(obj);
		
		return list;
	}
	
	/**
	 * Copies a bundled resource into the plugin data folder only when the target is absent, so
	 * edited files are kept. Parent directories are created first, because Files.copy requires
	 * them to exist.
	 */
	public static void createResourceFile(String resourcePath)
	{
		Path filePath = getInstance().getDataFolder().toPath().resolve(resourcePath);
		if (Files.notExists(filePath))
		{
			try (InputStream in = PluginMain.class.getResourceAsStream("/" + resourcePath))
			{
				Files.createDirectories(filePath.getParent());
				Files.copy(in, filePath);
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the instance set in onEnable, or null before then.
	 */
	public static PluginMain getInstance()
	{
		return instance;
	}

	/**
	 * Counts eaten or drunk items during a consume round. isSimilar compares type and meta but
	 * ignores amount, so only a plain item of the chosen type matches. Material.valueOf throws for
	 * a name that is not a Material constant.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onItemConsume(org.bukkit.event.player.PlayerItemConsumeEvent event) throws Exception
	{
		if(checkEquals(currentChallenge, "consume"))
		{
			if(new ItemStack(Material.valueOf(String.valueOf(currentItem))).isSimilar(event.getItem()))
			{
				PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.game", ((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() + 1);
				
				// With currentAmount 3, the third match adds the name. Every later match adds it
				// again.
				if(((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() >= ((Number)currentAmount).doubleValue())
	  				 ((List)winners).add(((CommandSender)event.getPlayer()).getName());
	  		}
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockBreak(org.bukkit.event.block.BlockBreakEvent event) throws Exception
	{
		// Compares the Material enum values directly, so any broken block of that type counts
		// once.
		if(checkEquals(currentChallenge, "blockbreak"))
		{
			if(checkEquals(event.getBlock().getType(), Material.valueOf(String.valueOf(currentItem))))
			{
				PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.game", ((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() + 1);
				
				if(((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() >= ((Number)currentAmount).doubleValue())
	  				 ((List)winners).add(((CommandSender)event.getPlayer()).getName());
	  		}
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onItemDrop(org.bukkit.event.player.PlayerDropItemEvent event) throws Exception
	{
		if(checkEquals(currentChallenge, "dropitem"))
		{
			// Matches the dropped stack with isSimilar, so dropping a whole stack counts once,
			// however many items it holds.
			if(new ItemStack(Material.valueOf(String.valueOf(currentItem))).isSimilar(event.getItemDrop().getItemStack()))
			{
				PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.game", ((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() + 1);
				
				if(((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() >= ((Number)currentAmount).doubleValue())
	  				 ((List)winners).add(((CommandSender)event.getPlayer()).getName());
	  		}
		}
	}
	
	/**
	 * One click on a result slot counts once, whatever number of items a shift-click produces.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onInventoryClick(org.bukkit.event.inventory.InventoryClickEvent event) throws Exception
	{
		if(checkEquals(currentChallenge, "craft"))
		{
			// The slot-type test runs first. Clicks outside a window are not RESULT, so the &&
			// stops before getClickedInventory, which can be null there. CRAFTING is the player's
			// own 2x2 grid and WORKBENCH is a crafting table.
			if(checkEquals(event.getSlotType(), InventoryType.SlotType.RESULT)&&(checkEquals(event.getClickedInventory().getType(), InventoryType.WORKBENCH)||checkEquals(event.getClickedInventory().getType(), InventoryType.CRAFTING)))
			{
				if(new ItemStack(Material.valueOf(String.valueOf(currentItem))).isSimilar(event.getCurrentItem()))
				{
					PlayerDataManager.getInstance().setData((OfflinePlayer) event.getWhoClicked(), "stats.game", ((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getWhoClicked(), "stats.game")).doubleValue() + 1);
					
					if(((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getWhoClicked(), "stats.game")).doubleValue() >= ((Number)currentAmount).doubleValue())
		  				 ((List)winners).add(((CommandSender)event.getWhoClicked()).getName());
		  		}
			}
		}
		
		if(checkEquals(currentChallenge, "forge"))
		{
			// Only result-slot clicks in a furnace inventory count.
			if(checkEquals(event.getSlotType(), InventoryType.SlotType.RESULT)&&checkEquals(event.getClickedInventory().getType(), InventoryType.FURNACE))
			{
				if(new ItemStack(Material.valueOf(String.valueOf(currentItem))).isSimilar(event.getCurrentItem()))
				{
					PlayerDataManager.getInstance().setData((OfflinePlayer) event.getWhoClicked(), "stats.game", ((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getWhoClicked(), "stats.game")).doubleValue() + 1);
					
					if(((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getWhoClicked(), "stats.game")).doubleValue() >= ((Number)currentAmount).doubleValue())
		  				 ((List)winners).add(((CommandSender)event.getWhoClicked()).getName());
		  		}
			}
		}
	}
	
	/**
	 * Counts fish caught during a fish round.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onFish(org.bukkit.event.player.PlayerFishEvent event) throws Exception
	{
		if(checkEquals(currentChallenge, "fish"))
		{
			if(checkEquals(event.getState(), PlayerFishEvent.State.CAUGHT_FISH))
			{
				// ItemStack.equals also compares amount, so only a caught stack of exactly one
				// plain item of the chosen type matches.
				if(checkEquals(((Item)event.getCaught()).getItemStack(), new ItemStack(Material.valueOf(String.valueOf(currentItem)))))
				{
					PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.game", ((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() + 1);
					
					if(((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.game")).doubleValue() >= ((Number)currentAmount).doubleValue())
		  				 ((List)winners).add(((CommandSender)event.getPlayer()).getName());
		  		}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onEntityDeath(org.bukkit.event.entity.EntityDeathEvent event) throws Exception
	{
		// Compares EntityType.getName() with currentItem as plain strings, so kill items must be
		// written as getName returns them.
		if(checkEquals(currentChallenge, "kill"))
		{
			if(checkEquals(((Entity)event.getEntity()).getType().getName(), currentItem))
			{
	  		  // getKiller is null unless a player dealt the killing blow, so mob or environment
	  		  // deaths are skipped.
	  		  if(((LivingEntity)event.getEntity()).getKiller() != null)
	  		  {
					PlayerDataManager.getInstance().setData((OfflinePlayer) ((LivingEntity)event.getEntity()).getKiller(), "stats.game", ((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) ((LivingEntity)event.getEntity()).getKiller(), "stats.game")).doubleValue() + 1);
					
					if(((Number)PlayerDataManager.getInstance().getData((OfflinePlayer) ((LivingEntity)event.getEntity()).getKiller(), "stats.game")).doubleValue() >= ((Number)currentAmount).doubleValue())
		  				 ((List)winners).add(((CommandSender)((LivingEntity)event.getEntity()).getKiller()).getName());
	  		  		}
			}
		}
	}
	
	/**
	 * Adds the player when the chat text exactly equals any entry of "<key>.A", including case and
	 * spacing. A message equal to two listed answers adds the name twice.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onChat(org.bukkit.event.player.AsyncPlayerChatEvent event) throws Exception
	{
		if(checkEquals(currentChallenge, "trivia"))
		{
			for(Object answer : (List)getInstance().getConfig().get(String.valueOf(currentItem)+".A"))
				if(checkEquals(event.getMessage(), String.valueOf(answer)))
					((List)winners).add(((CommandSender)event.getPlayer()).getName());
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onJoin(org.bukkit.event.player.PlayerJoinEvent event) throws Exception
	{
		// Seeds every counter with 0 on a player's first join, which is detected by the absence of
		// stats.total. This lets the Number casts in the handlers and the closing task succeed.
		if(PlayerDataManager.getInstance().getData((OfflinePlayer) event.getPlayer(), "stats.total") == null)
		{
			PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.total", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.consume", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.blockbreak", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.dropitem", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.fish", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.craft", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.forge", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.kill", Double.parseDouble("0"));
  		  	PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.trivia", Double.parseDouble("0"));
		}
		
		// Progress from an earlier session is cleared on every join.
		PlayerDataManager.getInstance().setData((OfflinePlayer) event.getPlayer(), "stats.game", Double.parseDouble("0"));
	}
	
	/**
	 * Returns false when either side is null. Two Numbers are compared as doubles, so the Long 3
	 * equals the Double 3.0. Anything else uses equals, so the String "3" does not equal the
	 * Integer 3.
	 */
	public static boolean checkEquals(Object first, Object second)
	{
		if(first==null||second==null)
			return false;
		
		if((first instanceof Number)&&(second instanceof Number))
			return ((Number)first).doubleValue() == ((Number)second).doubleValue();
		
		return first.equals(second);
	}
}

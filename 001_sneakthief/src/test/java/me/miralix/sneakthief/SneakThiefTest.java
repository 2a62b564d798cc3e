/*
 * Drives Sneak Thief end to end against stub Bukkit classes. Each test builds a fresh server
 * through start, which places a sneaking thief beside a victim, enables any hook plugins first,
 * writes the chosen config.yml, and then loads and enables the plugin from the classes folder.
 * Steals are simulated by firing PlayerInteractEntityEvent through the plugin manager, and moves
 * and closes go through the stub player, so every reaction comes from the plugin's listeners.
 * Results are read from open inventories, health, messages sent, the plugin's stealingplayers map
 * and a static capture of the Minecraft logger, which clearLog empties before each test.
 */
package me.miralix.sneakthief;

import static org.junit.Assert.*;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.Before;
import org.junit.Test;

/*
 * Sneak Thief as the server runs it: loaded from plugin.yml, enabled, handed events.
 */
public class SneakThiefTest {
	/**
	 * A failure-percent of 0 makes every attempt succeed and 100 makes every attempt fail, so no
	 * test depends on chance.
	 */
	static final String SURE = "pickpocket:\n  failure-percent: 0\n", FAIL = "pickpocket:\n  failure-percent: 100\n";
	static List<String> log = new ArrayList<String>();
	static {
		// The handler is added once when the class loads, so the list is static; anything logged
		// to the Minecraft logger by any test lands here until clearLog runs.
		Logger.getLogger("Minecraft").addHandler(new Handler(){
			public void publish(LogRecord record){
				log.add(record.getMessage());
			}
			public void flush(){
			}
			public void close(){
			}
		});
	}
	/**
	 * Relative to the working directory, and shared by every test; start deletes config.yml here
	 * before each load.
	 */
	File folder = new File("plugins", "Sneak Thief");
	World world = new World();
	Server server;
	PluginManager plugins;
	Player thief, victim;

	@Before
	public void clearLog(){
		log.clear();
	}

	/*
	 * A new server with a sneaking thief and a victim one block away, the given plugins
	 * enabled, then Sneak Thief with the given config.yml (null: the jar's).
	 */
	Main start(String config, Plugin... first) throws Exception {
		// A new Server is made and set on Bukkit each time, so stub calls such as teleport and
		// closeInventory fire their events into this run's plugin manager.
		Bukkit.setServer(server = new Server());
		plugins = server.getPluginManager();
		// The thief at x 0 and the victim at x 1 are one block apart, inside the default
		// player-distance of 5.
		thief = join("Thief", 0);
		victim = join("Victim", 1);
		// These plugins are already enabled when Sneak Thief enables and looks for its hooks.
		for(Plugin plugin : first){
			plugins.enablePlugin(plugin);
		}
		File file = new File(folder, "config.yml");
		// The file is deleted even when config is null, so that case makes Sneak Thief write the
		// jar's defaults afresh.
		file.delete();
		if(config != null){
			folder.mkdirs();
			Files.write(file.toPath(), config.getBytes("UTF-8"));
		}
		// The cast needs the main class named in plugin.yml to be Main.
		Main main = (Main) plugins.loadPlugin(new File("classes"));
		plugins.enablePlugin(main);
		return main;
	}

	Player join(String name, int x){
		Player player = server.addPlayer(name, new Location(world, x, 64, 0));
		// Both sneaking and the cansteal permission are needed to steal, as the no-sneak and
		// no-permission cases show.
		player.setSneaking(true);
		player.addPermission("sneakthief.pickpocket.cansteal");
		return player;
	}

	void steal(Player player, Player from){
		plugins.callEvent(new PlayerInteractEntityEvent(player, from));
	}

	@Test
	public void enableWritesTheJarsConfigAndTakesEditsNextTime() throws Exception {
		start(null);
		YamlConfiguration written = YamlConfiguration.loadConfiguration(new File(folder, "config.yml"));
		assertEquals(5, written.getInt("pickpocket.player-distance", 0));
		assertEquals(50, written.getInt("pickpocket.failure-percent", 0));
		assertEquals(2, written.getInt("pickpocket.damage-on-failure", 0));

		// With every attempt failing and damage-on-failure at 7, the thief goes from 20 to 13
		// health.
		start(FAIL + "  damage-on-failure: 7\n");
		steal(thief, victim);
		assertEquals(13, thief.getHealth());

		// With player-distance 30, moving the victim to x 20 leaves them 20 blocks from the thief,
		// inside the limit, so the view stays open.
		start(SURE + "  player-distance: 30\n");
		steal(thief, victim);
		victim.teleport(new Location(world, 20, 64, 0));
		assertSame(victim.getInventory(), thief.getOpenInventory());
	}

	@Test
	public void sneakingThiefViewsTheInventoryOrIsHurtAndReported() throws Exception {
		start(SURE);
		steal(thief, victim);
		assertSame(victim.getInventory(), thief.getOpenInventory());
		assertEquals(Collections.emptyList(), victim.getMessages());

		start(FAIL);
		steal(thief, victim);
		assertNull(thief.getOpenInventory());
		// 18 is 20 minus the default damage-on-failure of 2.
		assertEquals(18, thief.getHealth());
		assertEquals(Arrays.asList("\u00a7cThief tried to steal from your inventory!"), victim.getMessages());
	}

	@Test
	public void nothingHappensWithoutSneakOrPermissionOrOnACancelledClick() throws Exception {
		start(FAIL);
		thief.setSneaking(false);
		steal(thief, victim);
		thief.setSneaking(true);
		// This player sneaks but lacks the cansteal permission.
		Player plain = server.addPlayer("Plain", new Location(world, 2, 64, 0));
		plain.setSneaking(true);
		steal(plain, victim);
		Player guarded = join("Guarded", 2);
		guarded.addPermission("sneakthief.pickpocket.nosteal");
		steal(thief, guarded);
		PlayerInteractEntityEvent click = new PlayerInteractEntityEvent(thief, victim);
		click.setCancelled(true);
		plugins.callEvent(click);
		// FAIL would have cost 2 health had any of the four attempts gone ahead.
		assertEquals(20, thief.getHealth());
		assertEquals(20, plain.getHealth());
		assertEquals(Collections.emptyList(), victim.getMessages());
		assertEquals(Collections.emptyList(), guarded.getMessages());
	}

	@Test
	public void walkingApartClosesEveryFarThiefAndDropsTheOffline() throws Exception {
		Main main = start(SURE);
		// Second is at x -1, Near at 12 and Gone at 2, and each of them, like Thief, opens the
		// victim's inventory.
		Player second = join("Second", -1);
		Player near = join("Near", 12);
		Player gone = join("Gone", 2);
		steal(thief, victim);
		steal(second, victim);
		steal(gone, victim);
		steal(near, victim);
		server.removePlayer("Gone");
		// With the victim at x 10, Thief is 10 blocks away and Second 11, both past 5, so both
		// views close; Near is 2 away and stays open.
		victim.teleport(new Location(world, 10, 64, 0));
		assertNull(thief.getOpenInventory());
		assertNull(second.getOpenInventory());
		assertSame(victim.getInventory(), near.getOpenInventory());
		// Only Near is left in the victim's list: the far thieves and the offline Gone are
		// dropped, and the empty log shows that dropping Gone logs nothing.
		assertEquals(Arrays.asList("Near"), main.stealingplayers.get("Victim"));
		assertEquals(Collections.emptyList(), log);
		near.teleport(new Location(world, 20, 64, 0));
		assertNull(near.getOpenInventory());
	}

	@Test
	public void thiefClosingTheViewLeavesEveryList() throws Exception {
		Main main = start(SURE);
		Player other = join("Other", 2);
		steal(thief, other);
		// Opening the victim's inventory first closes the view of Other, because openInventory
		// closes the current view.
		steal(thief, victim);
		assertEquals(Arrays.asList("Thief"), main.stealingplayers.get("Victim"));
		thief.closeInventory();
		// Closing leaves empty lists under both victims rather than removing the keys.
		assertEquals(Collections.emptyList(), main.stealingplayers.get("Victim"));
		assertEquals(Collections.emptyList(), main.stealingplayers.get("Other"));
	}

	@Test
	public void missingHookPluginsAreReportedAndStealingGoesOn() throws Exception {
		// Both hooks are switched on in config, but neither plugin is present.
		start("general:\n  use-Residence: true\n  use-Worldguard: true\n" + SURE);
		assertTrue(log.contains("[Sneak Thief] Cannot hook into Residence. Residence plugin not found!"));
		assertTrue(log.contains("[Sneak Thief] Cannot hook into WorldGuard. WorldGuard plugin not found!"));
		steal(thief, victim);
		assertSame(victim.getInventory(), thief.getOpenInventory());
	}

	@Test
	public void residenceNoStealFlagGuardsVictimsInside() throws Exception {
		ClaimedResidence home = new ClaimedResidence(new Location(world, -5, 0, -5), new Location(world, 5, 255, 5));
		// setFlag refuses no-steal before Sneak Thief enables and accepts it afterwards, so
		// enabling registers the flag.
		assertFalse(home.getPermissions().setFlag("Victim", "no-steal", true));
		Residence residence = new Residence();
		start("general:\n  use-Residence: true\n" + SURE, residence);
		assertTrue(home.getPermissions().setFlag("Victim", "no-steal", true));
		// The residence spans -5 to 5 on x and z, so the victim is inside at x 1 and outside at x
		// 8.
		Residence.getResidenceManager().addResidence(home);
		steal(thief, victim);
		assertNull(thief.getOpenInventory());
		victim.teleport(new Location(world, 8, 64, 0));
		steal(thief, victim);
		assertSame(victim.getInventory(), thief.getOpenInventory());

		// Enabling Residence again must make Sneak Thief log its hook message a second time.
		plugins.enablePlugin(residence);
		assertEquals(2, Collections.frequency(log, "[SneakThief] Hooked into Residence!"));
	}
}

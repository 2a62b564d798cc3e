/*
 * Drives Sneak Thief end to end against stub Bukkit classes, with the pickpocket settings in their
 * own pickpocket.yml beside config.yml. Each test calls start, which builds a fresh server with a
 * sneaking thief one block from a victim, enables any hook plugins first, writes or deletes both
 * files through write, and then loads and enables the plugin from the classes folder. Steals fire
 * PlayerInteractEntityEvent, and moves and closes go through the stub player so that the plugin's
 * listeners react. Results are read from open inventories, health, messages, the static Pickpocket
 * state and a capture of the Minecraft logger that is cleared before each test.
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

import me.miralix.sneakthief.locale.Messenger;
import me.miralix.sneakthief.pickpocket.Pickpocket;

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
	 * These strings are written to pickpocket.yml, not config.yml; a failure-percent of 0 makes
	 * every attempt succeed and 100 makes every attempt fail.
	 */
	static final String SURE = "pickpocket:\n  failure-percent: 0\n", FAIL = "pickpocket:\n  failure-percent: 100\n";
	static List<String> log = new ArrayList<String>();
	static {
		// Added once per class load, so the list is static and collects from every test until
		// clearLog empties it.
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
	 * enabled, then Sneak Thief with the given config.yml and pickpocket.yml (null: the jar's).
	 */
	void start(String config, String pickpocket, Plugin... first) throws Exception {
		// A new Server is set on Bukkit each time, so stub calls such as teleport and
		// closeInventory reach this run's plugin manager.
		Bukkit.setServer(server = new Server());
		plugins = server.getPluginManager();
		thief = join("Thief", 0);
		victim = join("Victim", 1);
		// These plugins are already enabled when Sneak Thief enables and looks for its hooks.
		for(Plugin plugin : first){
			plugins.enablePlugin(plugin);
		}
		// Both files are rewritten or removed on every start, so nothing carries over from an
		// earlier start.
		write("config.yml", config);
		write("pickpocket.yml", pickpocket);
		plugins.enablePlugin(plugins.loadPlugin(new File("classes")));
	}

	void write(String name, String text) throws Exception {
		File file = new File(folder, name);
		// A null text leaves the file absent, so the plugin has to write its own copy.
		file.delete();
		if(text != null){
			folder.mkdirs();
			Files.write(file.toPath(), text.getBytes("UTF-8"));
		}
	}

	Player join(String name, int x){
		Player player = server.addPlayer(name, new Location(world, x, 64, 0));
		player.setSneaking(true);
		player.addPermission("sneakthief.pickpocket.cansteal");
		return player;
	}

	void steal(Player player, Player from){
		plugins.callEvent(new PlayerInteractEntityEvent(player, from));
	}

	@Test
	public void enableWritesItsFilesAndReadsThePickpocketValues() throws Exception {
		// The file is removed first, so its existence afterwards proves that enabling writes
		// lockpicking.yml as well.
		new File(folder, "lockpicking.yml").delete();
		start(null, null);
		YamlConfiguration written = YamlConfiguration.loadConfiguration(new File(folder, "pickpocket.yml"));
		List<Object> values = new ArrayList<Object>();
		for(String key : new String[]{"player-distance", "failure-percent", "damage-on-failure", "alert-player", "cooldown", "max-stacks"}){
			values.add(written.get("pickpocket." + key));
		}
		// The defaults written, in key order: distance 5, failure 50, damage 2, alerts on,
		// cooldown 5, max-stacks 3.
		assertEquals(Arrays.<Object>asList(5, 50, 2, true, 5, 3), values);
		assertTrue(new File(folder, "config.yml").exists());
		assertTrue(new File(folder, "lockpicking.yml").exists());

		start(null, "pickpocket:\n  player-distance: 3\n");
		// A player-distance of 3 is kept squared, 3 × 3 = 9, in a static field that holds whatever
		// the last enable read.
		assertEquals(9, Pickpocket.maxdistancesquared);
	}

	@Test
	public void stealingOrFailingAlertsTheVictimUnlessAlertingIsOff() throws Exception {
		start(null, SURE);
		steal(thief, victim);
		assertSame(victim.getInventory(), thief.getOpenInventory());
		// A success alerts the victim too, not only a failure.
		assertEquals(Arrays.asList("\u00a7cThief is stealing from your inventory!"), victim.getMessages());

		start(null, FAIL);
		steal(thief, victim);
		assertNull(thief.getOpenInventory());
		// 18 is 20 minus the default damage of 2.
		assertEquals(18, thief.getHealth());
		assertEquals(Arrays.asList("\u00a7cThief tried to steal from your inventory!"), victim.getMessages());

		// Turning alert-player off does not stop the damage: the fresh thief still drops from 20
		// to 18.
		start(null, FAIL + "  alert-player: false\n");
		steal(thief, victim);
		assertEquals(18, thief.getHealth());
		start(null, SURE + "  alert-player: false\n");
		steal(thief, victim);
		assertSame(victim.getInventory(), thief.getOpenInventory());
		assertEquals(Collections.emptyList(), victim.getMessages());
	}

	@Test
	public void aFailureMakesTheThiefWaitUnlessTheCooldownIsZero() throws Exception {
		start(null, FAIL);
		steal(thief, victim);
		// The second attempt comes within the default 5-second cooldown, so it is refused with a
		// wait message and deals no second damage.
		steal(thief, victim);
		assertEquals(18, thief.getHealth());
		assertEquals(Arrays.asList("\u00a7cYou need to wait 5 seconds!"), thief.getMessages());

		start(null, FAIL + "  cooldown: 0\n");
		steal(thief, victim);
		steal(thief, victim);
		// With a cooldown of 0 both failures land: 20 − 2 − 2 = 16, and no wait message is sent.
		assertEquals(16, thief.getHealth());
		assertEquals(Collections.emptyList(), thief.getMessages());
	}

	@Test
	public void nothingHappensWithoutSneakOrPermissionOrOnACancelledClick() throws Exception {
		start(null, SURE);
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
		// None of the four attempts may open a view or alert the victim.
		assertNull(thief.getOpenInventory());
		assertNull(plain.getOpenInventory());
		assertEquals(Collections.emptyList(), victim.getMessages());
	}

	@Test
	public void walkingApartClosesTheFarThiefOnlyAndDropsTheOffline() throws Exception {
		start(null, SURE);
		Player near = join("Near", 12);
		steal(thief, victim);
		steal(near, victim);
		// With the victim at x 10, Thief is 10 blocks away, past the default 5, and Near is 2
		// away.
		victim.teleport(new Location(world, 10, 64, 0));
		assertNull(thief.getOpenInventory());
		assertSame(victim.getInventory(), near.getOpenInventory());
		// Near at x 20 is 10 blocks from the victim, so that view closes too.
		near.teleport(new Location(world, 20, 64, 0));
		assertNull(near.getOpenInventory());
		steal(thief, victim);
		// Thief goes offline after trying again, and the victim's next move must pass without
		// anything being logged.
		server.removePlayer("Thief");
		victim.teleport(new Location(world, 11, 64, 0));
		assertEquals(Collections.emptyList(), log);
	}

	@Test
	public void closingTheViewStartsTheCooldown() throws Exception {
		start(null, SURE);
		steal(thief, victim);
		// Closing the view also starts the cooldown, so the next steal is refused with the wait
		// message.
		thief.closeInventory();
		steal(thief, victim);
		assertNull(thief.getOpenInventory());
		assertEquals(Arrays.asList("\u00a7cYou need to wait 5 seconds!"), thief.getMessages());
		// The victim closing their own inventory fires a close event with no thief behind it, and
		// it must log nothing.
		victim.openInventory(victim.getInventory());
		victim.closeInventory();
		assertEquals(Collections.emptyList(), log);
	}

	@Test
	public void reloadTakesAnEditedPickpocketFileAndSaveWritesItBack() throws Exception {
		start(null, SURE);
		write("pickpocket.yml", FAIL);
		// pickpocket.yml was edited on disk after enable, and reloadConfiguration must pick up
		// FAIL without a restart.
		Main.getPickpocket().reloadConfiguration();
		steal(thief, victim);
		assertEquals(18, thief.getHealth());
		File file = new File(folder, "pickpocket.yml");
		file.delete();
		// With the file deleted, saveConfiguration writes back the reloaded values held in memory,
		// so failure-percent 100 reappears.
		Main.getPickpocket().saveConfiguration();
		assertEquals(100, YamlConfiguration.loadConfiguration(file).getInt("pickpocket.failure-percent", 0));
	}

	@Test
	public void missingHookPluginsAreReportedAndStealingGoesOn() throws Exception {
		// Both hooks are switched on, but neither plugin is present.
		start("general:\n  use-Residence: true\n  use-Worldguard: true\n", SURE);
		assertTrue(log.contains("[Sneak Thief] Cannot hook into Residence. Residence plugin not found!"));
		assertTrue(log.contains("[Sneak Thief] Cannot hook into WorldGuard. WorldGuard plugin not found!"));
		steal(thief, victim);
		assertSame(victim.getInventory(), thief.getOpenInventory());
	}

	@Test
	public void residenceNoStealFlagGuardsVictimsInside() throws Exception {
		ClaimedResidence home = new ClaimedResidence(new Location(world, -5, 0, -5), new Location(world, 5, 255, 5));
		// no-steal is refused until Sneak Thief has enabled and registered it.
		assertFalse(home.getPermissions().setFlag("Victim", "no-steal", true));
		start("general:\n  use-Residence: true\n", SURE, new Residence());
		assertTrue(home.getPermissions().setFlag("Victim", "no-steal", true));
		// The residence spans -5 to 5 on x and z: the victim is inside at x 1 and outside at x 8.
		Residence.getResidenceManager().addResidence(home);
		steal(thief, victim);
		assertNull(thief.getOpenInventory());
		victim.teleport(new Location(world, 8, 64, 0));
		steal(thief, victim);
		assertSame(victim.getInventory(), thief.getOpenInventory());
	}

	@Test
	public void colourCodesBecomeChatCodes(){
		// An & code becomes the § chat code, so &c turns into §c.
		assertEquals("\u00a7cHi", Messenger.convertToColor("&cHi"));
	}
}

// The host's part: a server with two players, one Sneak Thief plugin jar loaded and enabled, one pickpocket played.
import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public class Example {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		// Set before enabling, so plugin code that reaches the server through Bukkit gets this
		// one.
		Bukkit.setServer(server);
		PluginManager plugins = server.getPluginManager();
		plugins.enablePlugin(plugins.loadPlugin(new File(args[0])));

		World world = new World();
		Player thief = server.addPlayer("Thief", new Location(world, 0, 64, 0));
		Player victim = server.addPlayer("Victim", new Location(world, 1, 64, 0));
		thief.setSneaking(true);
		thief.addPermission("sneakthief.pickpocket.cansteal");

		System.out.println("The sneaking Thief right-clicks the Victim, one block away.");
		plugins.callEvent(new PlayerInteractEntityEvent(thief, victim));
		show(thief);
		show(victim);

		System.out.println("The Victim walks 20 blocks away.");
		victim.teleport(new Location(world, 21, 64, 0));
		show(thief);
	}

	static void show(Player player){
		Inventory open = player.getOpenInventory();
		// The open inventory's holder is assumed to be a Player.
		String views = open == null ? "no inventory" : ((Player) open.getHolder()).getName() + "'s inventory";
		System.out.println(player.getName() + " views " + views + ", health " + player.getHealth() + ", messages " + player.getMessages());
	}
}

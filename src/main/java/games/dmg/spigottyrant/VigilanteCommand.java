package games.dmg.spigottyrant;

import java.util.Locale;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /vigilante follow NAME links the player to a leader; /vigilante unfollow removes the link. */
public final class VigilanteCommand implements CommandExecutor {
    private final TyrantStateManager stateManager;
    private final FollowerService followers;
    private final BukkitOnlinePlayerDirectory players;

    public VigilanteCommand(TyrantStateManager stateManager, FollowerService followers,
            BukkitOnlinePlayerDirectory players) {
        this.stateManager = stateManager;
        this.followers = followers;
        this.players = players;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        String action = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        if (action.equals("unfollow") && args.length == 1) {
            stateManager.updatePlayer(player.getUniqueId(), player.getName(), followers::unfollow);
            player.sendMessage(ChatColor.GREEN + "You no longer follow anyone.");
            return true;
        }
        if (!action.equals("follow") || args.length != 2) {
            return false;
        }
        Optional<Player> leader = players.find(args[1]);
        if (leader.isEmpty()) {
            player.sendMessage(ChatColor.RED + "No player named " + args[1] + " is online.");
            return true;
        }
        try {
            stateManager.updatePlayer(player.getUniqueId(), player.getName(),
                    current -> followers.follow(current, leader.orElseThrow().getUniqueId()));
            player.sendMessage(ChatColor.GREEN + "You now follow " + leader.orElseThrow().getName() + ".");
        } catch (IllegalArgumentException refused) {
            player.sendMessage(ChatColor.RED + refused.getMessage());
        }
        return true;
    }
}

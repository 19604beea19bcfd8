/*
 * Dispatches the player command by its lower-cased first argument. The services compute new
 * GameState or PlayerState values without storing them, and this class writes them back with
 * updateGame, updatePlayer or updatePlayers. It then applies the Bukkit side effects: ability
 * items, the Tyrant presentation and messages. A console sender gets a message and true, so no
 * usage line is shown. A missing argument becomes the empty action and falls through to default,
 * which returns false.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tyrant for players: item recovers lost ability items, buy spends progression on an unlock,
 * assign hands a class to a player, intel gathers roster intelligence, optout leaves the game for
 * a while and relinquish gives up the Tyrant role. A false result shows the usage line.
 */
public final class TyrantCommand implements CommandExecutor {
    /** The nil UUID names no player, so an unknown name is reported as UNKNOWN_PLAYER. */
    private static final UUID NOBODY = new UUID(0, 0);

    private final TyrantStateManager stateManager;
    private final TyrantProgressionService progression;
    private final ClassAssignmentService assignments;
    private final BukkitOnlinePlayerDirectory players;
    private final Clock clock;
    private final ParticipationService participation;
    private final RoleRelinquishmentService relinquishment;
    private final TyrantPresentation presentation;
    private final AbilityItemService items;
    private final TyrantAbilityService abilities;

    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
            ClassAssignmentService assignments, BukkitOnlinePlayerDirectory players, Clock clock,
            ParticipationService participation, RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation, AbilityItemService items, TyrantAbilityService abilities) {
        this.stateManager = stateManager;
        this.progression = progression;
        this.assignments = assignments;
        this.players = players;
        this.clock = clock;
        this.participation = participation;
        this.relinquishment = relinquishment;
        this.presentation = presentation;
        this.items = items;
        this.abilities = abilities;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        String action = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        Instant now = clock.instant();
        switch (action) {
            // The stored state is fetched by UUID and passed with the player to recover.
            case "item" -> items.recover(player, stateManager.player(player.getUniqueId(), player.getName()));
            case "buy" -> {
                // A wrong argument count returns false, so Bukkit shows the usage line.
                if (args.length != 2) {
                    return false;
                }
                buy(player, args[1]);
            }
            case "assign" -> {
                if (args.length != 3) {
                    return false;
                }
                assign(player, args[1], args[2], now);
            }
            case "intel" -> intelligence(player, now);
            case "optout" -> {
                // A Tyrant who opts out first gives up the role through relinquish. If that is
                // refused, for example while the game is not running, only its message is sent and
                // the opt-out below is still stored.
                if (stateManager.game().tyrantId().equals(Optional.of(player.getUniqueId()))) {
                    relinquish(player, now);
                }
                // The opt-out applies to the current stored state, and the confirmation is sent in
                // every case.
                stateManager.updatePlayer(player.getUniqueId(), player.getName(),
                        current -> participation.optOut(current, now));
                player.sendMessage(ChatColor.GREEN + "You have opted out of the Tyrant game.");
            }
            case "relinquish" -> relinquish(player, now);
            default -> {
                return false;
            }
        }
        return true;
    }

    private void buy(Player player, String name) {
        TyrantUnlock unlock;
        try {
            // The name is upper-cased before valueOf, so "strength" matches STRENGTH; an unknown
            // name ends the purchase with a message.
            unlock = TyrantUnlock.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            player.sendMessage(ChatColor.RED + "Unknown unlock; choose assassin, fixer, tamer, strength or resistance.");
            return;
        }
        try {
            // A refused purchase arrives here as IllegalStateException thrown from inside the
            // update, and its message is shown in red.
            stateManager.updateGame(game -> progression.purchase(game, player.getUniqueId(), unlock));
            // The remaining progression is read after the update, so it shows the balance once the
            // cost is spent.
            player.sendMessage(ChatColor.GREEN + "Unlocked " + unlock.name().toLowerCase(Locale.ROOT)
                    + ". Progression left: " + stateManager.game().progression() + ".");
        } catch (IllegalStateException refused) {
            player.sendMessage(ChatColor.RED + refused.getMessage());
        }
    }

    private void assign(Player player, String targetName, String className, Instant now) {
        // The lookup uses an exact name match and finds online players only.
        Optional<Player> target = players.find(targetName);
        TyrantClass tyrantClass;
        try {
            tyrantClass = TyrantClass.valueOf(className.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            // An unknown class name is passed on as null instead of ending the command, so the
            // service decides the status.
            tyrantClass = null;
        }
        ClassAssignmentResult result = assignments.assign(stateManager.game(), stateManager.players(),
                player.getUniqueId(), target.map(Player::getUniqueId).orElse(NOBODY), tyrantClass, now);
        String name = target.map(Player::getName).orElse(targetName);
        // The switch expression covers every ClassAssignmentStatus constant, so adding a constant
        // stops this from compiling until a message is added.
        String message = switch (result.status()) {
            // The class name is echoed as the player typed it, lower-cased.
            case ASSIGNED -> name + " is now your " + className.toLowerCase(Locale.ROOT) + ".";
            case GAME_NOT_RUNNING -> "The Tyrant game is not running.";
            case NOT_TYRANT -> "Only the Tyrant can assign classes.";
            case INVALID_CLASS -> "Unknown class; choose assassin, fixer or tamer.";
            case CLASS_NOT_UNLOCKED -> "That class is not unlocked yet; buy it with /tyrant buy.";
            case UNKNOWN_PLAYER -> "No player named " + targetName + " is online.";
            case TARGET_IS_TYRANT -> "The Tyrant cannot take a class.";
            case TARGET_OPTED_OUT -> name + " has opted out of the game.";
        };
        // Any status other than ASSIGNED stores nothing and only sends the red message.
        if (result.status() != ClassAssignmentStatus.ASSIGNED) {
            player.sendMessage(ChatColor.RED + message);
            return;
        }
        stateManager.updatePlayers(result.players());
        // The former holder is classless now, so every bound item they carry is taken away.
        result.previousHolder().flatMap(players::find).ifPresent(previous -> {
            items.removeAll(previous);
            previous.sendMessage(ChatColor.RED + "The Tyrant took your class away.");
        });
        // This relies on ASSIGNED never coming with NOBODY; an absent target here throws
        // NoSuchElementException.
        Player holder = target.orElseThrow();
        // The holder's new state is taken from the result map, which is the same map just stored.
        PlayerState state = result.players().get(holder.getUniqueId());
        // Items invalid for the new state are removed before recover hands out the ones the stored
        // state calls for.
        items.removeInvalid(holder, state);
        items.recover(holder, state);
        holder.sendMessage(ChatColor.GOLD + "The Tyrant made you the " + className.toLowerCase(Locale.ROOT) + ".");
        player.sendMessage(ChatColor.GREEN + message);
    }

    private void intelligence(Player player, Instant now) {
        IntelligenceResult result = abilities.rosterIntelligence(stateManager.game(),
                stateManager.player(player.getUniqueId(), player.getName()), stateManager.players().values(), now);
        // The failure is reported by the status name lower-cased, so COOLDOWN shows as "Ability
        // unavailable: cooldown."
        if (result.status() != AbilityUseStatus.ACTIVATED) {
            player.sendMessage(ChatColor.RED + "Ability unavailable: "
                    + result.status().name().toLowerCase(Locale.ROOT) + '.');
            return;
        }
        // Storing the returned copy is what starts the cooldown; without this the ability could be
        // used again at once.
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> result.tyrant());
        player.sendMessage(ChatColor.GOLD + "Roster intelligence: " + result.memberCount() + " vigilantes.");
    }

    private void relinquish(Player player, Instant now) {
        try {
            // The successor is computed from the stored game, players and online ids, and stored
            // only if relinquish does not throw.
            GameState next = relinquishment.relinquish(stateManager.game(), stateManager.players().values(),
                    players.onlineIds(), player.getUniqueId(), now);
            stateManager.updateGame(current -> next);
            player.sendMessage(ChatColor.GREEN + "You gave up the Tyrant role.");
            // show retags the player list and announces the successor once that successor is
            // online.
            presentation.show(next);
        } catch (IllegalStateException refused) {
            player.sendMessage(ChatColor.RED + refused.getMessage());
        }
    }
}

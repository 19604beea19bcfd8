// Example server for the Spigot server stand-in: it does the host's part for trying the plug-in by
// hand. It loads plugin.yml, enables the plug-in, then reads typed lines from standard input and
// prints every message a player or the console receives.
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

public final class ExampleServer {
    public static final String USAGE = "Lines: join NAME | quit NAME | cmd NAME COMMAND [ARGS] | console COMMAND [ARGS]"
            + " | hold NAME SLOT | rightclick NAME [ENTITYTYPE] | jump NAME | move NAME X Y Z | hit A B"
            + " | die NAME [KILLER] | drop NAME SLOT | store NAME SLOT [key] | place NAME | give NAME MATERIAL [COUNT]"
            + " | drink NAME EFFECT SECONDS | inv NAME | effects NAME | list | tick N | stop";
    private final Server server;
    private final JavaPlugin plugin;
    private final World world;
    private final Inventory chest = new Inventory(27);
    private final Map<String, Player> offline = new HashMap<>();

    @SuppressWarnings("unchecked")
    public ExampleServer(File pluginsFolder, PrintStream out) throws IOException, ReflectiveOperationException {
        server = new Server(out);
        world = server.getWorlds().get(0);
        Map<String, Object> description;
        try (InputStream in = ExampleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, new File(pluginsFolder, name), name);
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((command, meta) ->
                server.addCommand(new PluginCommand(command, String.valueOf(meta.get("usage")), plugin)));
        server.getPluginManager().enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        ExampleServer example = new ExampleServer(new File(args.length > 0 ? args[0] : "target/server/plugins"), System.out);
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && example.handle(line); line = in.readLine()) {
            System.out.flush();
        }
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    /** Runs one typed line; returns false once the server stops. */
    public boolean handle(String line) throws InterruptedException {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w[1]);
                case "quit" -> {
                    Player player = player(w[1]);
                    server.removePlayer(player);
                    offline.put(w[1], player);
                }
                case "cmd" -> server.dispatchCommand(player(w[1]), String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
                case "console" -> server.dispatchCommand(server.getConsoleSender(), line.trim().substring(8));
                case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                case "rightclick" -> rightClick(player(w[1]), w.length > 2 ? EntityType.valueOf(w[2]) : null);
                case "jump" -> jump(player(w[1]));
                case "move" -> player(w[1]).teleport(new Location(world, Double.parseDouble(w[2]),
                        Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                // Only the event is fired: unlike a real server, the victim loses no health
                // whether or not it is cancelled.
                case "hit" -> call(new EntityDamageByEntityEvent(player(w[1]), player(w[2])));
                case "die" -> die(player(w[1]), w.length > 2 ? player(w[2]) : null);
                case "drop" -> drop(player(w[1]), Integer.parseInt(w[2]));
                case "store" -> store(player(w[1]), Integer.parseInt(w[2]), w.length > 3);
                case "drink" -> player(w[1]).addPotionEffect(new PotionEffect(PotionEffectType.valueOf(w[2]),
                        20 * Integer.parseInt(w[3]), 0, false, true, true));
                case "place" -> place(player(w[1]));
                case "give" -> {
                    for (int i = w.length > 3 ? Integer.parseInt(w[3]) : 1; i > 0; i--) {
                        if (!player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2]))).isEmpty()) {
                            say("* inventory full");
                            break;
                        }
                    }
                }
                case "inv" -> inventory(player(w[1]).getInventory());
                case "effects" -> {
                    for (PotionEffect effect : player(w[1]).getActivePotionEffects()) {
                        say("* " + effect.getType() + " level " + (effect.getAmplifier() + 1));
                    }
                }
                case "list" -> {
                    server.getOnlinePlayers().forEach(player -> say("* " + ChatColor.stripColor(player.getPlayerListName())));
                    say("* mobs: " + world.getEntities().stream().filter(LivingEntity.class::isInstance)
                            .map(Entity::getType).toList());
                }
                // Time moves only when this line is typed, unlike a real server, whose scheduler
                // keeps ticking by itself, twenty ticks a second.
                case "tick" -> server.getScheduler().tick(Long.parseLong(w[1]));
                case "stop" -> {
                    server.getPluginManager().disablePlugin(plugin);
                    return false;
                }
                default -> say(USAGE);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException exception) {
            say("? " + exception.getMessage() + "\n" + USAGE);
        }
        return true;
    }

    private void join(String name) {
        if (server.getPlayerExact(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        Player player = offline.containsKey(name) ? offline.remove(name)
                : new Player(server, name, new Location(world, 0, 0, 0));
        server.addPlayer(player);
        call(new PlayerJoinEvent(player));
    }

    private void rightClick(Player player, EntityType type) {
        if (type == null) {
            call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                    player.getInventory().getItem(EquipmentSlot.HAND), EquipmentSlot.HAND));
            return;
        }
        Entity entity = world.spawnEntity(player.getLocation(), type);
        call(new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND));
        say("* the " + type + (entity.isValid() ? " is still there" : " is gone"));
    }

    private void jump(Player player) {
        if (!player.getAllowFlight()) {
            say("* " + player.getName() + " may not fly, so the jump does nothing");
            return;
        }
        PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(player);
        if (!call(event).isCancelled()) {
            player.setFlying(true);
        }
        say("* " + player.getName() + (player.isFlying() ? " is flying" : " jumps, upward speed " + player.getVelocity().getY()));
    }

    /**
     * Unlike a real server, the killer is taken from the typed line rather than from recent
     * combat, and the player respawns at once where they stood, with no respawn screen or spawn
     * point.
     */
    private void die(Player player, Player killer) {
        player.setKiller(killer);
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(player.getInventory().getContents())
                .filter(Objects::nonNull).toList());
        call(new PlayerDeathEvent(player, drops));
        for (int i = 0; i < player.getInventory().getContents().length; i++) {
            player.getInventory().setItem(i, null);
        }
        drops.forEach(drop -> world.dropItem(player.getLocation(), drop));
        List.copyOf(player.getActivePotionEffects()).forEach(effect -> player.removePotionEffect(effect.getType()));
        player.setKiller(null);
        say("* " + player.getName() + " died and respawned; drops: " + drops);
    }

    private void drop(Player player, int slot) {
        ItemStack stack = player.getInventory().getItem(slot);
        if (stack == null) {
            say("* slot " + slot + " is empty");
            return;
        }
        player.getInventory().setItem(slot, null);
        Item item = world.dropItem(player.getLocation(), stack);
        if (call(new PlayerDropItemEvent(player, item)).isCancelled()) {
            item.remove();
            player.getInventory().setItem(slot, stack);
            say("* the drop was cancelled");
        } else {
            say("* " + stack + (item.isValid() ? " lies on the ground" : " vanished"));
        }
    }

    /** Carries the stack onto the chest, or with a key hovers the chest and presses the slot's number key. */
    private void store(Player player, int slot, boolean key) {
        ItemStack stack = player.getInventory().getItem(slot);
        if (call(new InventoryClickEvent(player, chest, null, key ? null : stack, false, key ? slot : -1)).isCancelled()) {
            say("* moving " + stack + " into the chest was cancelled");
        } else {
            player.getInventory().setItem(slot, null);
            chest.addItem(stack);
            say("* " + stack + " is in the chest");
        }
    }

    private void place(Player player) {
        ItemStack held = player.getInventory().getItem(EquipmentSlot.HAND);
        // Only the event is fired: an uncancelled place removes the held item, but no block
        // appears in the world, unlike a real server.
        if (call(new BlockPlaceEvent(held)).isCancelled()) {
            say("* placing " + held + " was cancelled");
        } else {
            player.getInventory().setItem(EquipmentSlot.HAND, null);
            say("* placed " + held);
        }
    }

    private void inventory(PlayerInventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                say("* slot " + i + ": " + contents[i]);
            }
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no online player named " + name);
        }
        return player;
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void say(String line) {
        server.println(line);
    }
}

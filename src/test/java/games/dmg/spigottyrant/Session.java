package games.dmg.spigottyrant;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import example.ExampleServer;

/** Drives the plug-in through the example server, as a person typing lines would. */
final class Session {
    /** Tyra joins alone, so the admin's random selection can only choose her. */
    static final String[] TYRANT = {"join Tyra", "console tyrantadmin start", "console tyrantadmin select"};

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ExampleServer server;

    /** Config lines, when given, replace config.yml; keys left out keep their defaults. */
    Session(Path pluginsFolder, String... config) throws Exception {
        if (config.length > 0) {
            Files.createDirectories(pluginsFolder.resolve("SpigotTyrant"));
            Files.write(pluginsFolder.resolve("SpigotTyrant/config.yml"), List.of(config));
        }
        server = new ExampleServer(pluginsFolder.toFile(), new PrintStream(out, true));
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) throws InterruptedException {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString();
    }

    TyrantStateManager state() {
        return ((SpigotTyrantPlugin) server.plugin()).stateManager();
    }

    PlayerState player(String name) {
        return state().players().values().stream().filter(p -> p.latestName().equals(name)).findFirst().orElseThrow();
    }
}

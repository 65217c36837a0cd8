package com.example.lostsdmzchanges.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the example host in a fresh game folder, and types lines into it. */
abstract class GameTest {
    @TempDir
    Path dir;
    private UnaryOperator<String> game;

    void start(String... players) throws Exception {
        game = Example.start(dir, players.length > 0 ? players : new String[]{"Alice", "Bob"});
    }

    /** Everything the lines printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.apply(line));
        return out.toString();
    }

    void write(String file, String content) throws IOException {
        Files.createDirectories(dir.resolve(file).getParent());
        Files.writeString(dir.resolve(file), content);
    }

    String read(String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    static void assertHas(String out, String... expected) {
        for (String text : expected) assertTrue(out.contains(text), () -> "expected \"" + text + "\" in:\n" + out);
    }

    static void assertLacks(String out, String unexpected) {
        assertFalse(out.contains(unexpected), () -> "did not expect \"" + unexpected + "\" in:\n" + out);
    }
}

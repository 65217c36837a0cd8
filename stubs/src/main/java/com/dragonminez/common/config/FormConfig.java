// Stand-in for DragonMineZ's form configuration: a group's forms, in file order, from
// config/dragonminez/races/<race>/forms/*.json, or else from config/dragonminez/forms/*.json.
package com.dragonminez.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

public class FormConfig {
    public static class FormData {
        private final String name;

        public FormData(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static List<FormData> getForms(String race, String group) {
        Path root = FMLPaths.CONFIGDIR.get().resolve("dragonminez");
        List<FormData> forms = read(root.resolve("races").resolve(race).resolve("forms"), group);
        return forms.isEmpty() ? read(root.resolve("forms"), group) : forms;
    }

    private static List<FormData> read(Path folder, String group) {
        if (!Files.isDirectory(folder)) return List.of();
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                try {
                    JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    if (!root.get("groupName").getAsString().equalsIgnoreCase(group)) continue;
                    List<FormData> forms = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("forms").entrySet()) {
                        JsonObject form = entry.getValue().getAsJsonObject();
                        forms.add(new FormData(form.has("name") ? form.get("name").getAsString() : entry.getKey()));
                    }
                    return forms;
                } catch (RuntimeException ignored) {
                    // A broken file holds no forms.
                }
            }
        } catch (IOException ignored) {
            // An unreadable folder holds no forms.
        }
        return List.of();
    }
}

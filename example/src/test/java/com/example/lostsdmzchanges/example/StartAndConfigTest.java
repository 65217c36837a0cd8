/*
 * Checks what start() leaves behind: a default file for each of the five configs, user edits kept,
 * bad or unknown entries dropped, the commands registered, each disabled switch switching its
 * feature off, and the fusion level maps. It also calls FusionConfig's static helpers directly,
 * without a game.
 */
package com.example.lostsdmzchanges.example;

import static com.example.lostsdmzchanges.config.FusionConfig.getFusionStatWeight;
import static com.example.lostsdmzchanges.config.FusionConfig.interpolateByLevel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.lostsdmzchanges.config.FusionConfig;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StartAndConfigTest extends GameTest {
    /**
     * The file names, without .json, that start() writes under config/lostsdmzchanges.
     */
    private static final List<String> CONFIGS = List.of("requiredeffect", "teach", "vanish", "lockon", "fusion");

    @Test
    void startWritesTheDefaultConfigsAndRegistersTheCommands() throws Exception {
        start();
        for (String name : CONFIGS) assertTrue(Files.exists(dir.resolve("config/lostsdmzchanges/" + name + ".json")), name);
        assertHas(read("config/lostsdmzchanges/vanish.json"), "\"particleWindupTicks\": 20", "\"crosshairAimTightness\": 0.93", "\"#AAAAAA\"");
        assertHas(read("config/lostsdmzchanges/fusion.json"), "\"minEarlyDefuseKeybindFusionLevel\": 5", "\"5\": 2.25");
        // Alice is not an operator, so the whitelist commands are absent from the suggestions.
        assertHas(run("Alice tab /dmz"), "suggestions: dmzteach, dmzteachtech, dmzfuse\n");
    }

    @Test
    void editedValuesAreReadUnderTheirFileNamesAndBadOrUnknownEntriesDropped() throws Exception {
        // Edited values must survive the rewrite, a colour is kept uppercased while the bad colour
        // entries are dropped, the string cooldown falls back to its default of 10, and the
        // unknown key is removed.
        write("config/lostsdmzchanges/vanish.json", """
                {"particleWindupTicks": 0, "bypassCostsInCreativeOrSpectator": false, "crosshairAimTightness": 0.5,
                 "particleColorsHex": ["#ff8800", "nope", {}], "cooldownSeconds": "ten", "unknownKey": 1}""");
        // The "x" level key is dropped, and the empty stat list and weight map fall back to
        // defaults that include "ENE".
        write("config/lostsdmzchanges/fusion.json", """
                {"fusionMultiplierByLevel": {"1": 3.0, "x": 9.0}, "fusionAffectedStats": [], "fusionStatWeights": {}}""");
        start();
        String vanish = read("config/lostsdmzchanges/vanish.json");
        assertHas(vanish, "\"particleWindupTicks\": 0", "\"bypassCostsInCreativeOrSpectator\": false",
                "\"crosshairAimTightness\": 0.5", "\"particleColorsHex\": [\n    \"#FF8800\"\n  ]", "\"cooldownSeconds\": 10");
        assertLacks(vanish, "unknownKey");
        String fusion = read("config/lostsdmzchanges/fusion.json");
        assertHas(fusion, "\"fusionMultiplierByLevel\": {\n    \"1\": 3.0\n  }", "\"ENE\"");

        // No windup, and a creative player pays.
        run("skill Alice kicontrol 1", "skill Alice sprint 1", "gamemode Alice creative");
        // With a windup of 0 the jump happens on the key press itself.
        assertHas(run("key Alice vanish"), "Alice: position 0.50 64.00 3.50", "sound: lostsdmzchanges:vanish_teleport at Alice");
        // With the creative bypass off, the vanish takes 30 ki and starts the 10-second cooldown,
        // 200 ticks.
        assertHas(run("show Alice"), "ki 70.0/100.0", "VanishCooldown 200 ticks");
    }

    @Test
    void eachDisabledSwitchTurnsItsFeatureOff() throws Exception {
        // One file per feature sets only its switch, so everything else keeps its default.
        for (String name : CONFIGS) write("config/lostsdmzchanges/" + name + ".json", "{\"disabled\": true}");
        write("config/dragonminez/forms/superform.json", """
                {"groupName": "superform", "forms": {"first": {"requiredEffect": ["minecraft:strength"]}}}""");
        start();
        assertHas(run("Alice /dmzteach Bob kicontrol"), "Unknown command");
        assertHas(run("Alice /dmzfuse Bob"), "Unknown command");
        // No position line within 30 ticks means vanish did nothing.
        assertLacks(run("skill Alice kicontrol 1", "skill Alice sprint 1", "key Alice vanish", "tick 30"), "position");
        // With requiredeffect off, first is entered although strength is missing.
        assertHas(run("forms Alice superform", "action Alice transform"), "Alice: form superform:first");
        assertLacks(run("skill Alice kisense 1", "pos Bob 0 64 40", "key Alice lockon"), "lock-on: Bob");
    }

    @Test
    void fusionLevelMapsInterpolateBetweenKeysAndClampOutsideThem() {
        Map<Integer, Double> minutes = Map.of(1, 1.0, 5, 20.0);
        assertEquals(1.0, interpolateByLevel(minutes, 1));
        // Level 3 is halfway from key 1 to key 5, so 1.0 + (20.0 - 1.0) * 0.5 = 10.5; levels
        // outside the keys take the nearest end value.
        assertEquals(10.5, interpolateByLevel(minutes, 3));
        assertEquals(1.0, interpolateByLevel(minutes, 0.5));
        assertEquals(20.0, interpolateByLevel(minutes, 7));
        assertEquals(1.775, interpolateByLevel(FusionConfig.fusionMultiplierByLevel, FusionConfig.averageFusionLevel(3, 4)), 1e-9);
        // An empty map gives 0.0.
        assertEquals(0.0, interpolateByLevel(Map.of(), 3));

        assertEquals(1.0, getFusionStatWeight("STR"));
        // Weight keys are matched by exact case, and an unlisted stat weighs 0.0.
        assertEquals(0.0, getFusionStatWeight("str"));
        assertEquals(0.0, getFusionStatWeight("LUCK"));
    }
}

package com.example.lostsdmzchanges.example;

import org.junit.jupiter.api.Test;

/** Fusions here last 60 ticks at power x2, and are unstable only when the test asks. */
class FusionTest extends GameTest {

    private void startFusing(double unstableChance, String... players) throws Exception {
        write("config/lostsdmzchanges/fusion.json", """
                {"fusionMultiplierByLevel": {"1": 2.0}, "minFusionDurationMinutesByLevel": {"1": 0.05},
                 "maxFusionDurationMinutesByLevel": {"1": 0.05}, "unstableFusionChancePercentByLevel": {"1": %s}}"""
                .formatted(unstableChance));
        start(players);
        run("skill Alice fusion 5", "skill Bob fusion 3");
    }

    @Test
    void twoPlayersFuseForATimeThenPartAgain() throws Exception {
        startFusing(0);
        run("stat Bob STR 14", "gamemode Bob creative");
        assertHas(run("Alice /dmzfuse Bob"), "result 1", "[Bob] Alice wants to fuse with you. Run /dmzfuse Alice to accept.");
        String fused = run("Bob /dmzfuse Alice");
        assertHas(fused, "result 1", "[Alice] You fused with Bob for 0.05 minutes (power x2.00).",
                "Alice: stats STR 10+38.00 SKP 10+30.00 DEF 10+30.00", "Bob: game mode spectator", "Bob: camera Alice");
        assertLacks(fused, "unstable");
        run("pos Alice 3 64 3");
        assertLacks(run("tick 59"), "ended");
        assertHas(run("tick 1"), "[Alice] Your fusion with Bob has ended.", "[Bob] Your fusion with Alice has ended.",
                "Alice: stats STR 10 SKP 10", "Bob: position 3.00 64.00 3.00", "Bob: game mode creative", "Bob: camera Bob");
    }

    @Test
    void fusionIsRefusedForOneselfNoCharacterNoSkillAnotherFusionOrDistantPowers() throws Exception {
        startFusing(0, "Alice", "Bob", "Carol");
        run("skill Carol fusion 2");
        String[][] refusals = {
                {"", "Alice /dmzfuse Alice", "You can't fuse with yourself."},
                {"character Bob no", "Alice /dmzfuse Bob", "Bob does not have a DragonMineZ character yet."},
                {"", "Bob /dmzfuse Alice", "You need a DragonMineZ character to fuse."},
                {"character Bob yes;skill Alice fusion 0", "Alice /dmzfuse Bob", "You haven't learned fusion."},
                {"", "Bob /dmzfuse Alice", "Alice hasn't learned fusion."},
                {"skill Alice fusion 5;stat Bob STR 30", "Alice /dmzfuse Bob",
                        "Your powers are too far apart to fuse with Bob (22.22% apart, at most 7.50%)."},
        };
        for (String[] refusal : refusals) {
            String out = run(refusal[0].split(";"));
            out += run(refusal[1]);
            assertHas(out, "result 0", refusal[2]);
            assertLacks(out, "wants to fuse");
        }
        run("stat Bob STR 10", "Alice /dmzfuse Bob", "Bob /dmzfuse Alice");
        assertHas(run("Carol /dmzfuse Alice"), "result 0", "Alice is already fused.");
        assertHas(run("Bob /dmzfuse Carol"), "result 0", "You are already fused.");
    }

    @Test
    void anUnstableFusionIsStrongerButShorter() throws Exception {
        startFusing(100);
        assertHas(run("Alice /dmzfuse Bob", "Bob /dmzfuse Alice"), "You fused with Bob for 0.01 minutes (power x2.20).",
                "[Bob] The fusion is unstable: stronger, but it won't last as long.", "Alice: stats STR 10+34.00");
        assertLacks(run("tick 14"), "ended");
        assertHas(run("tick 1"), "has ended");
    }

    @Test
    void theFusionEndsWhenAPlayerLeavesOrDies() throws Exception {
        startFusing(0, "Alice", "Bob", "Carol");
        run("skill Carol fusion 3", "Alice /dmzfuse Bob", "Bob /dmzfuse Alice", "leave Bob");
        assertHas(run("tick 1"), "[Alice] Your fusion with Bob has ended.", "Alice: stats STR 10 SKP 10");
        run("Carol /dmzfuse Alice", "Alice /dmzfuse Carol", "health Carol 0");
        assertHas(run("tick 1"), "[Alice] Your fusion with Carol has ended.", "Alice: game mode survival", "Alice: camera Alice");
    }

    @Test
    void theDefuseKeyEndsTheFusionEarlyFromTheMinimumFusionLevel() throws Exception {
        startFusing(0);
        assertHas(run("key Alice defuse"), "[Alice] (action bar) You are not fused.");
        run("Alice /dmzfuse Bob", "Bob /dmzfuse Alice");
        assertLacks(run("key Bob defuse"), "ended");
        assertHas(run("key Alice defuse"), "[Alice] Your fusion with Bob has ended.", "Bob: game mode survival");
    }
}

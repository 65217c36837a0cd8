/*
 * Walks vanish from the key press through the 20-tick windup to the landing, and checks its costs,
 * cooldown, refusals, how the target is chosen and where the player lands. Players are placed and
 * timed through run(), and each check reads the position, sound, particle and message lines it
 * prints.
 */
package com.example.lostsdmzchanges.example;

import org.junit.jupiter.api.Test;

/** Alice stands at z 0 facing +z, Bob 5 blocks in front of her. */
class VanishTest extends GameTest {

    /**
     * kicontrol and sprint are what each test here gives Alice before vanishing.
     */
    private void startVanishing(String... players) throws Exception {
        start(players);
        run("skill Alice kicontrol 1", "skill Alice sprint 1");
    }

    @Test
    void vanishWindsUpThenLandsBehindTheTargetForKiStaminaAndACooldown() throws Exception {
        startVanishing();
        // The key press alone prints nothing for Alice; the jump waits for the windup.
        assertLacks(run("key Alice vanish"), "Alice:");
        String windup = run("tick 20");
        assertHas(windup, "particles: 800 dragonminez:sparks");
        assertLacks(windup, "Alice: position");
        // On tick 21 Alice lands at z 3.5, facing Bob's way.
        assertHas(run("tick 1"), "Alice: position 0.50 64.00 3.50 facing 0.0 0.0", "sound: lostsdmzchanges:vanish_teleport at Alice");
        // Ki and stamina each fall by 30, and the 200-tick cooldown has 179 left, so it counts
        // from the key press.
        assertHas(run("show Alice"), "ki 70.0/100.0, stamina 70.0/100.0", "VanishCooldown 179 ticks");
    }

    @Test
    void eachFailureShowsItsMessageAndTakesNothing() throws Exception {
        startVanishing();
        // The client already holds back a request while charging.
        assertLacks(run("charging Alice yes", "key Alice vanish", "tick 21"), "Alice: position");
        // Bob behind Alice is no target, and neither is Bob behind a block.
        assertHas(run("charging Alice no", "pos Bob 0 64 -5", "key Alice vanish"), "[Alice] (action bar) No target to vanish behind.");
        assertHas(run("pos Bob 0 64 10", "block 0 65 8", "key Alice vanish"), "No target to vanish behind.");
        // Bob stands about 25 blocks out, beyond vanish's reach.
        assertHas(run("pos Bob 0 67 24.85", "key Alice vanish"), "The target is too far away to vanish behind.");
        // 29 ki or 29 stamina is one short of the 30 each vanish costs.
        assertHas(run("pos Bob 0 64 5 180", "resources Alice 29 100", "key Alice vanish"), "Not enough ki to vanish.");
        assertHas(run("resources Alice 100 29", "key Alice vanish"), "Not enough stamina to vanish.");
        // After every refusal ki and stamina are unchanged and no cooldown is set.
        assertHas(run("show Alice"), "ki 100.0/100.0, stamina 29.0/100.0\n  cooldowns:\n");
        assertLacks(run("tick 25"), "sound:");

        run("resources Alice 100 100", "key Alice vanish", "tick 21");
        assertHas(run("key Alice vanish"), "Vanish is on cooldown.");
        run("tick 200", "pos Alice 0 64 0 0", "key Alice vanish", "leave Bob");
        // Bob leaves during the windup, so the landing fails with its own message.
        assertHas(run("tick 21"), "[Alice] (action bar) Your target is gone.");
    }

    @Test
    void aLockedTargetWinsOverTheCrosshairAndCreativePaysNothing() throws Exception {
        startVanishing("Alice", "Bob", "Carol");
        run("skill Alice kisense 1", "gamemode Alice creative", "lock Alice Bob", "key Alice vanish");
        // A locked Bob is chosen over the crosshair.
        assertHas(run("tick 21"), "Alice: position 0.50 64.00 3.50");
        // Carol, further off, is nearer the crosshair's line.
        run("pos Alice 0 64 0", "lock Alice none", "key Alice vanish");
        // With no lock, Carol is picked and Alice lands behind her at z 8.5.
        assertHas(run("tick 21"), "Alice: position 0.50 64.00 8.50");
        // Creative mode pays no ki or stamina and sets no cooldown.
        assertHas(run("show Alice"), "ki 100.0/100.0, stamina 100.0/100.0\n  cooldowns:\n");
    }

    @Test
    void thePlayerLandsBehindTheWayTheTargetFacesOrAtTheNearestSafeSpot() throws Exception {
        startVanishing();
        run("pos Bob 0 64 5 90", "key Alice vanish");
        // Bob faces yaw 90, so Alice lands on his +x side, at x 1.5, and turns to his facing.
        assertHas(run("tick 21"), "Alice: position 1.50 64.00 5.50 facing 90.0 0.0");
        run("pos Alice 0 64 0 0", "block 1 65 5", "gamemode Alice creative", "key Alice vanish");
        // A block on that side sends her to the nearest free spot, x 0.5, z 5.5.
        assertHas(run("tick 21"), "Alice: position 0.50 64.00 5.50 facing 90.0 0.0");
    }
}

/*
 * Drives lock-on through game commands and checks, with the lockon.json switch on and off, how far
 * and through what a lock reaches, when a held lock drops, and how fast the camera turns. Each
 * test writes the config before start(), so the switch and settings are in place when the game
 * starts.
 */
package com.example.lostsdmzchanges.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Alice stands at z 0 facing +z with ki sense 1: DragonMineZ's own lock-on reaches 20 blocks. */
class LockOnTest extends GameTest {

    /**
     * settings goes straight after the disabled value inside the braces, so it must begin with a
     * comma; an empty string leaves only the switch.
     */
    private void startLockOn(boolean disabled, String settings) throws Exception {
        write("config/lostsdmzchanges/lockon.json", "{\"disabled\": " + disabled + settings + "}");
        start();
        run("skill Alice kisense 1");
    }

    /** Whether the lock-on key locks Bob where the lines put him. */
    private boolean locksBob(String... setup) {
        // Clearing any lock first keeps one case's lock from making the next case pass.
        run("lock Alice none");
        run(setup);
        return run("key Alice lockon").contains("lock-on: Bob");
    }

    @Test
    void activationReachesFurtherWiderAndThroughWallsOnlyWithTheSwitchOn() throws Exception {
        // Every case expects a lock exactly when the switch is on: Bob 40 blocks out, Bob 1.0 or
        // 1.5 blocks off Alice's line at 5 blocks, and Bob behind a block at z 3.
        for (boolean disabled : new boolean[]{false, true}) {
            startLockOn(disabled, "");
            assertEquals(!disabled, locksBob("pos Bob 0 64 40"), "range");
            assertEquals(!disabled, locksBob("pos Bob 1.0 64 5"), "hitbox padding");
            assertEquals(!disabled, locksBob("pos Bob 1.5 64 5"), "search box");
            assertEquals(!disabled, locksBob("pos Bob 0 64 5", "block 0 65 3"), "through a wall");
        }
    }

    @Test
    void aHeldLockSurvivesLosingSightWithTheSwitchOnButNotLeavingRange() throws Exception {
        startLockOn(false, "");
        // The key locks Bob, then the block at z 3 cuts the line of sight, yet five ticks later
        // the lock still holds.
        run("key Alice lockon", "block 0 65 3");
        assertLacks(run("tick 5"), "lock-on: none");
        // Moving Bob to z 61 drops the lock, and so does lowering Alice's ki sense to 0.
        assertHas(run("pos Bob 0 64 61", "tick 1"), "lock-on: none");
        run("pos Bob 0 64 5", "lock Alice Bob");
        assertHas(run("skill Alice kisense 0", "tick 1"), "lock-on: none");

        startLockOn(true, "");
        run("key Alice lockon", "block 0 65 3");
        assertHas(run("tick 1"), "lock-on: none");
    }

    @Test
    void theCameraTurnsTowardTheTargetAtTheConfiguredRate() throws Exception {
        startLockOn(false, ", \"cameraSmoothFactor\": 0.5");
        // Bob at x 5, z 5 lies at yaw -45 from Alice, so a factor of 0.5 turns her halfway in one
        // tick, to -22.5; with the switch off the same tick ends at -6.8.
        assertHas(run("pos Bob 5 64 5", "lock Alice Bob", "tick 1"), "Alice: position 0.00 64.00 0.00 facing -22.5 0.0");
        startLockOn(true, ", \"cameraSmoothFactor\": 0.5");
        assertHas(run("pos Bob 5 64 5", "lock Alice Bob", "tick 1"), "Alice: position 0.00 64.00 0.00 facing -6.8 0.0");
    }
}

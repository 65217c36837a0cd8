/*
 * Exercises the teaching commands: /dmzteach for leveled skills, /dmzteachtech for techniques, and
 * the operator commands that whitelist or blacklist a player to teach a name they have not
 * mastered. Each command's output is read for its result code and for the lines sent to the
 * teacher and the learner; one test restarts to show that the whitelist is stored on disk.
 */
package com.example.lostsdmzchanges.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TeachTest extends GameTest {
    /**
     * The whitelist file, which maps a player's UUID to the names they may teach.
     */
    private static final String WHITELIST = "config/lostsdmzchanges/teach-data/whitelist.json";

    @Test
    void aMasterTeachesALeveledSkill() throws Exception {
        start();
        // Alice has mastered kicontrol at 5/5, so she may teach a lower level, here 3.
        assertHas(run("skill Alice kicontrol 5 5", "Alice /dmzteach Bob kicontrol 3"),
                "result 1", "[Alice] You taught Bob \"kicontrol\" (level 3).", "[Bob] Alice taught you \"kicontrol\" (level 3).");
        assertHas(run("show Bob"), "skills: kicontrol 3/3");
    }

    @Test
    void everyRefusalIsAMessageAndResultZero() throws Exception {
        start();
        // Each refusal below uses one of these set-ups: Alice's kicontrol is 3 of 5, her
        // meditation 4 of 4, Bob is an android, and Bob already holds meditation at 4.
        run("skill Alice kicontrol 3 5", "skill Alice meditation 4 4", "skill Alice potentialunlock 2 2", "skill Bob meditation 4 4",
                "race Bob android");
        String[][] refusals = {
                {"Alice /dmzteach Bob kiwave", "\"kiwave\" is a technique (ki attack or strike combo), not a leveled skill - use /dmzteachtech <player> kiwave instead."},
                {"Alice /dmzteach Bob superform", "\"superform\" is not a teachable skill"},
                {"Alice /dmzteach Bob flying", "\"flying\" is not a teachable skill"},
                {"Alice /dmzteach Bob potentialunlock", "Bob's race cannot learn \"potentialunlock\"."},
                {"Alice /dmzteach Bob sprint", "You don't have access to \"sprint\"."},
                {"Alice /dmzteach Bob kicontrol", "You must master \"kicontrol\" (currently 3/5) before you can teach it."},
                {"Alice /dmzteach Bob meditation 5", "You can't teach level 5 of \"meditation\" - you're only level 4 yourself."},
                {"Alice /dmzteach Bob meditation", "Bob already knows \"meditation\" at least as well as that."},
        };
        // Every refusal must return 0, reach Alice only, and send nothing to Bob.
        for (String[] refusal : refusals) {
            String out = run(refusal[0]);
            assertHas(out, "result 0", "[Alice] " + refusal[1]);
            assertLacks(out, "[Bob]");
        }
        // The character checks come after the refusal loop because they remove the characters.
        assertHas(run("character Bob no", "Alice /dmzteach Bob meditation"), "Bob does not have a DragonMineZ character yet.");
        assertHas(run("character Alice no", "Alice /dmzteach Bob meditation"), "You need a DragonMineZ character to teach a skill.");
    }

    @Test
    void techniquesAreTaughtFromTheirTemplatesByThoseWhoKnowThem() throws Exception {
        start();
        assertHas(run("Alice /dmzteachtech Bob kiwave"), "result 0", "You don't know \"kiwave\", so you can't teach it.");
        assertHas(run("Alice /dmzteachtech Bob kidisc"), "\"kidisc\" is not a known technique.");
        // kicontrol is a skill, so /dmzteachtech does not know it.
        assertHas(run("Alice /dmzteachtech Bob kicontrol"), "\"kicontrol\" is not a known technique.");
        // Whitelisting herself lets Alice teach rushcombo without knowing it.
        run("op Alice 2", "Alice /dmzteachwhitelist Alice rushcombo");
        assertHas(run("Alice /dmzteachtech Bob rushcombo"), "result 1", "[Bob] Alice taught you \"rushcombo\". You can equip it to a slot to use it.");
        // Bob now knows it, and the name matches in any case while the message repeats it as
        // typed.
        assertHas(run("Bob /dmzteachtech Alice RushCombo"), "result 1", "[Bob] You taught Alice \"RushCombo\".");
        assertHas(run("Bob /dmzteachtech Alice rushcombo"), "result 0", "Alice already knows \"rushcombo\".");
        assertHas(run("show Alice"), "techniques: rushcombo");
    }

    @Test
    void aWhitelistEntryIsKeptByUuidAcrossARestartAndNeedsALevelUpToTheMax() throws Exception {
        start();
        // Without operator level 2 the whitelist command does not exist.
        assertHas(run("Alice /dmzteachwhitelist Bob kicontrol"), "Unknown command");
        run("op Alice 2");
        assertHas(run("Alice /dmzteachwhitelist Carol kicontrol"), "result 0", "Could not find a player named \"Carol\"");
        // The name is stored in lower case, which is why the lower-case repeat on the next line is
        // refused as a duplicate.
        assertHas(run("Alice /dmzteachwhitelist Bob KiControl", "Alice /dmzteachwhitelist Bob meditation"),
                "[Alice] Whitelisted Bob to teach \"KiControl\".");
        assertHas(run("Alice /dmzteachwhitelist Bob kicontrol"), "result 0", "Bob is already whitelisted to teach \"kicontrol\".");
        // The file holds one 36-character UUID key mapping to both names, in the order they were
        // added.
        assertTrue(read(WHITELIST).matches("(?s)\\{\\s*\"[0-9a-f-]{36}\": \\[\\s*\"kicontrol\",\\s*\"meditation\"\\s*]\\s*}"), read(WHITELIST));

        // A second start() reloads the whitelist from disk.
        start();
        // A whitelisted teacher without the skill must name a level.
        assertHas(run("Bob /dmzteach Alice kicontrol"), "result 0", "you must specify a level: /dmzteach <player> kicontrol <level>.");
        // Once Bob's maximum for kicontrol is set to 3, level 4 is refused and level 3 passes.
        assertHas(run("skill Bob kicontrol 1 3", "Bob /dmzteach Alice kicontrol 4"), "Level 4 exceeds the maximum level (3) for \"kicontrol\".");
        assertHas(run("Bob /dmzteach Alice kicontrol 3"), "result 1", "[Alice] Bob taught you \"kicontrol\" (level 3).");
        assertHas(run("Bob /dmzteach Alice meditation 40"), "result 1");
    }

    @Test
    void blacklistingRemovesAnEntryAndRefusesOneThatIsNotThere() throws Exception {
        start();
        run("op Alice 2", "Alice /dmzteachwhitelist Bob kicontrol");
        assertHas(run("Alice /dmzteachblacklist Bob kicontrol"), "result 1", "Removed whitelist for Bob to teach \"kicontrol\".");
        assertHas(run("Alice /dmzteachblacklist Bob kicontrol"), "result 0", "Bob is not whitelisted to teach \"kicontrol\".");
        // Removing the only entry leaves an empty object in the file.
        assertHas(read(WHITELIST), "{}");
        assertHas(run("Bob /dmzteach Alice kicontrol 1"), "You don't have access to \"kicontrol\".");
    }

    @Test
    void tabCompletionOffersTeachableSkillsTechniquesAndKnownPlayers() throws Exception {
        // Carol exists only in usercache.json, so she is suggested without being online.
        write("usercache.json", "[{\"name\": \"Carol\", \"uuid\": \"" + UUID.randomUUID() + "\"}]");
        start();
        assertHas(run("Alice tab /dmzteach Bob "), "suggestions: kicontrol, sprint, kisense, fusion, potentialunlock, meditation\n");
        // The prefix "K" matches lower-case names, so the filter ignores case.
        assertHas(run("Alice tab /dmzteach Bob K"), "suggestions: kicontrol, kisense\n");
        assertHas(run("Alice tab /dmzteachtech Bob "), "suggestions: kiblast, kiwave, rushcombo\n");
        run("op Alice 2");
        assertHas(run("Alice tab /dmzteachwhitelist "), "suggestions: Alice, Bob, Carol\n");
        // The blacklist suggests names for Carol although she was never whitelisted.
        assertHas(run("Alice tab /dmzteachblacklist Carol r"), "suggestions: rushcombo\n");
    }
}

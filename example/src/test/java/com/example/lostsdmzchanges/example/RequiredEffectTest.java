/*
 * Checks that forms listing requiredEffect can only be entered, by every route, while the player
 * has those effects, and that losing an effect drops the player to the base form. Each test writes
 * DragonMineZ form files before start(), then gives Alice form groups and drives transforms,
 * effects and ticks through run(), reading the output lines.
 */
package com.example.lostsdmzchanges.example;

import org.junit.jupiter.api.Test;

class RequiredEffectTest extends GameTest {
    /**
     * Both texts are matched as action-bar lines addressed to the player, which is why the checks
     * prefix them with "[Alice] ".
     */
    private static final String BLOCKED = "(action bar) You do not meet the requirements to enter this form.";
    private static final String REVERTED = "(action bar) Your form becomes unstable without the required effect, and you revert to your base form.";

    private void startWithForms() throws Exception {
        // second_key shows that the output uses the form's name field, Second, and that a blank
        // entry in requiredEffect does not block entry once strength is held; fourth names an
        // effect that does not exist.
        write("config/dragonminez/forms/superform.json", """
                {"groupName": "SuperForm", "forms": {
                  "first": {},
                  "second_key": {"name": "Second", "requiredEffect": ["minecraft:strength", "  "]},
                  "third": {"requiredEffect": ["minecraft:speed"]},
                  "fourth": {"requiredEffect": ["minecraft:made_up"]}}}""");
        // x1 needs night vision and x2 needs nothing, so the stack checks cover both a blocked
        // step and a free one.
        write("config/dragonminez/forms/stackform.json", """
                {"groupName": "stackform", "forms": {"x1": {"requiredEffect": ["minecraft:night_vision"]}, "x2": {}}}""");
        start();
        run("forms Alice superform stackform");
    }

    @Test
    void everyWayIntoAFormNeedsItsEffects() throws Exception {
        startWithForms();
        // first needs nothing, so the first transform succeeds and the second one meets Second's
        // strength requirement.
        assertHas(run("action Alice transform"), "Alice: form superform:first");
        assertHas(run("action Alice transform"), "[Alice] " + BLOCKED);
        assertHas(run("action Alice instant"), "[Alice] " + BLOCKED);
        assertHas(run("effect Alice minecraft:strength 1000", "action Alice transform"), "Alice: form superform:Second");
        assertHas(run("action Alice instant"), "[Alice] " + BLOCKED);
        // instant can skip ahead: with strength and speed it lands on third.
        assertHas(run("effect Alice minecraft:speed 1000", "action Alice instant"), "Alice: form superform:third");
        // A missing effect id gives its own message rather than the plain refusal.
        assertHas(run("action Alice transform"), "This form requires an effect that could not be found: minecraft:made_up");
        // Descending into Second is checked too, so removing strength blocks the way down.
        assertHas(run("effect Alice minecraft:strength remove", "action Alice descend"), "[Alice] " + BLOCKED);
        assertHas(run("effect Alice minecraft:strength 1000", "action Alice descend"), "Alice: form superform:Second");

        assertHas(run("action Alice stack"), "[Alice] " + BLOCKED);
        assertHas(run("action Alice instantstack"), "[Alice] " + BLOCKED);
        assertHas(run("effect Alice minecraft:night_vision 1000", "action Alice stack"), "Alice: stack form stackform:x1");
        assertHas(run("action Alice instantstack"), "Alice: stack form stackform:x2");
        assertHas(run("effect Alice minecraft:night_vision remove", "action Alice descendstack"), "[Alice] " + BLOCKED);
        assertHas(run("effect Alice minecraft:night_vision 1000", "action Alice descendstack"), "Alice: stack form stackform:x1");
    }

    @Test
    void raceFilesOverrideSharedOnesAndBrokenFilesAreSkipped() throws Exception {
        // The shared file wants strength for second while the saiyan race file wants speed; since
        // strength alone is refused and speed passes, the race file wins.
        write("config/dragonminez/forms/superform.json", """
                {"groupName": "superform", "forms": {"first": {}, "second": {"requiredEffect": ["minecraft:strength"]}}}""");
        write("config/dragonminez/races/saiyan/forms/superform.json", """
                {"groupName": "superform", "forms": {"first": {}, "second": {"requiredEffect": ["minecraft:speed"]}}}""");
        // A file that is not JSON and a file without groupName must not stop the other forms from
        // loading.
        write("config/dragonminez/forms/broken.json", "{ not json");
        write("config/dragonminez/forms/nameless.json", """
                {"forms": {"first": {"requiredEffect": ["minecraft:speed"]}}}""");
        start();
        run("race Alice saiyan", "forms Alice superform", "action Alice transform", "effect Alice minecraft:strength 1000");
        assertHas(run("action Alice transform"), "[Alice] " + BLOCKED);
        assertHas(run("effect Alice minecraft:speed 1000", "action Alice transform"), "Alice: form superform:second");
    }

    @Test
    void losingARequiredEffectByExpiryOrRemovalRevertsTheForm() throws Exception {
        startWithForms();
        // Alice holds Second on a 30-tick strength effect; the stack attempt is refused because
        // night vision is missing.
        run("action Alice transform", "effect Alice minecraft:strength 30", "action Alice transform", "action Alice stack");
        // For 29 ticks nothing changes, and at tick 30 she drops straight to base rather than back
        // to first.
        assertLacks(run("tick 29"), "form superform:first");
        assertHas(run("tick 1"), "[Alice] " + REVERTED, "Alice: form base");

        run("effect Alice minecraft:night_vision 1000", "action Alice stack");
        // Removing the effect by command reverts a stack form at once, without waiting for a tick.
        assertHas(run("effect Alice minecraft:night_vision remove"), "[Alice] " + REVERTED, "Alice: stack form base");
    }

    @Test
    void thePollRevertsAFormHeldWithoutItsEffectsEveryHundredTicks() throws Exception {
        startWithForms();
        // setform skips the entry check, leaving Alice in Second without strength and Bob in
        // first, which needs nothing.
        run("setform Alice superform second", "setform Bob superform first");
        assertLacks(run("tick 99"), "form base");
        String out = run("tick 1");
        assertHas(out, "[Alice] " + REVERTED, "Alice: form base");
        // Only the form missing its effect reverts at the hundredth tick.
        assertLacks(out, "Bob: form base");
    }
}

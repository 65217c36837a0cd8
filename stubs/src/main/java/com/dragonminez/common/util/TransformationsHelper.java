// Stand-in for DragonMineZ's TransformationsHelper: the next and previous form in a form group's
// order, entering them, and who blocks ki-based teleports.
package com.dragonminez.common.util;

import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class TransformationsHelper {
    public static String getTransformTargetGroup(StatsData data) {
        StatsData.FormTrack form = data.getCharacter().form;
        return form.active.isEmpty() ? form.selectedGroup : form.activeGroup;
    }

    private static String stackTargetGroup(StatsData data) {
        StatsData.FormTrack stack = data.getCharacter().stack;
        return stack.active.isEmpty() ? stack.selectedGroup : stack.activeGroup;
    }

    public static FormConfig.FormData getNextAvailableForm(StatsData data) {
        return step(data, getTransformTargetGroup(data), data.getCharacter().form.active, 1);
    }

    public static FormConfig.FormData getPreviousForm(StatsData data) {
        return step(data, data.getCharacter().form.activeGroup, data.getCharacter().form.active, -1);
    }

    public static FormConfig.FormData getNextAvailableStackForm(StatsData data) {
        return step(data, stackTargetGroup(data), data.getCharacter().stack.active, 1);
    }

    public static FormConfig.FormData getPreviousStackForm(StatsData data) {
        return step(data, data.getCharacter().stack.activeGroup, data.getCharacter().stack.active, -1);
    }

    /** Enters the next form of the target group; false when there is none. */
    public static boolean enterNextForm(StatsData data) {
        FormConfig.FormData next = getNextAvailableForm(data);
        if (next == null) return false;
        data.getCharacter().form.enter(getTransformTargetGroup(data), next.getName(), true);
        return true;
    }

    public static boolean enterNextStackForm(StatsData data) {
        FormConfig.FormData next = getNextAvailableStackForm(data);
        if (next == null) return false;
        data.getCharacter().stack.enter(stackTargetGroup(data), next.getName(), true);
        return true;
    }

    /** Descends to the recorded form, else to the group's previous form, else to the base form. */
    public static void descend(StatsData.FormTrack track, FormConfig.FormData previous) {
        if (track.hasPreviousRecord) {
            track.enter(track.previousGroup, track.previous, false);
        } else {
            track.enter(previous == null ? "" : track.activeGroup, previous == null ? "" : previous.getName(), false);
        }
    }

    private static FormConfig.FormData step(StatsData data, String group, String current, int direction) {
        List<FormConfig.FormData> forms = FormConfig.getForms(data.getCharacter().getRace(), group);
        int index = -1;
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).getName().equalsIgnoreCase(current)) index = i;
        }
        int target = index + direction;
        return target >= 0 && target < forms.size() ? forms.get(target) : null;
    }

    public static boolean hasAntiKiCloak(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).map(data -> data.getStatus().hasAntiKiCloak()).orElse(false);
    }

    /** Androids have no ki to home in on. */
    public static boolean isInstantTransmissionBlocked(StatsData requester, StatsData target) {
        return target.getCharacter().getRace().equals("android");
    }
}

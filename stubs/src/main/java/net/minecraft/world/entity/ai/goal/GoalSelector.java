// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity.ai.goal;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    /** getAvailableGoals: the live set */
    public Set<WrappedGoal> m_148105_() {
        return goals;
    }

    /** By priority, each goal that can be used ticks, unless one before it took one of its flags. */
    public void tick() {
        EnumSet<Goal.Flag> taken = EnumSet.noneOf(Goal.Flag.class);
        for (WrappedGoal wrapped : goals.stream().sorted(Comparator.comparingInt(WrappedGoal::m_26012_)).toList()) {
            // Start and stop are never called here, unlike the game.
            if (Collections.disjoint(taken, wrapped.m_26015_().getFlags()) && wrapped.m_26015_().m_8036_()) {
                taken.addAll(wrapped.m_26015_().getFlags());
                wrapped.m_26015_().m_8037_();
            }
        }
    }
}

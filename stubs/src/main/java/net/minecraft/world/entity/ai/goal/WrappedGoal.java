// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity.ai.goal;

/** A goal with its priority, as the goal selector holds it. */
public class WrappedGoal {
    private final int priority;
    private final Goal goal;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** getPriority */
    public int m_26012_() {
        return priority;
    }

    /** getGoal */
    public Goal m_26015_() {
        return goal;
    }
}

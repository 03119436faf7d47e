// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** 36 main slots; slot 0 is the one in hand. */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>();

    public Inventory() {
        clearContent();
    }

    public ItemStack getSelected() {
        return f_35974_.get(0);
    }

    /** Adds to a stack of the same item, else to the first free slot after the hand. */
    public void add(ItemStack stack) {
        for (ItemStack s : f_35974_) {
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_()) {
                // Counts merge with no stack size limit, unlike Minecraft.
                s.m_41764_(s.m_41613_() + stack.m_41613_());
                return;
            }
        }
        for (int i = 1; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack);
                return;
            }
        }
    }

    public void clearContent() {
        f_35974_.clear();
        for (int i = 0; i < 36; i++) f_35974_.add(ItemStack.EMPTY);
    }
}

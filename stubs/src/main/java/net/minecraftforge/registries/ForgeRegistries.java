// Stand-in for Minecraft 1.20.1 (not the game's code): only what the mod and the stand-in host call.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla ids that the default config and a player's play need. */
public class ForgeRegistries {
    /**
     * Forge's registries hold every vanilla entry; these hold only the ids registered below.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPES = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECTS = new Registry<>();
    public static final Registry<Item> ITEMS = new Registry<>();
    public static final Registry<Block> BLOCKS = new Registry<>();

    static {
        // As in the game, the monsters and the iron golem have an attack damage attribute and the animals have none.
        for (String id : new String[]{"zombie", "husk", "skeleton", "stray", "spider", "cave_spider", "wither_skeleton", "iron_golem"}) {
            // Each of these types creates a plain PathfinderMob, whereas the game gives each mob
            // its own class, such as Zombie or Skeleton, and so do the animals below.
            ENTITY_TYPES.register(id, new EntityType<Entity>(PathfinderMob::new, Attributes.f_22277_, Attributes.f_22281_));
        }
        for (String id : new String[]{"pig", "cow", "sheep", "chicken", "horse", "donkey", "mule", "llama", "trader_llama", "mooshroom", "rabbit"}) {
            ENTITY_TYPES.register(id, new EntityType<Entity>(PathfinderMob::new, Attributes.f_22277_));
        }
        ENTITY_TYPES.register("creeper", new EntityType<Entity>(Creeper::new, Attributes.f_22277_, Attributes.f_22281_));
        ENTITY_TYPES.register("item", new EntityType<Entity>(ItemEntity::new));
        ENTITY_TYPES.register("arrow", new EntityType<Entity>(Projectile::new));
        ENTITY_TYPES.register("player", new EntityType<Entity>(LivingEntity::new));
        for (String id : new String[]{"glowing", "strength", "speed", "slowness", "resistance", "fire_resistance",
                "mining_fatigue", "poison", "weakness", "regeneration", "haste", "jump_boost", "blindness",
                "nausea", "hunger", "wither", "invisibility", "night_vision"}) {
            MOB_EFFECTS.register(id, new MobEffect());
        }
        for (String id : new String[]{"air", "iron_ingot", "gold_ingot", "emerald", "diamond", "iron_chestplate",
                "diamond_helmet", "golden_helmet", "bow", "arrow", "iron_sword", "stone", "dirt", "grass_block", "bread"}) {
            ITEMS.register(id, new Item());
        }
        BLOCKS.register("air", Blocks.AIR);
        BLOCKS.register("stone", Blocks.STONE);
        BLOCKS.register("grass_block", Blocks.GRASS_BLOCK);
        BLOCKS.register("dirt", new Block(true));
        BLOCKS.register("oak_planks", new Block(true));
        BLOCKS.register("water", Blocks.WATER);
        BLOCKS.register("lava", Blocks.f_49991_);
    }
}

/*
 * Registers the /ravents command tree when Forge fires its command registration event and sends
 * each subcommand to a static handler. Raid and mob names are read from ConfigManager's current
 * config, both for tab suggestions and for lookup, so both follow whatever config was last loaded.
 * Handlers pass the work to RaidLogic, StatisticsManager or MobBuilder, reply to the command
 * source with chat components, and return an int: 1 on success, 0 on failure, or the number of
 * raids stopped.
 */
package Vellenia.Ravents;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ravents")
public class Tcommand {
    /**
     * The config is read each time suggestions are asked for, not cached here, so a reload shows
     * new raid names at the next tab press.
     */
    private static final SuggestionProvider<CommandSourceStack> RAID_SUGGESTIONS = (ctx, builder) -> {
        for (ConfigManager.RaidConfig raid : ConfigManager.getConfig().raids) {
            // Spaces become underscores so each suggestion is a single token. executeStart compares
            // raid names in this same form, so the two replacements must stay alike.
            String raidName = raid.name.replace(" ", "_");
            builder.suggest(raidName);
        }
        return builder.buildFuture();
    };

    /**
     * Mob names are suggested exactly as written, because executeBuilder matches them exactly with
     * no underscore conversion.
     */
    private static final SuggestionProvider<CommandSourceStack> MOB_SUGGESTIONS = (ctx, builder) -> {
        for (ConfigManager.MobConfig mob : ConfigManager.getConfig().mobs) {
            builder.suggest(mob.name);
        }
        return builder.buildFuture();
    };

    /**
     * Builds one root literal with five children: start, stop, reload, builder and stats. Each
     * executes lambda unpacks its arguments from the context and forwards them to the matching
     * handler, whose int becomes the command result.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("ravents")
                .then(Commands.m_82127_("start")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("raid", StringArgumentType.greedyString())
                                .suggests(RAID_SUGGESTIONS)
                                .executes(ctx -> executeStart(ctx.getSource(), StringArgumentType.getString(ctx, "raid")))
                        )
                )
                .then(Commands.m_82127_("stop")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> executeStop(ctx.getSource()))
                )
                .then(Commands.m_82127_("reload")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> executeReload(ctx.getSource()))
                )
                .then(Commands.m_82127_("builder")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                .suggests(MOB_SUGGESTIONS)
                                .executes(ctx -> executeBuilder(ctx.getSource(), StringArgumentType.getString(ctx, "mob")))
                        )
                )
                .then(Commands.m_82127_("stats")
                        .requires(source -> source.m_6761_(0))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> executeStats(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))
                        )
                )
        );
    }

    /**
     * Prints a header and eight fixed counters, then one optional section per breakdown map. Each
     * section is a heading plus one line per map entry.
     */
    private static int executeStats(CommandSourceStack source, ServerPlayer player) {
        StatisticsManager.PlayerStats stats = StatisticsManager.getPlayerStats(player);
        // The eight counter lines are always sent, even when a value is zero, so a player with no
        // activity still gets a full list.
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.header", player.m_5446_()), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.days_survived", stats.daysSurvived), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.total_jumps", stats.totalJumps), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.total_blocks_walked", stats.totalBlocksWalked), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.total_blocks_placed", stats.totalBlocksPlaced), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.total_blocks_broken", stats.totalBlocksBroken), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.total_rmb", stats.totalRMB), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.total_lmb", stats.totalLMB), false);
        source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.total_sit", stats.totalSit), false);

        // A section is skipped entirely when its map is empty, so no bare heading appears. Entries
        // come out in the map's own iteration order.
        if (!stats.kills.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.kills"), false);
            stats.kills.forEach((entityId, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.kills.entry", entityId, count), false));
        }

        if (!stats.triggerKills.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.trigger_kills"), false);
            stats.triggerKills.forEach((key, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.trigger_kills.entry", key, count), false));
        }

        if (!stats.blocksPlaced.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.blocks_placed"), false);
            // The blocks.entry key is shared by the placed, broken and right-click block sections,
            // so changing its format changes all three.
            stats.blocksPlaced.forEach((blockId, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.blocks.entry", blockId, count), false));
        }

        if (!stats.triggerBlocksPlaced.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.trigger_blocks_placed"), false);
            stats.triggerBlocksPlaced.forEach((key, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.trigger_blocks.entry", key, count), false));
        }

        if (!stats.blocksBroken.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.blocks_broken"), false);
            stats.blocksBroken.forEach((blockId, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.blocks.entry", blockId, count), false));
        }

        if (!stats.triggerBlocksBroken.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.trigger_blocks_broken"), false);
            stats.triggerBlocksBroken.forEach((key, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.trigger_blocks.entry", key, count), false));
        }

        if (!stats.rmbItems.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.rmb_items"), false);
            // The items.entry key is used by both the right-click and left-click item lists.
            stats.rmbItems.forEach((itemId, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.items.entry", itemId, count), false));
        }

        if (!stats.triggerRMBItems.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.trigger_rmb_items"), false);
            stats.triggerRMBItems.forEach((key, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.trigger_items.entry", key, count), false));
        }

        if (!stats.rmbBlocks.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.rmb_blocks"), false);
            stats.rmbBlocks.forEach((blockId, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.blocks.entry", blockId, count), false));
        }

        if (!stats.triggerRMBBlocks.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.trigger_rmb_blocks"), false);
            stats.triggerRMBBlocks.forEach((key, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.trigger_blocks.entry", key, count), false));
        }

        if (!stats.lmbItems.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.lmb_items"), false);
            stats.lmbItems.forEach((itemId, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.items.entry", itemId, count), false));
        }

        if (!stats.triggerLMBItems.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.trigger_lmb_items"), false);
            stats.triggerLMBItems.forEach((key, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.trigger_items.entry", key, count), false));
        }

        if (!stats.triggerSit.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("commands.ravents.stats.trigger_sit"), false);
            stats.triggerSit.forEach((key, count) ->
                    source.m_288197_(() -> Component.m_237110_("commands.ravents.stats.trigger_sit.entry", key, count), false));
        }

        // The result is 1 whether or not any section was printed.
        return 1;
    }

    /**
     * Looks up the raid by name and starts it for the calling player, with a success line only if
     * RaidLogic accepted it.
     */
    private static int executeStart(CommandSourceStack source, String raidName) {
        ServerPlayer player = source.m_230896_();
        // A source with no player, such as the server console, gets an error and result 0 before
        // any lookup.
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be executed by a player"));
            return 0;
        }

        // Suggestions write spaces in raid names as underscores, so names are compared with spaces
        // written that way, and a name that has its own underscores still matches.
        String finalRaidName = raidName.replace("_", " ");
        // findFirst keeps the earliest config entry, so if "Night Raid" and "Night_Raid" both
        // exist, both typed forms reach whichever is listed first.
        ConfigManager.RaidConfig raid = ConfigManager.getConfig().raids.stream()
                .filter(r -> r.name.replace(" ", "_").equals(raidName.replace(" ", "_")))
                .findFirst()
                .orElse(null);

        if (raid == null) {
            // The error shows the typed name with underscores turned into spaces, so typing
            // "Blood_Moon" reports 'Blood Moon'.
            source.m_81352_(Component.m_237113_("Raid '" + finalRaidName + "' not found"));
            return 0;
        }

        // The player is taken from the source and passed as the raid's target, so the raid runs
        // for the operator who typed the command.
        // startRaid answers false when it refused the raid and told the player why.
        if (!RaidLogic.startRaid(player, raid, true)) return 0;
        // The success line uses the name as written in the config, not as typed.
        source.m_288197_(() -> Component.m_237113_("Raid started: " + raid.name), false);
        return 1;
    }

    /**
     * Stops every raid RaidLogic lists for the calling player.
     */
    private static int executeStop(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be executed by a player"));
            return 0;
        }

        List<RaidLogic.ActiveRaid> raids = RaidLogic.getActiveRaids(player.m_20148_());
        // The size is read before the stops run, since each stop removes its raid from this list.
        // It also becomes the command's result value, so a caller sees 0 when nothing was listed.
        int count = raids.size();
        // The loop walks a copy, so any change stop() makes to the returned list cannot disturb
        // the iteration.
        for (RaidLogic.ActiveRaid raid : new ArrayList<>(raids)) {
            raid.stop();
        }

        // With two raids listed, this prints "Stopped 2 raid(s)" and the command returns 2.
        source.m_288197_(() -> Component.m_237113_("Stopped " + count + " raid(s)"), false);
        return count;
    }

    /**
     * Checks the config file before loading it. loadConfig runs only when the error list is empty,
     * so a file with errors never reaches it.
     */
    private static int executeReload(CommandSourceStack source) {
        List<String> errors = ConfigManager.validateConfigFile();
        if (!errors.isEmpty()) {
            // Each error is sent as its own line and then a closing failure line follows, so two
            // errors give three error messages.
            for (String error : errors) {
                source.m_81352_(Component.m_237113_("Config error: " + error));
            }
            source.m_81352_(Component.m_237113_("Config reload failed due to errors"));
            return 0;
        }

        ConfigManager.loadConfig();
        // The raid count is read after loadConfig, so it reflects the file just loaded.
        source.m_288197_(() -> Component.m_237113_("Config reloaded, loaded " + ConfigManager.getConfig().raids.size() + " raids"), false);
        return 1;
    }

    /**
     * Spawns one configured mob at the calling player's position, built from a fresh spawn config
     * that carries only the mob's id.
     */
    private static int executeBuilder(CommandSourceStack source, String mobName) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be executed by a player"));
            return 0;
        }

        // The match is exact and case-sensitive, unlike raid lookup. A name typed with underscores
        // in place of spaces will not be found here.
        ConfigManager.MobConfig mobConfig = ConfigManager.getConfig().mobs.stream()
                .filter(m -> m.name.equals(mobName))
                .findFirst()
                .orElse(null);

        if (mobConfig == null) {
            source.m_81352_(Component.m_237113_("Mob '" + mobName + "' not found"));
            return 0;
        }

        // Only id is set, so every other MobSpawnConfig field keeps the value the class gives a
        // new instance.
        ConfigManager.MobSpawnConfig spawnConfig = new ConfigManager.MobSpawnConfig();
        spawnConfig.id = mobName;
        Mob mob = MobBuilder.spawnMob(player.m_284548_(), mobName, player.m_20183_(), spawnConfig, "test", false, player.m_20148_(), player.m_7755_().getString());
        // MobBuilder.spawnMob signals failure by returning null, which becomes an error message
        // and result 0.
        if (mob != null) {
            source.m_288197_(() -> Component.m_237113_("Mob spawned: " + mobName), false);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Failed to spawn mob: " + mobName));
            return 0;
        }
    }
}

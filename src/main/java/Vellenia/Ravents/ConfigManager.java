/*
 * Loads, checks and holds the raid configuration stored as ravents.json in the Forge config
 * folder. When no file exists, loadConfig writes a built-in default. Otherwise validateConfigFile
 * parses the file into a throwaway object and collects every problem as a message, and only a file
 * with no errors is deserialized again into the shared static config, which validateConfig then
 * prunes. Any error or failed read leaves an empty Config instead. The nested classes mirror the
 * JSON layout field by field and keep numbers as strings such as "3" or "3~7"; toJson and fromJson
 * convert MobSpawnConfig lists separately from the file.
 */
package Vellenia.Ravents;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class ConfigManager {
    /**
     * Resolved once when the class loads; loadConfig and validateConfigFile both read this same
     * file.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("ravents.json");
    /**
     * Null until loadConfig runs and replaced as a whole on each load, so callers of getConfig
     * must load first.
     */
    private static Config config;
    /**
     * Compact instance used only by toJson and fromJson; the file methods build their own
     * pretty-printing Gson per call.
     */
    private static final Gson GSON = new Gson();

    /**
     * Root of the JSON document, with field names as keys. Gson keeps these initial empty lists
     * when a key is absent and sets them to null only when the key is written as null.
     */
    public static class Config {
        List<MobConfig> mobs = new ArrayList<>();
        List<RaidConfig> raids = new ArrayList<>();
    }

    /**
     * A named custom mob that wave entries refer to by putting its name in their id. Validation
     * checks nbt only when it is present.
     */
    public static class MobConfig {
        String name;
        String type;
        String nbt;
    }

    /**
     * position must be "player" or "spawnpoint", and distance is a number or min~max such as
     * "7~12". Each trigger field is a list of groups, and each group is a list of trigger strings.
     * rewards has no initial value, so an absent key leaves it null and fails validation.
     */
    public static class RaidConfig {
        String name;
        String position;
        String distance;
        List<List<String>> singleTriggers = new ArrayList<>();
        List<List<String>> reTriggers = new ArrayList<>();
        List<WaveConfig> waves = new ArrayList<>();
        RewardConfig rewards;
    }

    public static class WaveConfig {
        List<MobSpawnConfig> mobs = new ArrayList<>();
    }

    public static String toJson(List<MobSpawnConfig> configs) {
        return GSON.toJson(configs);
    }

    /**
     * Null or empty text gives a fresh empty list rather than passing through Gson.
     */
    public static List<MobSpawnConfig> fromJson(String json) {
        if (json == null || json.isEmpty()) return new ArrayList<>();
        // The anonymous TypeToken subclass keeps the element type, so Gson builds MobSpawnConfig
        // objects rather than generic maps.
        Type type = new TypeToken<List<MobSpawnConfig>>() {}.getType();
        return GSON.fromJson(json, type);
    }

    /**
     * id is either a custom mob name or an entity id, and count is a number or min~max. Each
     * effect string has the form "namespace:path A B", where A and B are each a number or a range.
     * afterDeath holds the same structure again and may nest to any depth.
     */
    public static class MobSpawnConfig {
        String id;
        String count;
        List<String> effects = new ArrayList<>();
        List<String> giveEffects = new ArrayList<>();
        List<MobSpawnConfig> afterDeath = new ArrayList<>();
    }

    /**
     * items are "<item id> <count>" strings, and experience is a number or min~max.
     */
    public static class RewardConfig {
        List<String> items = new ArrayList<>();
        String experience;
    }

    /**
     * There are three outcomes. If the file is missing, the default is written and kept. If
     * validation finds any error, an empty Config is used. Otherwise the parsed file is used after
     * pruning.
     */
    public static void loadConfig() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            if (!Files.exists(CONFIG_PATH)) {
                config = createDefaultConfig();
                // The in-memory default becomes config without passing through validateConfig. If
                // writing throws, the catch below replaces it with an empty Config.
                try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) {
                    gson.toJson(config, writer);
                }
                return;
            }
            // The file is opened a second time here, and a single error of any kind rejects the
            // whole file.
            List<String> errors = validateConfigFile();
            if (!errors.isEmpty()) {
                config = new Config();
                return;
            }
            try (FileReader reader = new FileReader(CONFIG_PATH.toFile())) {
                config = gson.fromJson(reader, Config.class);
            }
            // Runs after Gson fills config, so the lists it prunes are the mutable ArrayLists Gson
            // creates.
            validateConfig();
        } catch (IOException | JsonParseException e) {
            // Also reached when writing the default file fails, which discards the default built
            // above.
            config = new Config();
        }
    }

    /**
     * Lists assigned from Arrays.asList are fixed size, so adding to them later throws
     * UnsupportedOperationException. Because loadConfig keeps this object as config directly, that
     * limit applies to the in-memory default. The strings follow the formats validateConfigFile
     * checks.
     */
    private static Config createDefaultConfig() {
        Config config = new Config();
        MobConfig milton = new MobConfig();
        milton.name = "milton";
        milton.type = "minecraft:spider";
        // SNBT text kept as a plain string. It is checked only when the file is loaded back.
        milton.nbt = "{Attributes:[{Name:\"minecraft:generic.movement_speed\",Base:0.445}],Passengers:[{id:\"minecraft:skeleton\",ArmorItems:[{},{},{},{id:\"minecraft:golden_helmet\",Count:1b}],HandItems:[{id:\"minecraft:bow\",Count:1b},{}],Attributes:[{Name:\"minecraft:generic.movement_speed\",Base:0.345}]}]}";
        MobConfig testBoss = new MobConfig();
        testBoss.name = "test_boss";
        testBoss.type = "minecraft:wither_skeleton";
        testBoss.nbt = "{Attributes:[{Name:\"minecraft:generic.max_health\",Base:50.0},{Name:\"minecraft:generic.attack_damage\",Base:8.0}],HandItems:[{id:\"minecraft:iron_sword\",Count:1b,components:{\"minecraft:enchantments\":{levels:{\"minecraft:fire_aspect\":2}}}},{}],ArmorItems:[{},{},{id:\"minecraft:iron_chestplate\",Count:1b},{}]}";
        config.mobs.add(milton);
        config.mobs.add(testBoss);
        RaidConfig divisionRaid = new RaidConfig();
        divisionRaid.name = "Division";
        divisionRaid.position = "player";
        divisionRaid.distance = "7~12";
        // Five groups with one trigger each; the grouping is kept exactly as written into the
        // JSON.
        divisionRaid.singleTriggers = Arrays.asList(
                Arrays.asList("days 8"),
                Arrays.asList("kill minecraft:zombie 25"),
                Arrays.asList("inv minecraft:iron_ingot 47"),
                Arrays.asList("inv minecraft:iron_chestplate 1"),
                Arrays.asList("inv minecraft:diamond_helmet 1")
        );
        divisionRaid.reTriggers = Arrays.asList(
                Arrays.asList("days 10")
        );
        WaveConfig divisionWave1 = new WaveConfig();
        MobSpawnConfig divisionZombieWave1 = new MobSpawnConfig();
        divisionZombieWave1.id = "minecraft:zombie";
        // A range count: "3~7" matches the min~max form.
        divisionZombieWave1.count = "3~7";
        divisionZombieWave1.effects = Arrays.asList(
                "minecraft:glowing 0 9999",
                "minecraft:strength 1 300~400"
        );
        divisionZombieWave1.giveEffects = Arrays.asList("minecraft:slowness 1~3 4~6");


        MobSpawnConfig divisionSkeletonWave1 = new MobSpawnConfig();
        divisionSkeletonWave1.id = "minecraft:skeleton";
        divisionSkeletonWave1.count = "3~4";
        divisionSkeletonWave1.effects = Arrays.asList(
                "minecraft:glowing 0 9999",
                "minecraft:speed 1 300~400"
        );

        divisionWave1.mobs.add(divisionZombieWave1);
        divisionWave1.mobs.add(divisionSkeletonWave1);
        divisionRaid.waves.add(divisionWave1);


        WaveConfig divisionWave2 = new WaveConfig();
        MobSpawnConfig divisionWitherSkeleton = new MobSpawnConfig();
        divisionWitherSkeleton.id = "minecraft:wither_skeleton";
        divisionWitherSkeleton.count = "2";
        divisionWitherSkeleton.effects = Arrays.asList(
                "minecraft:glowing 0 9999",
                "minecraft:resistance 1 400~500"
        );
        divisionWitherSkeleton.giveEffects = Arrays.asList();


        MobSpawnConfig divisionSkeletonAfterDeath = new MobSpawnConfig();
        divisionSkeletonAfterDeath.id = "minecraft:skeleton";
        divisionSkeletonAfterDeath.count = "2";
        divisionSkeletonAfterDeath.effects = Arrays.asList(
                "minecraft:glowing 0 9999",
                "minecraft:strength 1 200~300"
        );
        // The two skeletons nest inside the wither skeleton entry rather than being a separate
        // wave entry.
        divisionWitherSkeleton.afterDeath = Arrays.asList(divisionSkeletonAfterDeath);


        MobSpawnConfig divisionMilton = new MobSpawnConfig();
        // This refers to the custom mob name above, not a registry id, so validation resolves it
        // through the mobs list.
        divisionMilton.id = "milton";
        divisionMilton.count = "1";
        divisionMilton.effects = Arrays.asList(
                "minecraft:glowing 0 9999",
                "minecraft:fire_resistance 1 400~600"
        );
        divisionMilton.giveEffects = Arrays.asList("minecraft:mining_fatigue 1 5~7");
        divisionWave2.mobs.add(divisionWitherSkeleton);
        divisionWave2.mobs.add(divisionMilton);
        divisionRaid.waves.add(divisionWave2);


        RewardConfig divisionRewards = new RewardConfig();
        divisionRewards.items = Arrays.asList("minecraft:iron_ingot 5~12", "minecraft:emerald 15~25");
        // Validated with the same number-or-range pattern as counts.
        divisionRewards.experience = "33~220";
        divisionRaid.rewards = divisionRewards;

        config.raids.add(divisionRaid);
        return config;
    }

    /**
     * Returns every problem as a readable message, and an empty list means valid. It stops early
     * only when the file cannot be read, is not a JSON object or yields no Config. It reads the
     * file directly and never touches the static config.
     */
    public static List<String> validateConfigFile() {
        List<String> errors = new ArrayList<>();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        try (FileReader reader = new FileReader(CONFIG_PATH.toFile())) {
            // Malformed syntax throws JsonParseException here, and that exception is turned into a
            // message in the catch below.
            JsonElement json = JsonParser.parseReader(reader);


            // Rejects valid JSON with the wrong shape, such as a top-level array.
            if (!json.isJsonObject()) {
                errors.add("Config file is not a valid JSON object");
                return errors;
            }


            Config tempConfig = gson.fromJson(json, Config.class);
            if (tempConfig == null) {
                errors.add("Failed to parse config JSON");
                return errors;
            }


            // Fires only for an explicit null, because an absent key keeps the initial empty list.
            if (tempConfig.mobs == null) {
                errors.add("Mobs section is missing");
            } else {
                for (int i = 0; i < tempConfig.mobs.size(); i++) {
                    MobConfig mob = tempConfig.mobs.get(i);
                    if (mob == null) {
                        errors.add("Mob entry at index " + i + " is null");
                        continue;
                    }
                    if (mob.name == null || mob.name.isEmpty()) {
                        errors.add("Mob at index " + i + " is missing name");
                    }
                    if (mob.type == null || mob.type.isEmpty()) {
                        // A mob with no name is reported under the text "null" here.
                        errors.add("Mob '" + mob.name + "' is missing type");
                    }
                    if (mob.nbt != null) {
                        try {
                            // Any exception from this call is recorded together with its message,
                            // so one bad string does not stop the other checks.
                            TagParser.m_129359_(mob.nbt);
                        } catch (Exception e) {
                            errors.add("Mob '" + mob.name + "' has invalid NBT: " + e.getMessage());
                        }
                    }
                }
            }


            if (tempConfig.raids == null) {
                errors.add("Raids section is missing");
            } else {
                for (int i = 0; i < tempConfig.raids.size(); i++) {
                    RaidConfig raid = tempConfig.raids.get(i);
                    if (raid == null) {
                        errors.add("Raid entry at index " + i + " is null");
                        continue;
                    }
                    if (raid.name == null || raid.name.isEmpty()) {
                        errors.add("Raid at index " + i + " is missing name");
                    }
                    // The comparison is case-sensitive, so "Player" is rejected.
                    if (raid.position == null || (!raid.position.equals("player") && !raid.position.equals("spawnpoint"))) {
                        errors.add("Raid '" + raid.name + "' has invalid or missing position (must be 'player' or 'spawnpoint')");
                    }
                    // matches needs the whole string to fit. "7~12" and "10" pass, while "7 ~ 12",
                    // "-3" and "" fail.
                    if (raid.distance == null || !raid.distance.matches("\\d+|\\d+~\\d+")) {
                        errors.add("Raid '" + raid.name + "' has invalid or missing distance (format: 'number' or 'min~max')");
                    }
                    if (raid.waves == null || raid.waves.isEmpty()) {
                        errors.add("Raid '" + raid.name + "' has no waves");
                    } else {
                        for (int j = 0; j < raid.waves.size(); j++) {
                            WaveConfig wave = raid.waves.get(j);
                            if (wave == null) {
                                errors.add("Wave at index " + j + " in raid '" + raid.name + "' is null");
                                continue;
                            }
                            if (wave.mobs == null || wave.mobs.isEmpty()) {
                                errors.add("Wave at index " + j + " in raid '" + raid.name + "' has no mobs");
                                // Skipping here avoids iterating a null list; the remaining waves
                                // are still checked.
                                continue;
                            }
                            for (int k = 0; k < wave.mobs.size(); k++) {
                                MobSpawnConfig mob = wave.mobs.get(k);
                                if (mob == null) {
                                    errors.add("Mob at index " + k + " in wave " + j + " of raid '" + raid.name + "' is null");
                                    continue;
                                }
                                if (mob.id == null || mob.id.isEmpty()) {
                                    errors.add("Mob at index " + k + " in wave " + j + " of raid '" + raid.name + "' is missing id");
                                } else {
                                    // A wave mob id is accepted if it matches the name of a custom
                                    // entry in the mobs section or a registered entity type. For
                                    // example "milton" resolves through the mobs list, not the
                                    // registry. Custom names are checked first, so a custom name
                                    // also shadows any registry id spelled the same way. An id that
                                    // is no resource location at all, such as one with uppercase
                                    // letters or spaces, parses to null and is no registry id.
                                    ResourceLocation entityId = ResourceLocation.m_135820_(mob.id);
                                    boolean isValidMob = (tempConfig.mobs != null && tempConfig.mobs.stream()
                                            .anyMatch(m -> m != null && mob.id.equals(m.name))) ||
                                            (entityId != null && ForgeRegistries.ENTITY_TYPES.containsKey(entityId));
                                    if (!isValidMob) {
                                        errors.add("Mob '" + mob.id + "' in wave " + j + " of raid '" + raid.name + "' is not a valid mob ID or custom mob");
                                    }
                                }
                                // The count uses the same number-or-range rule as distance, for
                                // example "2" or "3~4".
                                if (mob.count == null || !mob.count.matches("\\d+|\\d+~\\d+")) {
                                    errors.add("Mob '" + mob.id + "' in wave " + j + " of raid '" + raid.name + "' has invalid count (format: 'number' or 'min~max')");
                                }
                                // A null list, like a null entry, is reported as an invalid effect.
                                for (String effect : mob.effects != null ? mob.effects : Arrays.asList((String) null)) {
                                    // The id needs a namespace, and single spaces separate the
                                    // parts. "minecraft:strength 1 300~400" passes, but "strength
                                    // 1 300" and "minecraft:glowing 0" fail.
                                    if (effect == null || !effect.matches("[a-zA-Z0-9_]+:[a-zA-Z0-9_]+ (\\d+|\\d+~\\d+) (\\d+|\\d+~\\d+)")) {
                                        errors.add("Mob '" + mob.id + "' in wave " + j + " of raid '" + raid.name + "' has invalid effect: " + effect);
                                    }
                                }
                                for (String giveEffect : mob.giveEffects != null ? mob.giveEffects : Arrays.asList((String) null)) {
                                    if (giveEffect == null || !giveEffect.matches("[a-zA-Z0-9_]+:[a-zA-Z0-9_]+ (\\d+|\\d+~\\d+) (\\d+|\\d+~\\d+)")) {
                                        errors.add("Mob '" + mob.id + "' in wave " + j + " of raid '" + raid.name + "' has invalid giveEffect: " + giveEffect);
                                    }
                                }
                                // Nested entries are reported with this wave's index j and the
                                // parent's id, so messages point back to the top-level wave mob.
                                validateAfterDeath(mob.afterDeath, mob.id, j, raid.name, errors, k);
                            }
                        }
                    }
                    if (raid.rewards == null) {
                        errors.add("Raid '" + raid.name + "' is missing rewards");
                    } else {
                        // An empty items list is accepted, and a null list is reported. Each item
                        // is "<item id> <count>", the count a number or min~max, as grantRewards
                        // reads it, for example "minecraft:diamond 1~3".
                        if (raid.rewards.items == null) {
                            errors.add("Raid '" + raid.name + "' rewards has no items");
                        } else {
                            for (String item : raid.rewards.items) {
                                // The first token must also parse as a resource location.
                                // "minecraft:emerald 15~25" passes, while "minecraft:emerald"
                                // without a count and "minecraft:emerald x" fail.
                                if (item == null || !item.matches("\\S+ (\\d+|\\d+~\\d+)") || ResourceLocation.m_135820_(item.split(" ")[0]) == null) {
                                    errors.add("Raid '" + raid.name + "' rewards has invalid item: " + item);
                                }
                            }
                        }
                        if (raid.rewards.experience == null || !raid.rewards.experience.matches("\\d+|\\d+~\\d+")) {
                            errors.add("Raid '" + raid.name + "' rewards has invalid experience (format: 'number' or 'min~max')");
                        }
                    }
                    // Triggers are checked even when earlier checks in this raid failed, so one
                    // pass reports every problem.
                    validateTriggers(raid.singleTriggers, "singleTriggers", raid.name, errors);
                    validateTriggers(raid.reTriggers, "reTriggers", raid.name, errors);
                }
            }

        } catch (IOException e) {
            // This also covers a file that disappears between the existence check in loadConfig
            // and this read.
            errors.add("Failed to read config file: " + e.getMessage());
        } catch (JsonParseException e) {
            errors.add("Invalid JSON syntax: " + e.getMessage());
        }
        return errors;
    }

    /**
     * Walks nested death spawns recursively, one call per nesting level. It applies the count and
     * effect formats used for wave mobs, but for ids it checks only that one is present. mobIndex
     * is the position within the parent list.
     */
    private static void validateAfterDeath(List<MobSpawnConfig> afterDeath, String parentId, int waveIndex, String raidName, List<String> errors, int mobIndex) {
        // A null list means no afterDeath mobs, as RaidLogic reads it.
        if (afterDeath == null) return;
        for (int i = 0; i < afterDeath.size(); i++) {
            MobSpawnConfig mob = afterDeath.get(i);
            if (mob == null) {
                errors.add("AfterDeath mob at index " + i + " for mob '" + parentId + "' in wave " + waveIndex + " of raid '" + raidName + "' is null");
                continue;
            }
            if (mob.id == null || mob.id.isEmpty()) {
                errors.add("AfterDeath mob at index " + i + " for mob '" + parentId + "' in wave " + waveIndex + " of raid '" + raidName + "' is missing id");
            }
            if (mob.count == null || !mob.count.matches("\\d+|\\d+~\\d+")) {
                errors.add("AfterDeath mob '" + mob.id + "' for mob '" + parentId + "' in wave " + waveIndex + " of raid '" + raidName + "' has invalid count (format: 'number' or 'min~max')");
            }
            for (String effect : mob.effects != null ? mob.effects : Arrays.asList((String) null)) {
                if (effect == null || !effect.matches("[a-zA-Z0-9_]+:[a-zA-Z0-9_]+ (\\d+|\\d+~\\d+) (\\d+|\\d+~\\d+)")) {
                    errors.add("AfterDeath mob '" + mob.id + "' for mob '" + parentId + "' in wave " + waveIndex + " of raid '" + raidName + "' has invalid effect: " + effect);
                }
            }
            for (String giveEffect : mob.giveEffects != null ? mob.giveEffects : Arrays.asList((String) null)) {
                if (giveEffect == null || !giveEffect.matches("[a-zA-Z0-9_]+:[a-zA-Z0-9_]+ (\\d+|\\d+~\\d+) (\\d+|\\d+~\\d+)")) {
                    errors.add("AfterDeath mob '" + mob.id + "' for mob '" + parentId + "' in wave " + waveIndex + " of raid '" + raidName + "' has invalid giveEffect: " + giveEffect);
                }
            }
            // The nested call uses this mob's id as its parent and its own index i.
            validateAfterDeath(mob.afterDeath, mob.id, waveIndex, raidName, errors, i);
        }
    }

    /**
     * A null list is an error, while an empty list or empty group passes silently. Each trigger is
     * split on single spaces, and the first word chooses the expected format.
     */
    private static void validateTriggers(List<List<String>> triggers, String triggerType, String raidName, List<String> errors) {
        if (triggers == null) {
            errors.add(triggerType + " in raid '" + raidName + "' is null");
            return;
        }
        for (int i = 0; i < triggers.size(); i++) {
            List<String> triggerGroup = triggers.get(i);
            if (triggerGroup == null) {
                errors.add(triggerType + " group at index " + i + " in raid '" + raidName + "' is null");
                continue;
            }
            for (int j = 0; j < triggerGroup.size(); j++) {
                String trigger = triggerGroup.get(j);
                if (trigger == null || trigger.isEmpty()) {
                    errors.add(triggerType + " at index " + j + " in group " + i + " of raid '" + raidName + "' is empty or null");
                    continue;
                }
                // "days 8" gives ["days", "8"]. A doubled space adds an empty token, which breaks
                // the length checks below.
                String[] parts = trigger.split(" ");
                // Keywords are case-sensitive, so "Days 8" falls through to the default case.
                switch (parts[0]) {
                    case "days":
                        if (parts.length != 2 || !parts[1].matches("\\d+|\\d+~\\d+")) {
                            errors.add(triggerType + " 'days' at index " + j + " in group " + i + " of raid '" + raidName + "' has invalid format (expected: 'days number' or 'days min~max')");
                        }
                        break;
                    case "kill":
                    case "inv":
                    case "place":
                    case "break":
                    case "RMB":
                    case "LMB":
                        // Needs exactly three tokens. "kill minecraft:zombie 25" and "inv all 3~5"
                        // pass. The id is checked only for namespace:path form, not against any
                        // registry.
                        if (parts.length != 3 || (!parts[1].equals("all") && !parts[1].matches("[a-zA-Z0-9_]+:[a-zA-Z0-9_]+")) || !parts[2].matches("\\d+|\\d+~\\d+")) {
                            errors.add(triggerType + " '" + parts[0] + "' at index " + j + " in group " + i + " of raid '" + raidName + "' has invalid format (expected: '" + parts[0] + " mod_id:name number' or '" + parts[0] + " all number' or '" + parts[0] + " mod_id:name min~max')");
                        }
                        break;
                    case "biom":
                    case "str":
                    case "poi":
                    case "dim":
                        // One namespaced id with no count, for example "dim minecraft:the_nether".
                        if (parts.length != 2 || !parts[1].matches("[a-zA-Z0-9_]+:[a-zA-Z0-9_]+")) {
                            errors.add(triggerType + " '" + parts[0] + "' at index " + j + " in group " + i + " of raid '" + raidName + "' has invalid format (expected: '" + parts[0] + " mod_id:name')");
                        }
                        break;
                    case "jumps":
                    case "walk":
                        if (parts.length != 2 || !parts[1].matches("\\d+|\\d+~\\d+")) {
                            errors.add(triggerType + " '" + parts[0] + "' at index " + j + " in group " + i + " of raid '" + raidName + "' has invalid format (expected: '" + parts[0] + " number' or '" + parts[0] + " min~max')");
                        }
                        break;
                    case "coords":
                        // One axis per trigger with an optional minus sign. "coords y:-40" passes,
                        // but "coords 10,64,10" fails.
                        if (parts.length != 2 || !parts[1].matches("[xyz]:-?\\d+")) {
                            errors.add(triggerType + " 'coords' at index " + j + " in group " + i + " of raid '" + raidName + "' has invalid format (expected: 'coords x/y/z:number')");
                        }
                        break;
                    case "sit":
                        if (parts.length != 2 || !parts[1].matches("\\d+|\\d+~\\d+")) {
                            errors.add(triggerType + " 'sit' at index " + j + " in group " + i + " of raid '" + raidName + "' has invalid format (expected: 'sit number' or 'sit min~max')");
                        }
                        break;
                    default:
                        errors.add(triggerType + " at index " + j + " in group " + i + " of raid '" + raidName + "' has invalid trigger type: " + parts[0]);
                }
            }
        }
    }

    /**
     * Removes entries missing the fields that later code relies on, so readers can skip null
     * checks. The null lists are replaced first so removeIf never runs on null. Raids are pruned
     * before waves, which guarantees raid.waves is non-null in the loop.
     */
    private static void validateConfig() {
        if (config.mobs == null) {
            config.mobs = new ArrayList<>();
        }
        if (config.raids == null) {
            config.raids = new ArrayList<>();
        }
        config.mobs.removeIf(mob -> mob == null || mob.name == null || mob.type == null);
        config.raids.removeIf(raid -> raid == null || raid.name == null || raid.waves == null || raid.waves.isEmpty());
        for (RaidConfig raid : config.raids) {
            // After this step every remaining wave has a non-null, non-empty mobs list, which the
            // inner loop depends on.
            raid.waves.removeIf(wave -> wave == null || wave.mobs == null || wave.mobs.isEmpty());
            for (WaveConfig wave : raid.waves) {
                // afterDeath entries are left as they are; only top-level wave mobs are pruned.
                wave.mobs.removeIf(mob -> mob == null || mob.id == null || mob.count == null);
            }
        }
    }

    /**
     * Returns the shared mutable instance, which is null before loadConfig, so changes made by
     * callers are visible to every other caller.
     */
    public static Config getConfig() {
        return config;
    }
}

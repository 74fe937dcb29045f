/*
 * Collects every non-empty item offered by CreativeGroupService.universe() into one id-keyed map,
 * then proposes groups along two axes: item tags first, then path suffixes. Each proposal is
 * passed through offer, which keys it by its sorted member ids. A proposal is dropped when that
 * key matches an existing loaded group or a proposal already accepted. Because tags are scanned
 * before suffixes, a tag proposal wins over a suffix proposal with the same members. zhName and
 * titleCase turn a tag path or suffix into Chinese and English display names.
 */
package com.fenvonex.bct.editor;

import com.fenvonex.bct.api.GroupEntry;
import com.fenvonex.bct.data.CreativeGroup;
import com.fenvonex.bct.data.CreativeGroupLoader;
import com.fenvonex.bct.data.entry.ItemEntry;
import com.fenvonex.bct.data.entry.ItemTagEntry;
import com.fenvonex.bct.runtime.CreativeGroupService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 候选自动聚合：扫描物品宇宙，按"物品共用的标签"和"路径后缀"两个维度生成候选
 * BCT 组。每个候选 = 一组成员 + 一条描述性命名（标签路径直译 / 后缀词典双语翻译）。
 *
 * <p>去重规则：一个候选的成员集合须**与某个已有 BCT 组完全一致**才剔除；
 * 与已有组不同的候选照样推荐。</p>
 */
public final class BctCandidates {
    /**
     * Static-only holder, never instantiated.
     */
    private BctCandidates() {}

    /** @param path 候选稳定路径 @param label 技术标记 @param nameZh 中文名 @param nameEn 英文名 */
    public record Candidate(String path, String label, String nameZh, String nameEn,
                            List<GroupEntry> entries, List<String> memberIds) {
    }

    /**
     * Inclusive lower bound on member count: a tag or suffix bucket with 3 matching items is
     * skipped, one with 4 is kept.
     */
    private static final int MIN_ITEMS = 4;
    /**
     * Inclusive upper bound: 200 members pass, 201 are skipped, so very broad tags do not become
     * candidates.
     */
    private static final int MAX_ITEMS = 200;

    /** 后缀词典：能精确命中路径的"末词组"。中文翻译见 {@link #ZH}，英文名由 titleCase 生成。 */
    private static final List<String> SUFFIXES = List.of(
            "planks", "stairs", "slab", "wall", "fence", "fence_gate", "door", "trapdoor",
            "button", "pressure_plate", "bars", "pane", "chain", "lantern", "candle",
            "banner", "bed", "shulker_box", "bundle", "sign", "hanging_sign",
            "boat", "chest_boat", "minecart", "rail",
            "sword", "axe", "pickaxe", "shovel", "hoe", "helmet", "chestplate", "leggings",
            "boots", "horse_armor", "ore", "ingot", "nugget", "dust", "gem", "sapling", "leaves",
            "seed", "coral", "coral_block", "coral_fan", "bud", "pottery_sherd",
            "smithing_template", "music_disc", "painting", "goat_horn", "harness",
            "shelf", "grate", "bulb", "statue", "head", "nautilus_armor", "dye",
            "concrete", "concrete_powder", "terracotta", "glazed_terracotta", "wool",
            "carpet", "glass", "glass_pane", "brick", "stone", "cobblestone", "sandstone",
            "deepslate");

    /** 中文翻译：路径词 → 中文零件词。 */
    private static final Map<String, String> ZH = Map.ofEntries(
            Map.entry("planks", "木板"), Map.entry("log", "原木"), Map.entry("logs", "原木"),
            Map.entry("wood", "木"), Map.entry("stripped", "去皮"), Map.entry("stem", "菌柄"),
            Map.entry("hyphae", "菌核"), Map.entry("stairs", "楼梯"), Map.entry("slab", "台阶"),
            Map.entry("slabs", "台阶"), Map.entry("wall", "墙"), Map.entry("walls", "墙"),
            Map.entry("fence", "栅栏"), Map.entry("fences", "栅栏"), Map.entry("gate", "门"),
            Map.entry("fence_gate", "栅栏门"), Map.entry("door", "门"), Map.entry("doors", "门"),
            Map.entry("trapdoor", "活板门"), Map.entry("trapdoors", "活板门"), Map.entry("button", "按钮"),
            Map.entry("buttons", "按钮"), Map.entry("pressure_plate", "压力板"), Map.entry("pressure_plates", "压力板"),
            Map.entry("bars", "栏杆"), Map.entry("pane", "板"), Map.entry("panes", "板"),
            Map.entry("glass", "玻璃"), Map.entry("glass_pane", "玻璃板"),
            Map.entry("ore", "矿石"), Map.entry("ores", "矿石"), Map.entry("ingot", "锭"),
            Map.entry("ingots", "锭"), Map.entry("nugget", "粒"), Map.entry("nuggets", "粒"),
            Map.entry("dust", "粉"), Map.entry("dusts", "粉"), Map.entry("gem", "宝石"),
            Map.entry("gems", "宝石"), Map.entry("raw", "粗"), Map.entry("block", "块"),
            Map.entry("blocks", "方块"), Map.entry("brick", "砖"), Map.entry("bricks", "砖"),
            Map.entry("stone", "石"), Map.entry("stones", "石头"), Map.entry("cobblestone", "圆石"),
            Map.entry("cobblestones", "圆石"), Map.entry("deepslate", "深板岩"),
            Map.entry("sandstone", "砂岩"), Map.entry("terracotta", "陶瓦"),
            Map.entry("glazed", "带釉"), Map.entry("glazed_terracottas", "带釉陶瓦"),
            Map.entry("concrete", "混凝土"), Map.entry("concretes", "混凝土"),
            Map.entry("concrete_powder", "混凝土粉末"), Map.entry("concrete_powders", "混凝土粉末"),
            Map.entry("wool", "羊毛"), Map.entry("wools", "羊毛"), Map.entry("carpet", "地毯"),
            Map.entry("carpets", "地毯"), Map.entry("dye", "染料"), Map.entry("dyes", "染料"),
            Map.entry("sword", "剑"), Map.entry("swords", "剑"), Map.entry("axe", "斧"),
            Map.entry("axes", "斧"), Map.entry("pickaxe", "镐"), Map.entry("pickaxes", "镐"),
            Map.entry("shovel", "铲"), Map.entry("shovels", "铲"), Map.entry("hoe", "锄"),
            Map.entry("hoes", "锄"), Map.entry("helmet", "头盔"), Map.entry("helmets", "头盔"),
            Map.entry("chestplate", "胸甲"), Map.entry("chestplates", "胸甲"),
            Map.entry("leggings", "护腿"), Map.entry("boots", "靴子"),
            Map.entry("horse_armor", "马铠"), Map.entry("shield", "盾牌"), Map.entry("shields", "盾牌"),
            Map.entry("bow", "弓"), Map.entry("bows", "弓"), Map.entry("crossbow", "弩"),
            Map.entry("arrow", "箭"), Map.entry("arrows", "箭"), Map.entry("tipped_arrows", "药箭"),
            Map.entry("tipped", "药箭"), Map.entry("trident", "三叉戟"),
            Map.entry("fishing_rod", "钓鱼竿"), Map.entry("shears", "剪刀"),
            Map.entry("food", "食物"), Map.entry("foods", "食物"), Map.entry("apple", "苹果"),
            Map.entry("bread", "面包"), Map.entry("meat", "肉"), Map.entry("cooked", "熟"),
            Map.entry("seed", "种子"), Map.entry("seeds", "种子"), Map.entry("sapling", "树苗"),
            Map.entry("saplings", "树苗"), Map.entry("leaves", "树叶"), Map.entry("flower", "花"),
            Map.entry("flowers", "花"), Map.entry("small_flowers", "小型花"),
            Map.entry("coral", "珊瑚"), Map.entry("corals", "珊瑚"), Map.entry("coral_block", "珊瑚块"),
            Map.entry("coral_blocks", "珊瑚块"), Map.entry("coral_fan", "珊瑚扇"),
            Map.entry("coral_fans", "珊瑚扇"), Map.entry("amethyst", "紫水晶"), Map.entry("bud", "芽"),
            Map.entry("buds", "芽"), Map.entry("copper", "铜"), Map.entry("iron", "铁"),
            Map.entry("gold", "金"), Map.entry("diamond", "钻石"), Map.entry("emerald", "绿宝石"),
            Map.entry("netherite", "下界合金"), Map.entry("redstone", "红石"), Map.entry("coal", "煤"),
            Map.entry("charcoal", "木炭"), Map.entry("lapis", "青金石"), Map.entry("quartz", "石英"),
            Map.entry("nether", "下界"), Map.entry("end", "末地"),
            Map.entry("chest", "箱子"), Map.entry("chests", "箱子"), Map.entry("boat", "船"),
            Map.entry("boats", "船"), Map.entry("chest_boats", "箱子船"),
            Map.entry("boat_with_chest", "箱子船"), Map.entry("minecart", "矿车"),
            Map.entry("minecarts", "矿车"), Map.entry("rail", "铁轨"), Map.entry("rails", "铁轨"),
            Map.entry("sign", "告示牌"), Map.entry("signs", "告示牌"), Map.entry("hanging_sign", "悬挂告示牌"),
            Map.entry("hanging_signs", "悬挂告示牌"), Map.entry("lantern", "灯笼"),
            Map.entry("lanterns", "灯笼"), Map.entry("chain", "锁链"), Map.entry("chains", "锁链"),
            Map.entry("candle", "蜡烛"), Map.entry("candles", "蜡烛"), Map.entry("banner", "旗帜"),
            Map.entry("banners", "旗帜"), Map.entry("bed", "床"), Map.entry("beds", "床"),
            Map.entry("shulker_box", "潜影盒"), Map.entry("shulker_boxes", "潜影盒"),
            Map.entry("bundle", "收纳袋"), Map.entry("bundles", "收纳袋"), Map.entry("bucket", "桶"),
            Map.entry("buckets", "桶"), Map.entry("potion", "药水"), Map.entry("potions", "药水"),
            Map.entry("music_disc", "唱片"), Map.entry("music_discs", "唱片"), Map.entry("painting", "画"),
            Map.entry("paintings", "画"), Map.entry("goat_horn", "山羊角"), Map.entry("goat_horns", "山羊角"),
            Map.entry("pottery_sherd", "陶片"), Map.entry("pottery_sherds", "陶片"),
            Map.entry("smithing_template", "升级模板"), Map.entry("smithing_templates", "升级模板"),
            Map.entry("harness", "挽具"), Map.entry("harnesses", "挽具"), Map.entry("shelf", "架子"),
            Map.entry("shelves", "架子"), Map.entry("grate", "格栅"), Map.entry("grates", "格栅"),
            Map.entry("bulb", "铜灯"), Map.entry("bulbs", "铜灯"), Map.entry("statue", "雕像"),
            Map.entry("head", "头颅"), Map.entry("heads", "头颅"), Map.entry("armor", "盔甲"),
            Map.entry("tools", "工具"), Map.entry("weapon", "武器"), Map.entry("weapons", "武器"),
            // 染色
            Map.entry("white", "白色"), Map.entry("orange", "橙色"), Map.entry("magenta", "品红"),
            Map.entry("light_blue", "淡蓝"), Map.entry("yellow", "黄色"), Map.entry("lime", "黄绿"),
            Map.entry("pink", "粉色"), Map.entry("gray", "灰色"), Map.entry("light_gray", "淡灰"),
            Map.entry("cyan", "青色"), Map.entry("purple", "紫色"), Map.entry("blue", "蓝色"),
            Map.entry("brown", "棕色"), Map.entry("green", "绿色"), Map.entry("red", "红色"),
            Map.entry("black", "黑色"));

    // ----------------------------------------------------------- 候选生成 --

    /** 生成候选列表（按需调用）。 */
    public static List<Candidate> generate() {
        // 物品宇宙，保持群组展示/注册顺序以保证重复运行结果稳定。
        Map<String, ItemStack> universe = new LinkedHashMap<>();
        // The universe may hold the same item several times, for example once per tab.
        for (ItemStack stack : CreativeGroupService.universe()) {
            // Empty stacks have no meaningful item id, so they never enter the universe.
            if (stack.isEmpty()) continue;
            Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // putIfAbsent keeps the first stack seen for an id, so each item counts once and
            // iteration order follows its first appearance.
            universe.putIfAbsent(key.toString(), stack);
        }

        // Keyed by member signature rather than by path, so two proposals with identical member
        // sets collapse to whichever was offered first.
        Map<String, Candidate> out = new LinkedHashMap<>();
        // Built once, before either axis runs, so proposals are only compared against groups that
        // were loaded at the time of the call.
        Map<String, String> existing = existingSignatures();

        // 维度①：物品共用的标签
        tagCandidates(universe, existing, out);
        // 维度②：路径后缀
        suffixCandidates(universe, existing, out);

        // Returns an unmodifiable snapshot in acceptance order: tag candidates first, then suffix
        // candidates in SUFFIXES order.
        return List.copyOf(out.values());
    }

    private static void tagCandidates(Map<String, ItemStack> universe,
                                      Map<String, String> existing,
                                      Map<String, Candidate> out) {
        // Each tag known to the item registry is tested against the universe only, so tagged items
        // that never appear in the universe do not count. The cost grows with tags times universe
        // size.
        BuiltInRegistries.ITEM.getTags().forEach(named -> {
            TagKey<Item> tag = named.key();
            List<String> members = new ArrayList<>();
            for (Map.Entry<String, ItemStack> entry : universe.entrySet()) {
                // ItemStack.is(tag) checks the stack's item against this tag.
                if (entry.getValue().is(tag)) members.add(entry.getKey());
            }
            // Inside the lambda, return skips only this tag, acting like continue.
            if (members.size() < MIN_ITEMS || members.size() > MAX_ITEMS) return;
            String path = tag.location().getPath();
            // The candidate carries the tag itself as its single entry, while memberIds records
            // the items that matched when this ran.
            var entries = List.<GroupEntry>of(new ItemTagEntry(tag));
            // Only the tag path feeds the names. The label keeps the full namespaced location, for
            // example "#minecraft:planks".
            Candidate candidate = new Candidate(path, "#" + tag.location(),
                    zhName(path), titleCase(path), entries, members);
            offer(candidate, existing, out);
        });
    }

    private static void suffixCandidates(Map<String, ItemStack> universe,
                                         Map<String, String> existing,
                                         Map<String, Candidate> out) {
        // 按后缀分桶，每个物品 id 只归入一个桶。
        Map<String, List<String>> bySuffix = new LinkedHashMap<>();
        // Pre-seeding every bucket in SUFFIXES order means get(best) below never returns null, and
        // output follows dictionary order.
        for (String s : SUFFIXES) bySuffix.put(s, new ArrayList<>());
        for (Map.Entry<String, ItemStack> entry : universe.entrySet()) {
            // Only the path is matched, so items from different namespaces, such as two mods'
            // "*_ingot" items, share one bucket.
            String path = Identifier.parse(entry.getKey()).getPath();
            String best = null;
            for (String suffix : SUFFIXES) {
                // A match needs the whole path or an underscore boundary: "oak_planks" matches
                // "planks", but a path like "xplanks" does not. When several match, the longest
                // wins. For "white_glazed_terracotta", "terracotta" (10 chars) and
                // "glazed_terracotta" (17) both match, so it goes to "glazed_terracotta".
                if ((path.equals(suffix) || path.endsWith("_" + suffix))
                        && (best == null || suffix.length() > best.length())) {
                    best = suffix;
                }
            }
            // 每个 item 只归入它**最长**匹配的那个后缀桶
            if (best != null) bySuffix.get(best).add(entry.getKey());
        }
        for (String suffix : SUFFIXES) {
            List<String> members = bySuffix.get(suffix);
            // Same inclusive 4 to 200 bounds as for tags.
            if (members.size() < MIN_ITEMS || members.size() > MAX_ITEMS) continue;
            List<GroupEntry> entries = new ArrayList<>();
            // The TreeSet orders entries lexicographically by id, while memberIds stays in
            // universe order.
            for (String id : new TreeSet<>(members)) {
                // The ids came from BuiltInRegistries.ITEM.getKey, so looking them up maps back to
                // the registered items.
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
                entries.add(new ItemEntry(item));
            }
            // Suffix candidates get path "auto_" + suffix and a wildcard label. For example,
            // "glazed_terracotta" gives "auto_glazed_terracotta" and "*_glazed_terracotta".
            Candidate candidate = new Candidate("auto_" + suffix, "*_" + suffix,
                    zhName(suffix), titleCase(suffix), entries, members);
            offer(candidate, existing, out);
        }
    }

    private static void offer(Candidate candidate, Map<String, String> existing,
                              Map<String, Candidate> out) {
        // The signature is the sorted memberIds joined with commas, as existingSignatures builds
        // it, so two member sets match whatever their order.
        String signature = String.join(",", new TreeSet<>(candidate.memberIds()));
        // Checking out as well as existing means a later suffix bucket with exactly the same items
        // as an accepted tag candidate is discarded.
        if (existing.containsKey(signature) || out.containsKey(signature)) return;
        out.put(signature, candidate);
    }

    /** 现有所有 BCT 组的成员签名 → 组名（用于精确去重）。 */
    private static Map<String, String> existingSignatures() {
        Map<String, String> signatures = new LinkedHashMap<>();
        // Member ids from all of a group's creative tabs are merged into one sorted set. An item
        // listed in several tabs appears once, matching how offer builds its signature.
        for (Map.Entry<Identifier, CreativeGroup> entry : CreativeGroupLoader.groups().entrySet()) {
            TreeSet<String> ids = new TreeSet<>();
            for (ResourceKey<CreativeModeTab> tab : entry.getValue().creativeTabs()) {
                for (ItemStack stack : CreativeGroupService.members(tab, entry.getKey())) {
                    Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
                    ids.add(key.toString());
                }
            }
            // Groups that currently resolve to no items are left out. If two groups share a
            // signature, the later one replaces the earlier value.
            if (!ids.isEmpty()) signatures.put(String.join(",", ids), entry.getKey().toString());
        }
        return signatures;
    }

    // ------------------------------------------------------------ 命名 ----

    private static String zhName(String term) {
        // Translates word by word and concatenates without separators: "glazed_terracotta" becomes
        // "带釉" + "陶瓦". Tag paths containing "/", such as "enchantable/sword", yield one
        // untranslatable part and so an empty name.
        StringBuilder out = new StringBuilder();
        for (String part : term.split("_")) {
            String word = ZH.get(part);
            if (word == null) return ""; // 有未识别零件 → 中文名留空
            out.append(word);
        }
        return out.toString();
    }

    private static String titleCase(String term) {
        StringBuilder out = new StringBuilder();
        // Splitting on "_" yields empty parts for leading, trailing or doubled underscores; these
        // are skipped so no stray spaces appear.
        for (String part : term.split("_")) {
            if (part.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            // Only the first letter is uppercased and the rest is kept, so "glazed_terracotta"
            // becomes "Glazed Terracotta" and "enchantable/sword" becomes "Enchantable/sword".
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }
}

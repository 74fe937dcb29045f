/*
 * Derives a group's slug, Chinese name and English name, either from its member stacks or from a
 * tag path. fromMembers takes the best shared underscore word of the item id paths as the slug and
 * the title-cased English name, falling back to deterministicSlug and Custom Group; fromTag uses
 * the last segment of the tag path instead. For the Chinese name, both first try commonZhTail over
 * the display names, then translate word by word through the ZH dictionary, and finally reuse
 * English text. The only shared state is the ZH map, which is written during class initialization
 * and only read afterwards.
 */
package com.fenvonex.bct.editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * 用算法直接生成分组的英文/中文名字（{@code name_en} / {@code name_zh}）。
 *
 * <p>物品 id 多半共用同一个"后缀词"（抽屉是 {@code *_drawer}），物品显示名中文也多半共用同一个"后缀"
 * （铜牛排/铁牛排 → 尾部 "牛排"）。把这个共同部分作为核心名词，再用一张词典把它补全成中英文。
 *
 * <p>取不到共同尾部的分组，退化为确定性 slug + "Custom Group"。
 */
public final class BctNames {
    /**
     * The three fallbacks form the whole Named when no non-empty member is given; FALLBACK_EN also
     * becomes the English name whenever no id word qualifies, even though the slug then comes from
     * a member id.
     */
    private static final String FALLBACK_PATH = "custom_group";
    private static final String FALLBACK_EN = "Custom Group";
    private static final String FALLBACK_ZH = "自定义分组";

    /** 一组生成出来的名字。 */
    public record Named(String path, String nameZh, String nameEn) {}

    /**
     * Keys are lowercase id words. A later put with an existing key replaces its value but keeps
     * the key's original position, and zhFromDict looks up one underscore-separated piece at a
     * time.
     */
    private static final Map<String, String> ZH = new LinkedHashMap<>();

    static {
        // 材质/材料
        put("planks", "木板");
        put("log", "原木");
        put("logs", "原木");
        put("wood", "木");
        put("stripped", "去皮");
        put("stairs", "楼梯");
        put("slab", "台阶");
        put("slabs", "台阶");
        put("wall", "墙");
        put("walls", "墙");
        put("fence", "栅栏");
        put("fences", "栅栏");
        put("gate", "门");
        put("fence_gate", "栅栏门");
        put("door", "门");
        put("doors", "门");
        put("trapdoor", "活板门");
        put("button", "按钮");
        put("buttons", "按钮");
        put("pressure_plate", "压力板");
        put("bars", "栏杆");
        put("pane", "板");
        put("panes", "板");
        put("glass", "玻璃");
        put("glass_pane", "玻璃板");
        put("ore", "矿石");
        put("ores", "矿石");
        put("ingot", "锭");
        put("ingots", "锭");
        put("nugget", "粒");
        put("nuggets", "粒");
        put("dust", "粉");
        put("gem", "宝石");
        put("raw", "粗");
        put("block", "块");
        put("blocks", "方块");
        put("storage", "存储");
        put("brick", "砖");
        put("bricks", "砖");
        put("stone", "石");
        put("cobblestone", "圆石");
        put("deepslate", "深板岩");
        put("sandstone", "砂岩");
        put("terracotta", "陶瓦");
        put("glazed", "带釉");
        put("concrete", "混凝土");
        put("concrete_powder", "混凝土粉末");
        put("wool", "羊毛");
        put("wools", "羊毛");
        put("carpet", "地毯");
        put("carpets", "地毯");
        put("dye", "染料");
        put("dyes", "染料");
        // 工具/装备/武器
        put("sword", "剑");
        put("swords", "剑");
        put("axe", "斧");
        put("axes", "斧");
        put("pickaxe", "镐");
        put("shovel", "锹");
        put("hoe", "锄");
        put("helmet", "头盔");
        put("chestplate", "胸甲");
        put("leggings", "护腿");
        put("boots", "靴子");
        put("horse_armor", "马铠");
        put("shield", "盾牌");
        put("bow", "弓");
        put("crossbow", "弩");
        put("arrow", "箭");
        put("arrows", "箭");
        put("tipped_arrow", "药箭");
        put("trident", "三叉戟");
        put("fishing_rod", "钓鱼竿");
        put("shears", "剪刀");
        // 食物/植物/生物
        put("apple", "苹果");
        put("bread", "面包");
        put("seed", "种子");
        put("seeds", "种子");
        put("sapling", "树苗");
        put("leaves", "树叶");
        put("flower", "花");
        put("flowers", "花");
        put("coral", "珊瑚");
        put("coral_block", "珊瑚块");
        put("coral_fan", "珊瑚扇");
        put("amethyst", "紫水晶");
        put("bud", "芽");
        // 金属/资源
        put("copper", "铜");
        put("iron", "铁");
        put("gold", "金");
        put("diamond", "钻石");
        put("emerald", "绿宝石");
        put("netherite", "下界合金");
        put("redstone", "红石");
        put("coal", "煤");
        put("charcoal", "木炭");
        put("lapis", "青金石");
        put("quartz", "石英");
        put("nether", "下界");
        put("end", "末地");
        // 载具/机械/容器
        put("chest", "箱子");
        put("chests", "箱子");
        put("boat", "船");
        put("boats", "船");
        put("chest_boat", "箱子船");
        put("minecart", "矿车");
        put("rail", "铁轨");
        put("rails", "铁轨");
        put("sign", "告示牌");
        put("hanging_sign", "悬挂告示牌");
        put("lantern", "灯笼");
        put("chain", "锁链");
        put("candle", "蜡烛");
        put("banner", "旗帜");
        put("bed", "床");
        put("shulker_box", "潜影盒");
        put("bundle", "收纳袋");
        put("bucket", "桶");
        put("potion", "药水");
        put("music_disc", "唱片");
        put("painting", "画");
        put("goat_horn", "山羊角");
        put("pottery_sherd", "陶片");
        put("smithing_template", "升级模板");
        put("armor_trim", "盔甲纹饰");
        put("trim", "纹饰");
        put("harness", "挽具");
        put("spear", "长矛");
        put("shelf", "架子");
        put("shelves", "架子");
        put("lightning_rod", "避雷针");
        put("firework", "烟花");
        // 装饰/修饰
        put("chiseled", "雕纹");
        put("cut", "切制");
        put("grate", "格栅");
        put("grates", "格栅");
        put("bulb", "铜灯");
        put("bulbs", "铜灯");
        put("statue", "雕像");
        put("head", "头颅");
        put("skull", "头颅");
        put("nautilus_armor", "鹦鹉螺盔甲");
        put("armor", "盔甲");
        put("tools", "工具");
        put("tool", "工具");
        put("weapon", "武器");
        put("weapons", "武器");
        put("gear", "装备");
        // 常见模组词
        put("material", "材料");
        put("ingredient", "材料");
        put("alloy", "合金");
        put("casing", "外壳");
        put("pipe", "管道");
        put("cable", "线缆");
        put("machine", "机器");
        put("machines", "机器");
        put("battery", "电池");
        put("template", "模板");
        put("plate", "板");
        put("plates", "板");
        put("rod", "杆");
        put("rods", "杆");
        put("crystal", "水晶");
        put("circuit", "电路");
        put("chip", "芯片");
        put("component", "零件");
        put("upgrade", "升级");
        put("module", "模块");
        // 收纳类（模组常见）
        put("drawer", "抽屉");
        put("drawers", "抽屉");
        put("crate", "板条箱");
        put("crates", "板条箱");
        put("barrel", "木桶");
        put("cabinet", "储物柜");
        put("cabinets", "储物柜");
        put("tank", "储罐");
        put("tanks", "储罐");
        put("generator", "发电机");
        put("generators", "发电机");
        put("drill", "钻头");
        put("drills", "钻头");
        put("wrench", "扳手");
        put("hammer", "锤子");
        put("dusts", "粉");
        put("storage", "存储");
        put("machine_block", "机器方块");
        // 颜色
        put("white", "白色");
        put("orange", "橙色");
        put("magenta", "品红");
        put("light_blue", "淡蓝");
        put("yellow", "黄色");
        put("lime", "黄绿");
        put("pink", "粉色");
        put("gray", "灰色");
        put("light_gray", "淡灰");
        put("cyan", "青色");
        put("purple", "紫色");
        put("blue", "蓝色");
        put("brown", "棕色");
        put("green", "绿色");
        put("red", "红色");
        put("black", "黑色");
    }

    private static void put(String k, String v) {
        ZH.put(k, v);
    }

    private BctNames() {}

    /**
     * 通过共同尾部模式为一个分组算出 slug / 中文名 / 英文名。
     */
    public static Named fromMembers(List<ItemStack> members) {
        // Empty stacks are skipped, so they affect neither the id words nor the display names.
        List<String> paths = new ArrayList<>();
        List<String> displayNames = new ArrayList<>();
        for (ItemStack stack : members) {
            if (stack.isEmpty())
                continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            paths.add(id.getPath());
            displayNames.add(stack.getHoverName().getString());
        }
        if (paths.isEmpty())
            return new Named(FALLBACK_PATH, FALLBACK_ZH, FALLBACK_EN);

        // A single member yields its whole path, so iron_sword becomes slug iron_sword and English
        // name Iron Sword.
        String coreFragment = commonIdTail(paths);
        // slug：首选共同尾部词，取不到时用确定性 slug
        String path = coreFragment.isEmpty()
                ? deterministicSlug(paths)
                : coreFragment;
        // When no id word qualifies, the slug comes from the smallest member id while the English
        // name is Custom Group; for example, oak_log and stone_axe share no word, giving slug
        // oak_log.
        String en = coreFragment.isEmpty() ? FALLBACK_EN : titleCase(coreFragment);

        // 中文：显示名共尾 → 词典 → 英文名
        String cn = commonZhTail(displayNames);
        // The dictionary translates the slug, which is either the shared word or the sanitized
        // smallest id. One unknown word empties the whole lookup, and zh then equals en, which may
        // be Custom Group.
        String zh = cn.isEmpty() ? zhFromDict(path) : cn;
        if (zh.isEmpty())
            zh = en;
        return new Named(path, zh, en);
    }

    /**
     * 给标签起名：取标签路径末段做 slug 与英文 title case；中文先取显示名共尾，再查词典，最后退回英文。
     */
    public static Named fromTag(String tagPath, List<ItemStack> members) {
        // Only non-empty stacks contribute display names, and member id paths play no part here.
        List<String> displayNames = new ArrayList<>();
        for (ItemStack stack : members)
            if (!stack.isEmpty())
                displayNames.add(stack.getHoverName().getString());
        // For example, ingots/iron gives leaf iron, which yields slug iron and English name Iron;
        // a path without / is used whole.
        String leaf = tagPath.contains("/") ? tagPath.substring(tagPath.lastIndexOf('/') + 1) : tagPath;
        String cn = commonZhTail(displayNames);
        if (cn.isEmpty())
            cn = zhFromDict(leaf);
        // The last Chinese fallback is the same title-cased leaf that becomes the English name.
        if (cn.isEmpty())
            cn = titleCase(leaf);
        String en = titleCase(leaf);
        return new Named(leaf, cn, en);
    }

    // ---------- 共同尾部模式 ----------

    /**
     * 成员 id 的"共同词"：在至少约半数（且不少于 2 个）成员中出现的 {@code _} 分词里，
     * 依次按覆盖成员数、作为末段出现的成员数、词长取最优。没有这样的词 → ""。
     * 只有一个成员时直接返回其完整 id 路径。
     */
    static String commonIdTail(List<String> paths) {
        // Empty input gives "", and a single path is returned unsplit, so it may still contain
        // underscores.
        if (paths.isEmpty())
            return "";
        if (paths.size() == 1)
            return paths.getFirst();
        // 分别统计覆盖数（出现在多少成员，按 Set 去重）与结尾数（作为末段出现在多少成员）
        Map<String, Integer> cover = new LinkedHashMap<>();
        Map<String, Integer> endsWith = new LinkedHashMap<>();
        for (String path : paths) {
            List<String> words = new ArrayList<>();
            // Consecutive, leading or trailing underscores produce empty pieces, and these are
            // dropped.
            for (String w : path.split("_"))
                if (!w.isEmpty())
                    words.add(w);
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < words.size(); i++) {
                String tail = words.get(i);
                // Only a word's first occurrence in a path is counted, which keeps cover at one
                // per member. A word repeated within one path therefore gets no endsWith credit,
                // because its first occurrence is not the last word.
                if (seen.add(tail)) {
                    cover.merge(tail, 1, Integer::sum);
                    if (i == words.size() - 1)
                        endsWith.merge(tail, 1, Integer::sum);
                }
            }
        }
        // The threshold is at least half the members rounded up, and never below 2: 3 paths need
        // 2, 4 need 2, and 5 need 3.
        int minMatch = Math.max(2, (paths.size() + 1) / 2);
        String best = null;
        for (Map.Entry<String, Integer> e : cover.entrySet()) {
            if (e.getValue() < minMatch)
                continue;
            // Candidates are visited in first-seen order and replace best only when strictly
            // better, so a full tie keeps the earlier word. With oak_planks, oak_stairs and
            // spruce_planks, both oak and planks cover 2, but planks ends two paths and wins.
            if (best == null || betterIdFragment(e.getKey(), best, cover, endsWith))
                best = e.getKey();
        }
        return best == null ? "" : best;
    }

    /**
     * Compares by member coverage, then by how many paths end in the word, then by length, and
     * returns false on a full tie. Both words come from cover's keys, so cover.get always finds
     * them.
     */
    private static boolean betterIdFragment(String a, String b, Map<String, Integer> cover, Map<String, Integer> endsWith) {
        int byCover = cover.get(a) - cover.get(b);
        if (byCover != 0)
            return byCover > 0;
        int byEnd = endsWith.getOrDefault(a, 0) - endsWith.getOrDefault(b, 0);
        if (byEnd != 0)
            return byEnd > 0;
        return a.length() > b.length();
    }

    /**
     * 成员显示名的"共同尾部"。
     */
    static String commonZhTail(List<String> displayNames) {
        // Null entries count as empty, and names are trimmed before suffixes are taken, so
        // trailing spaces never form part of a shared suffix.
        List<String> names = new ArrayList<>();
        for (String raw : displayNames) {
            String name = raw == null ? "" : raw.trim();
            if (!name.isEmpty())
                names.add(name);
        }
        if (names.isEmpty())
            return "";
        // A lone name is returned whole, minus any leading connectives, and trimColorPrefix is not
        // applied to it.
        if (names.size() == 1)
            return stripConnectives(names.getFirst());
        // 每个后缀（最长 8 字）的"成员覆盖数"：同一名字的多个后缀只计一次；ASCII 单字不能当核心名词。
        Map<String, Integer> cover = new LinkedHashMap<>();
        for (String name : names) {
            Set<String> seen = new HashSet<>();
            // Suffixes longer than 8 characters are never counted, which caps the result at 8
            // characters.
            int max = Math.min(name.length(), 8);
            for (int len = 1; len <= max; len++) {
                String tail = name.substring(name.length() - len);
                if (seen.add(tail))
                    cover.merge(tail, 1, Integer::sum);
            }
        }
        // 覆盖阈值：约 60%，且不少于 2 个成员
        int minMatch = Math.max(2, (names.size() * 3 + 4) / 5);
        String best = "";
        int bestCover = 0;
        for (Map.Entry<String, Integer> e : cover.entrySet()) {
            String tail = e.getKey();
            if (e.getValue() < minMatch)
                continue;
            // A single ASCII character, such as a trailing letter or a space, is rejected as a
            // group noun, while a single CJK character such as 板 is allowed.
            if (tail.length() == 1 && tail.charAt(0) < 128)
                continue;
            // A longer qualifying suffix beats a better-covered shorter one, because every shorter
            // suffix of a qualifying tail covers at least as many names.
            if (betterFragment(tail, e.getValue(), best, bestCover)) {
                best = tail;
                bestCover = e.getValue();
            }
        }
        // 兜底：只取被**全部**成员共享的尾部
        if (best.isEmpty()) {
            for (Map.Entry<String, Integer> e : cover.entrySet()) {
                if (e.getValue() < names.size())
                    continue;
                String tail = e.getKey();
                if (tail.length() == 1 && tail.charAt(0) < 128)
                    continue;
                if (betterFragment(tail, e.getValue(), best, bestCover)) {
                    best = tail;
                    bestCover = e.getValue();
                }
            }
        }
        // The names are trimmed but a shared tail of English names starts at the space before the word.
        return trimColorPrefix(stripConnectives(best.trim()), names);
    }

    /**
     * Any candidate beats an empty best. Otherwise length decides, coverage breaks equal lengths,
     * and a full tie keeps the current best.
     */
    private static boolean betterFragment(String tail, int coverage, String best, int bestCover) {
        if (best.isEmpty())
            return true;
        return tail.length() != best.length() ? tail.length() > best.length() : coverage > bestCover;
    }

    /**
     * 去掉显示名共尾开头的连接词（的/之/和）。"铜的避雷针""铁的避雷针"会贡献"的避雷针"
     * 这类带前导连接词的共尾；剥掉保留核心名词。
     */
    private static String stripConnectives(String tail) {
        String result = tail;
        // Loops so that several leading connectives are all removed; a tail made only of
        // connectives becomes "".
        while (!result.isEmpty() && (result.charAt(0) == '的' || result.charAt(0) == '之' || result.charAt(0) == '和')) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * 去掉共尾开头残留的颜色名后半部分。"白色羊毛 + 橙色羊毛"算出共尾"色羊毛"，剥掉后得到"羊毛"。
     */
    private static String trimColorPrefix(String tail, List<String> names) {
        // Empty and one-character tails are returned as they are.
        if (tail.length() <= 1)
            return tail;
        // 依次检查每个颜色名去掉前 1 个及以上字后的剩余部分是否是共尾的开头
        String[] colors = {"白色", "橙色", "品红", "淡蓝", "黄色", "黄绿", "粉色", "灰色", "淡灰", "青色", "紫色", "蓝色", "棕色", "绿色", "红色", "黑色"};
        // Colors are tried in array order, and the first remainder that prefixes the tail, with
        // the rest of its color before it in a name, is removed once. For example, "色羊毛" becomes
        // "羊毛" via "白色羊毛", while "绿宝石矿石" stays, as no name holds "黄绿宝石矿石".
        for (String color : colors) {
            // Every listed color has two characters, so only cut 1 runs, testing the second
            // character as the remainder and the first as the head.
            for (int cut = 1; cut < color.length(); cut++) {
                String remainder = color.substring(cut);
                String head = color.substring(0, cut);
                if (tail.startsWith(remainder) && names.stream().anyMatch(name -> name.endsWith(head + tail)))
                    return tail.substring(remainder.length());
            }
        }
        return tail;
    }

    /**
     * 用词典把一段英文词段串（"drawer" / "ingot" / 下划线分词）译成中文。任何一段不在词典里就返回 ""，
     * 交给调用方退回英文，永不输出残缺中文。
     */
    static String zhFromDict(String nounPhrase) {
        // Words are translated in order and joined without separators, so iron_ingot gives 铁锭;
        // empty pieces are skipped, and an empty input therefore returns "".
        StringBuilder sb = new StringBuilder();
        for (String w : nounPhrase.split("_")) {
            if (w.isEmpty())
                continue;
            String zh = ZH.get(w);
            if (zh == null)
                return "";
            sb.append(zh);
        }
        return sb.toString();
    }

    /**
     * Splits on runs of underscores and whitespace, uppercases each word's first character, leaves
     * the rest unchanged and joins with single spaces, so fence_gate gives Fence Gate.
     */
    static String titleCase(String s) {
        StringBuilder out = new StringBuilder();
        for (String word : s.split("[_\\s]+")) {
            if (word.isEmpty())
                continue;
            if (!out.isEmpty())
                out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /** 共同尾部找不出来时的确定性 slug：取字典序最小的成员 id 保证稳定。 */
    static String deterministicSlug(List<String> paths) {
        // Sorting a copy leaves the caller's list order untouched. The list must be non-empty,
        // because getFirst is read from it.
        List<String> sorted = new ArrayList<>(paths);
        sorted.sort(String::compareTo);
        // Each run of characters outside a-z, 0-9 and _ becomes one underscore, and edge
        // underscores are then stripped. A path made only of such characters becomes "" and yields
        // custom_group.
        String base = sorted.getFirst().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "_").replaceAll("^_+|_+$", "");
        return base.isEmpty() ? FALLBACK_PATH : truncate(base, 40);
    }

    /**
     * Keeps the first max characters and returns shorter strings unchanged.
     */
    private static String truncate(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }
}

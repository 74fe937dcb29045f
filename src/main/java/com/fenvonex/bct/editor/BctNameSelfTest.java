/*
 * Runs fixed samples through BctNames and logs each result next to its expected value, marked OK
 * on a match or with 期望 and the wanted text otherwise. Stack-based cases are built from registry
 * ids by stacks() and checked by report(), while string-only cases call commonIdTail, zhFromDict
 * and commonZhTail directly. A mismatch is only logged, never thrown, so results show up only in
 * the log.
 */
package com.fenvonex.bct.editor;

import com.fenvonex.bct.BedrockCreativeTabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** 自校验：用几组结构性样例验证 {@link BctNames} 的共同尾部提取。结果打印到日志。 */
public final class BctNameSelfTest {
    private BctNameSelfTest() {}

    public static void run() {
        // Five ids share only the word sword, so commonIdTail's threshold of max(2, (5+1)/2) = 3
        // members picks sword as the slug.
        List<ItemStack> swords = stacks("minecraft:wooden_sword", "minecraft:stone_sword", "minecraft:iron_sword", "minecraft:golden_sword", "minecraft:diamond_sword");
        BctNames.Named sw = BctNames.fromMembers(swords);
        report("swords(5)", sw, "sword", "剑");

        List<String> drawerIds = List.of("storagedrawers:oak_drawer", "storagedrawers:spruce_drawer", "storagedrawers:birch_drawer", "storagedrawers:jungle_drawer");
        String ids = BctNames.commonIdTail(drawerIds);
        // commonIdTail returns "" rather than null when nothing qualifies, so equals can be called
        // on the result directly.
        BedrockCreativeTabs.LOGGER.info("BCT namer selftest [drawer ids]: tail={} ({})", ids, ids.equals("drawer") ? "OK" : "期望 drawer");
        String dictDrawer = BctNames.zhFromDict("drawer");
        BedrockCreativeTabs.LOGGER.info("BCT namer selftest [drawer dict]: zh={} ({})", dictDrawer, dictDrawer.equals("抽屉") ? "OK" : "期望 抽屉");

        List<ItemStack> wools = stacks("minecraft:white_wool", "minecraft:orange_wool", "minecraft:red_wool", "minecraft:blue_wool", "minecraft:black_wool");
        BctNames.Named wool = BctNames.fromTag("wool", wools);
        report("tag wool", wool, "wool", "羊毛");

        List<ItemStack> planks = stacks("minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks");
        BctNames.Named pl = BctNames.fromMembers(planks);
        report("planks family", pl, "planks", "木板");

        // Five names give a threshold of max(2, (15+4)/5) = 3, and 牛排 is the longest suffix
        // covered by at least three of them, since each three-character suffix such as 铜牛排 occurs
        // only once.
        String zh = BctNames.commonZhTail(List.of("铜牛排", "铁牛排", "金牛排", "钻石牛排", "下界合金牛排"));
        BedrockCreativeTabs.LOGGER.info("BCT namer selftest [steak tail]: {} ({})", zh, zh.equals("牛排") ? "OK" : "期望 牛排");
        // 竹板 ends only in 板, so 木板 is shared by three of four names, which meets the threshold of
        // 3, and it beats 板 on length.
        String zhPlanks = BctNames.commonZhTail(List.of("橡木木板", "云杉木板", "白桦木板", "竹板"));
        BedrockCreativeTabs.LOGGER.info("BCT namer selftest [planks tail w/ outlier]: {} ({})", zhPlanks, zhPlanks.equals("木板") ? "OK" : "期望 木板");
        // 的避雷针 is the longest suffix covering at least 2 names, and stripConnectives then drops
        // the leading 的.
        String zhLightning = BctNames.commonZhTail(List.of("铜的避雷针", "铁的避雷针", "金的避雷针"));
        BedrockCreativeTabs.LOGGER.info("BCT namer selftest [lightning tail]: {} ({})", zhLightning, zhLightning.equals("避雷针") ? "OK" : "期望 避雷针");
        BedrockCreativeTabs.LOGGER.info("BCT namer selftest: done");
    }

    /**
     * A null expected value drops that check from the log line; the logged id is the slug held in
     * Named.path.
     */
    private static void report(String label, BctNames.Named n, String wantPath, String wantZh) {
        String path = wantPath != null ? " path=" + n.path() + (n.path().equals(wantPath) ? "(OK)" : "(期望 " + wantPath + ")") : "";
        String zh = wantZh != null ? " zh=" + n.nameZh() + (n.nameZh().equals(wantZh) ? "(OK)" : "(期望 " + wantZh + ")") : "";
        BedrockCreativeTabs.LOGGER.info("BCT namer selftest [{}]: id={} zh={} en={}{}", label, n.path(), n.nameZh(), n.nameEn(), path + zh);
    }

    private static List<ItemStack> stacks(String... ids) {
        List<ItemStack> out = new ArrayList<>();
        for (String s : ids) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(s));
            // Ids that the registry resolves to air are dropped, so the list can be shorter than
            // ids, and that changes the thresholds the sample exercises.
            if (item != Items.AIR)
                out.add(new ItemStack(item));
        }
        return out;
    }
}

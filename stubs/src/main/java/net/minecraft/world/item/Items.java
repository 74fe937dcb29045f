// Stand-in of the game's Items: the empty item; the others come from the stand-in's data file.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item();

    private Items() {
    }
}

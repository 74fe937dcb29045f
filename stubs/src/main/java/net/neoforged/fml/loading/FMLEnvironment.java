// Stand-in of FML's FMLEnvironment: the stand-in always runs from source, as a development client does.
package net.neoforged.fml.loading;

public final class FMLEnvironment {
    public static boolean isProduction() {
        return false;
    }

    private FMLEnvironment() {
    }
}

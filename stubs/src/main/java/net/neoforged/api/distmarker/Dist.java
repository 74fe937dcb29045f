// Stand-in of NeoForge's Dist: which side code is for.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}

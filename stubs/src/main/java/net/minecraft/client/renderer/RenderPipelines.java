// Stand-in of the game's RenderPipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    /**
     * Carries only a name, with no shaders or state.
     */
    public static final RenderPipeline GUI = new RenderPipeline("gui");

    private RenderPipelines() {
    }
}

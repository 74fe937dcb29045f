// Stand-in of the game's PackFormat: a pack version (major.minor) and the pack.mcmeta fields of a range.
package net.minecraft.server.packs.metadata.pack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.util.InclusiveRange;

public record PackFormat(int major, int minor) {
    /**
     * Only a two-number list decodes here; the game also accepts a bare major number.
     */
    public static final Codec<PackFormat> CODEC = Codec.INT.listOf().comapFlatMap(
            v -> v.size() == 2 ? DataResult.success(new PackFormat(v.get(0), v.get(1))) : DataResult.error(() -> "Not [major, minor]: " + v),
            f -> List.of(f.major, f.minor));

    public InclusiveRange<PackFormat> minorRange() {
        return new InclusiveRange<>(new PackFormat(major, 0), new PackFormat(major, Integer.MAX_VALUE));
    }

    /**
     * The type is ignored, and only min_format and max_format are read.
     */
    public static MapCodec<InclusiveRange<PackFormat>> packCodec(PackType type) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
                CODEC.fieldOf("min_format").forGetter(InclusiveRange<PackFormat>::minInclusive),
                CODEC.fieldOf("max_format").forGetter(InclusiveRange<PackFormat>::maxInclusive)
        ).apply(i, InclusiveRange::new));
    }
}

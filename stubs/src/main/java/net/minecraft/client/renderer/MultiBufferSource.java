// Stand-in for Minecraft's MultiBufferSource: one recording buffer per render type; flushing draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        public BufferBuilder getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /**
         * Draws nothing here; Minecraft's endBatch draws the pending buffers.
         */
        public void endBatch() {}

        public void endBatch(RenderType type) {}
    }
}

// Stand-in for blaze3d's RenderPipeline: a named GPU pipeline; nothing is drawn.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {}

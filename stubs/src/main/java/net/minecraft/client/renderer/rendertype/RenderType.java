// Stand-in for Minecraft's RenderType: a named draw setup, equal by name and texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public record RenderType(String name, @Nullable Identifier texture) {}

// Stand-in for Minecraft's TextureAtlasSprite: a sprite by name; nothing is drawn.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name) {}

// Stand-in for Minecraft's plain-text contents.
package net.minecraft.network.chat;

public record PlainTextContents(String text) implements ComponentContents {
}

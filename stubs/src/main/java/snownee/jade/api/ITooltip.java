// Stand-in for Jade's ITooltip: tooltip lines, each optionally tagged so it can be removed by tag.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class ITooltip {
    private record Line(@Nullable Identifier tag, Component text) {}

    private final List<Line> lines = new ArrayList<>();

    public void add(Component line) {
        add(line, null);
    }

    public void add(Component line, @Nullable Identifier tag) {
        lines.add(new Line(tag, line));
    }

    public void remove(Identifier tag) {
        lines.removeIf(line -> tag.equals(line.tag()));
    }

    public List<Component> lines() {
        return lines.stream().map(Line::text).toList();
    }
}

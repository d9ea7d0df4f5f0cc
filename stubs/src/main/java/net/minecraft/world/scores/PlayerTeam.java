// Stand-in for Minecraft's PlayerTeam.
package net.minecraft.world.scores;

public class PlayerTeam {
    private final String name;

    /**
     * Built from a name alone, unlike Minecraft's PlayerTeam, which also takes its scoreboard.
     */
    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package com.fennenex.data.agents;

/**
 * A player's agent. Its pictures are the drawables "agent_<id>_<variant>" and "agent_<id>_days".
 */
public class Agent {

    private final int id;

    public Agent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getImageResName(int variant) {
        return String.format("agent_%s_%s", id, variant);
    }

    public String getDaysImagesResName() {
        return String.format("agent_%s_days", id);
    }
}

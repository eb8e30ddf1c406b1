package com.fennenex.data.agents;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The agents the server sends with the home data (Users.agentes), by id.
 */
public class AgentsManager {

    private static AgentsManager instance;

    private final HashMap<Integer, Agent> agents = new HashMap<>();

    private AgentsManager() {
    }

    public static synchronized AgentsManager getInstance() {
        if (instance == null) instance = new AgentsManager();
        return instance;
    }

    public void loadAgents(List<Agent> list) {
        agents.clear();
        for (Agent agent : list) agents.put(agent.getId(), agent);
    }

    /** An id the server did not send still gets an agent, so its pictures can be looked up. */
    public Agent getAgent(int id) {
        Agent agent = agents.get(id);
        return agent != null ? agent : new Agent(id);
    }

    public static class Factory {

        /** One agent per element with an "id". */
        public static List<Agent> getAgents(JSONArray json) {
            List<Agent> list = new ArrayList<>();
            for (int i = 0; json != null && i < json.length(); i++) {
                JSONObject item = json.optJSONObject(i);
                if (item != null && item.has("id")) list.add(new Agent(item.optInt("id")));
            }
            return list;
        }
    }
}

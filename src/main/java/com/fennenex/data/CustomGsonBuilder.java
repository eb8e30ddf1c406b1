package com.fennenex.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Derives a Gson from a given one, with the type adapters the subclass registers.
 */
public abstract class CustomGsonBuilder {

    private final Gson gson;

    public CustomGsonBuilder(Gson gson) {
        this.gson = gson;
    }

    public Gson getGson() {
        return registerTypeAdapters(gson.newBuilder()).create();
    }

    protected abstract GsonBuilder registerTypeAdapters(GsonBuilder gsonBuilder);
}

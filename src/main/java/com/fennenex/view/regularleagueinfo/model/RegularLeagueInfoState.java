/*
 * Common base type that loadState accepts for every state variant.
 */
package com.fennenex.view.regularleagueinfo.model;

public abstract class RegularLeagueInfoState {
    //Constructors
    public RegularLeagueInfoState() {
    }
}

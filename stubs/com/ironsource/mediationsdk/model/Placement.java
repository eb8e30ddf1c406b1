// Stand-in for ironSource's rewarded-video Placement.
package com.ironsource.mediationsdk.model;

public class Placement { }

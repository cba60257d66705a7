// Stand-in for ironSource's Placement: the placement a reward or click came from (the adapter reads nothing of it).
package com.ironsource.mediationsdk.model;

public class Placement {
}

package com.cynerel.cut.unsplash.models;

/**
 * Totals of the whole photo library, from stats/total.
 */
public class Stats {
}

package com.garnovel.inv.grid;

/** Result of querying occupancy at a cell. */
public record AnchorInfo(int anchorInvIndex, Footprint fp) {}

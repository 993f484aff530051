/*
 * Callback through which a screen learns the current number of selected lots.
 */
package com.fentazo.auctions.util;

/**
 * Told how many lots of a group are selected.
 */
public interface SelectedLotCount {

    void setSelectedLotCount(int totalNumberOfSelectedLots);
}

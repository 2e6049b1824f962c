package com.talvafen.trove.fragment.treasures;

/**
 * Host callbacks from the treasures grid: a touch-down on the grid, and the id of a tapped
 * treasure.
 */
public interface TreasuresListener {
    void onTouchDown();
    void onTreasureClicked(Long treasureId);

}

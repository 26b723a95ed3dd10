/*
 * Defines the contract for tracking which swipe rows are open and for opening or closing them.
 * Open state can be read by adapter position through isOpen and getOpenItems, or by SwipeLayout
 * instance through getOpenLayouts. closeAllExcept and removeShownLayouts work on layout objects
 * rather than positions. A Mode value, taken from SwipeItemMangerImpl, switches the behaviour
 * between single and multiple open rows.
 */
package com.lanrenia.swipe;

import java.util.List;

/**
 * Mode values come from SwipeItemMangerImpl, so this interface cannot compile without that class.
 */
public interface SwipeItemMangerInterface {

    /**
     * Call this method when use this library, it is open method to use.
     * 
     * @param position
     *            , position in the adapter
     */
    public void openItem(int position);

    /**
     * Call this method when use this library, it is close method to use.
     * 
     * @param position
     *            , position in the adapter
     */
    public void closeItem(int position);

    /**
     * Close all opened layouts except the given one.
     * 
     * @param layout
     *            , the layout to keep open
     */
    public void closeAllExcept(SwipeLayout layout);

    /**
     * Get a list which contains opened items's position.
     * 
     * @return the list of opened item
     */
    public List<Integer> getOpenItems();

    /**
     * Get a list which contains opened layout.
     * 
     * @return the list of opened SwipeLayout
     */
    public List<SwipeLayout> getOpenLayouts();

    /**
     * set mode, there are two mode, one is single, another is multiple.
     * 
     * @param mode
     */
    public void setMode(SwipeItemMangerImpl.Mode mode);

    /**
     * get current Mode, probably there are two, one is single, another is multiple.
     * 
     * @return current Mode
     */
    public SwipeItemMangerImpl.Mode getMode();

    /**
     * judge the item in the position if open.
     * 
     * @param position
     *            , current position
     * @return true if opened, as well as false.
     */
    public boolean isOpen(int position);

    /**
     * remove shown layouts which you don't want it show at that time.
     * 
     * @param layout
     */
    public void removeShownLayouts(SwipeLayout layout);

}

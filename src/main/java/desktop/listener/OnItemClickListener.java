package desktop.listener;

/**
 * Listener for view item click events
 *
 */
public interface OnItemClickListener {

    /**
     * Launcher item click event
     *
     * @param x           x co-ordinate
     * @param y           y co-ordinate
     */
    void onItemClick(int x, int y);
}

package desktop.model;

/**
 * MenuEntry is a model class for menu object, each menuEntry contains a icon,
 * a label and an action string.
 */
public class MenuEntry {

    /**
     * Icon image (drawable)
     */
    public int icon;
    /**
     * Label
     */
    public String label;
    // action
    public String action;
}

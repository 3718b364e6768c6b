package zaltevo.shared.themeframework;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane painted with the theme (ThemeTabbedPaneUI), whose tabs can be found and selected
 * by their titles.
 */
public class ThemeTabbedPane extends JTabbedPane
{
    public ThemeTabbedPane()
    {
        super();
    }

    /**
     * Keeps the theme's UI whatever the look and feel.
     */
    public void updateUI()
    {
        // The JTabbedPane constructor and every look-and-feel change call this, so the theme's UI
        // always replaces the default one.
        setUI(new ThemeTabbedPaneUI());
    }

    /**
     * @return the index of the first tab with the given title, or -1 if there is none
     */
    public int getIndexOf(String title)
    {
        // The title must match exactly.
        return indexOfTab(title);
    }

    /**
     * Selects the first tab with the given title; nothing changes if there is none.
     */
    public void setSelectedTab(String title)
    {
        int index = indexOfTab(title);
        if (index >= 0)
        {
            setSelectedIndex(index);
        }
    }
}

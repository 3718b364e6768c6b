package zaltevo.v1060api09.shared;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * One icon made of two: the second beside the first, or drawn over it. Either may be null (it then
 * takes no room), and either may itself be a DoubleIcons.
 */
public class DoubleIcons implements Icon
{
    /** The second icon is drawn over the first, both at the top left. */
    public static final int OVERLAY = 0;

    /** The second icon is drawn to the right of the first. */
    public static final int SIDE_BY_SIDE = 1;

    private Icon m_First;
    private Icon m_Second;
    /**
     * Any value other than SIDE_BY_SIDE is drawn as OVERLAY.
     */
    private int m_Position;

    public DoubleIcons(Icon first, Icon second, int position)
    {
        m_First = first;
        m_Second = second;
        m_Position = position;
    }

    public int getIconWidth()
    {
        int first = width(m_First);
        int second = width(m_Second);
        // Widths 16 and 8 give 24 side by side and 16 overlaid.
        return (m_Position == SIDE_BY_SIDE) ? first + second : Math.max(first, second);
    }

    public int getIconHeight()
    {
        return Math.max(height(m_First), height(m_Second));
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int height = getIconHeight();
        if (m_First != null)
        {
            // Each icon is centred vertically in the taller height. With heights 16 and 10, the
            // shorter one sits 3 pixels down. Odd gaps round down.
            m_First.paintIcon(c, g, x, y + (height - height(m_First)) / 2);
        }
        if (m_Second != null)
        {
            // A null first icon has width 0, so the second icon then starts at x.
            int secondX = (m_Position == SIDE_BY_SIDE) ? x + width(m_First) : x;
            m_Second.paintIcon(c, g, secondX, y + (height - height(m_Second)) / 2);
        }
    }

    private static int width(Icon icon)
    {
        return (icon == null) ? 0 : icon.getIconWidth();
    }

    private static int height(Icon icon)
    {
        return (icon == null) ? 0 : icon.getIconHeight();
    }
}

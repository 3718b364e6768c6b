package zaltevo.v1060api09.shared;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A portlet: a panel under a title bar shaded from a start colour to an end colour. The
 * colours come from the theme; where the theme gives none, a light blue and white are used.
 */
public class ThemedPortletPanel extends JPanel
{
    private static final Color DEFAULT_START_COLOR = new Color(0xC8D7EA);

    private JComponent m_Panel;

    /**
     * @param startColor the title bar's colour on the left, or null
     * @param endColor its colour on the right, or null
     * @param title the title text
     * @param titleColor the title text's colour, or null
     */
    public ThemedPortletPanel(Color startColor, Color endColor, String title, Color titleColor)
    {
        super(new BorderLayout());
        final Color start = startColor != null ? startColor : DEFAULT_START_COLOR;
        final Color end = endColor != null ? endColor : Color.WHITE;
        JLabel titleLabel = new JLabel(title)
        {
            protected void paintComponent(Graphics g)
            {
                ((Graphics2D) g).setPaint(new GradientPaint(0, 0, start, getWidth(), 0, end));
                g.fillRect(0, 0, getWidth(), getHeight());
                super.paintComponent(g);
            }
        };
        // Bold is derived from the look's label font, so the size and family stay the look's own.
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        if (titleColor != null)
        {
            titleLabel.setForeground(titleColor);
        }
        titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        add(titleLabel, BorderLayout.NORTH);
        // The outline is a darker shade of the start colour, including the default one when null
        // was given.
        setBorder(BorderFactory.createLineBorder(start.darker()));
    }

    /**
     * Shows the given panel under the title bar, in place of the one shown before.
     */
    public void setPanel(JComponent panel)
    {
        // The previous panel is removed so that only one component sits in CENTER.
        if (m_Panel != null)
        {
            remove(m_Panel);
        }
        m_Panel = panel;
        add(panel, BorderLayout.CENTER);
        // revalidate relays out the panel so the new component gets its size.
        revalidate();
    }
}

package zaltevo.shared.themeframework;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border along the top edge only, shaded from one colour at the top to another at its bottom.
 */
public class GradientTopBorder extends AbstractBorder
{
    private Color m_StartColor;
    private Color m_EndColor;
    private int m_Height;

    public GradientTopBorder(Color startColor, Color endColor, int height)
    {
        m_StartColor = startColor;
        m_EndColor = endColor;
        m_Height = height;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // Without both colours there is nothing to shade; the space stays.
        if ((m_Height <= 0) || (m_StartColor == null) || (m_EndColor == null))
        {
            return;
        }
        // Works on a copy, so the gradient paint does not stay on the caller's Graphics; the copy
        // is disposed after the fill.
        Graphics2D g2 = (Graphics2D) g.create();
        // A vertical gradient, with the same x at both ends, shaded over m_Height pixels from the
        // top edge.
        g2.setPaint(new GradientPaint(x, y, m_StartColor, x, y + m_Height, m_EndColor));
        g2.fillRect(x, y, width, m_Height);
        g2.dispose();
    }

    public Insets getBorderInsets(Component c)
    {
        // The top inset is m_Height even when paintBorder draws nothing, so the space stays.
        return new Insets(m_Height, 0, 0, 0);
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        // Fills the given Insets instead of allocating new ones, as AbstractBorder allows.
        insets.set(m_Height, 0, 0, 0);
        return insets;
    }
}

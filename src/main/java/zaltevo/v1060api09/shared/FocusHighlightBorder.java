package zaltevo.v1060api09.shared;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A one-pixel border that is drawn only while its component has the keyboard focus, so a flat
 * button or link still shows where the focus is.
 */
public class FocusHighlightBorder implements Border
{
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        if (c.hasFocus())
        {
            Color color = UIManager.getColor("Button.focus");
            g.setColor((color != null) ? color : c.getForeground());
            // Drawn one pixel short of width and height, so the rectangle stays inside the
            // one-pixel insets.
            g.drawRect(x, y, width - 1, height - 1);
        }
    }

    public Insets getBorderInsets(Component c)
    {
        // The insets are the same with or without focus, so the component does not change size
        // when the focus moves.
        return new Insets(1, 1, 1, 1);
    }

    public boolean isBorderOpaque()
    {
        // Nothing is drawn without focus, so what lies under the border must show through.
        return false;
    }
}

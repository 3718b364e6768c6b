package zaltevo.v1060api09.shared;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Builds a small HTML page from plain text pieces (text is escaped), line breaks and bulleted
 * lists, and shows it in an EditorPaneForHTMLWithButtons.
 */
public class HTMLDocumentWrapper
{
    private StringBuffer m_Body = new StringBuffer();
    private boolean m_DefaultFontSize;

    public void addText(String text)
    {
        addText(text, Font.PLAIN);
    }

    /**
     * Adds text in the given style (Font.PLAIN, BOLD, ITALIC or BOLD|ITALIC).
     */
    public void addText(String text, int style)
    {
        String html = escape(text);
        // Escaping also turns each newline of the text into a line break.
        if ((style & Font.ITALIC) != 0)
        {
            html = "<i>" + html + "</i>";
        }
        // Italic is applied first, so bold wraps it: BOLD|ITALIC on "a<b" gives
        // <b><i>a&lt;b</i></b>.
        if ((style & Font.BOLD) != 0)
        {
            html = "<b>" + html + "</b>";
        }
        m_Body.append(html);
    }

    public void addNewLine()
    {
        m_Body.append("<br>");
    }

    /**
     * Adds text followed by a line break.
     */
    public void addTextLine(String text)
    {
        addText(text);
        addNewLine();
    }

    /**
     * Adds the list's items, each after its bullet picture.
     */
    public void addList(DocumentList list)
    {
        String[] items = list.getItems();
        m_Body.append("<table cellspacing=\"0\" cellpadding=\"2\">");
        for (int i = 0; i < items.length; i++)
        {
            m_Body.append("<tr><td valign=\"top\"");
            // Without a margin the bullet cell is only as wide as its picture.
            if (list.getLeftMargin() != null)
            {
                m_Body.append(" width=\"").append(list.getLeftMargin()).append('"');
            }
            m_Body.append('>');
            if (list.getBulletIcon() != null)
            {
                // The size is given so the pane need not wait for the picture to lay out the list.
                ImageIcon bullet = new ImageIcon(list.getBulletIcon());
                m_Body.append("<img src=\"").append(list.getBulletIcon()).append("\" width=\"")
                      .append(bullet.getIconWidth()).append("\" height=\"").append(bullet.getIconHeight()).append("\">");
            }
            // Items are escaped like any other text, so markup in an item shows as plain
            // characters.
            m_Body.append("</td><td>").append(escape(items[i])).append("</td></tr>");
        }
        m_Body.append("</table>");
    }

    /**
     * Shows the page in the size of the look and feel's label font rather than the HTML default.
     */
    public void setFontSizeToDefault()
    {
        m_DefaultFontSize = true;
    }

    /**
     * Returns a new pane showing the page built so far.
     */
    public EditorPaneForHTMLWithButtons getEditorPane()
    {
        EditorPaneForHTMLWithButtons pane = new EditorPaneForHTMLWithButtons();
        pane.setText(getHTML());
        // The caret goes to the start so the pane opens at the top of the page.
        pane.setCaretPosition(0);
        return pane;
    }

    private String getHTML()
    {
        Font font = UIManager.getFont("Label.font");
        StringBuffer style = new StringBuffer();
        // Without a Label.font the body style stays empty and the HTML defaults apply.
        if (font != null)
        {
            style.append("font-family: ").append(font.getFamily()).append(';');
            if (m_DefaultFontSize)
            {
                // Points, so a 12-point label font gives "font-size: 12pt;". Without the flag only
                // the family is set.
                style.append(" font-size: ").append(font.getSize()).append("pt;");
            }
        }
        return "<html><body style=\"" + style + "\">" + m_Body + "</body></html>";
    }

    private static String escape(String text)
    {
        StringBuffer html = new StringBuffer();
        // The text must not be null.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '<':
                html.append("&lt;");
                break;
            case '>':
                html.append("&gt;");
                break;
            case '&':
                html.append("&amp;");
                break;
            case '"':
                html.append("&quot;");
                break;
            case '\n':
                html.append("<br>");
                break;
            default:
                html.append(c);
            }
        }
        return html.toString();
    }
}

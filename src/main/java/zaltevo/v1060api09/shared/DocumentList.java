package zaltevo.v1060api09.shared;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A bulleted list for an HTMLDocumentWrapper: its items, the picture of its bullet and the room
 * left for the bullet.
 */
public class DocumentList
{
    private List m_Items = new ArrayList();
    private URL m_BulletIcon;
    /**
     * Null until it is set.
     */
    private Integer m_LeftMargin;

    public void add(String item)
    {
        m_Items.add(item);
    }

    public String[] getItems()
    {
        // The array is new on each call, so changing it leaves the list unchanged.
        return (String[]) m_Items.toArray(new String[m_Items.size()]);
    }

    public void setBulletIcon(URL bulletIcon)
    {
        m_BulletIcon = bulletIcon;
    }

    URL getBulletIcon()
    {
        return m_BulletIcon;
    }

    /**
     * Sets the width, in pixels, of the bullet column.
     */
    public void setLeftMargin(Integer leftMargin)
    {
        m_LeftMargin = leftMargin;
    }

    Integer getLeftMargin()
    {
        return m_LeftMargin;
    }
}

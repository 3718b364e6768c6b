package zaltevo.v1060api09.shared;

import javax.swing.JEditorPane;

/**
 * A read-only pane that shows an HTML page (HTML form buttons included), as built by
 * HTMLDocumentWrapper.
 */
public class EditorPaneForHTMLWithButtons extends JEditorPane
{
    public EditorPaneForHTMLWithButtons()
    {
        // Starts with the HTML content type and an empty page.
        super("text/html", "");
        setEditable(false);
    }
}

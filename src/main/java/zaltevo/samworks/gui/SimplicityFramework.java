/*
 * Builds a Swing management window that shows action categories as tabs, each tab holding a card
 * panel that switches between an HTML page of action links, a shared embedded panel and a device
 * summary panel. main starts a standalone window with saved bounds and a background collector
 * thread; the three-argument constructor builds an integrated window for one device node.
 * initializeGUIfromXML calls initializeGUI to create the components, the FrameworkEngine and its
 * list model, then loads the Simplicity.xml action data. The engine's list model reports device
 * changes to the ListDataListener methods, which queue status, tab, action and help updates on the
 * event thread.
 */
package zaltevo.samworks.gui;

import zaltevo.dmv.InheritSystemThemeDialogPanel;
import zaltevo.dmv.SalsaResource;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.samworks.engine.EmbeddedPanel;
import zaltevo.samworks.engine.FrameworkEngine;
import zaltevo.samworks.engine.FrameworkEngineException;
import zaltevo.samworks.interfaces.ActionHandler;
import zaltevo.samworks.interfaces.StatusActionHandler;
import zaltevo.samworks.uiframework.ActionHandlerFramework;
import zaltevo.samworks.uiframework.ActionHandlerListDataModel;
import zaltevo.samworks.uiframework.ActionHandlerRenderer;
import zaltevo.samworks.uiframework.FrameworkAction;
import zaltevo.shared.BytesToHexString;
import zaltevo.shared.DefaultHelpBrokerExtension;
import zaltevo.shared.FrameworkActionMap;
import zaltevo.shared.NonVersionedManagementWindow;
import zaltevo.shared.PreferenceStore;
import zaltevo.shared.ScreenReaderSupport;
import zaltevo.shared.themeframework.ThemeTabbedPane;
import zaltevo.trace.Trace;
import zaltevo.trace.TraceComponent;
import zaltevo.trace.TraceConstants;
import zaltevo.v1060api09.shared.ApplicationLock;
import zaltevo.v1060api09.shared.DoubleIcons;
import zaltevo.v1060api09.shared.FocusHighlightBorder;
import zaltevo.v1060api09.shared.HyperlinkButton;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.SamSourceProvider;
import zaltevo.v1060api09.shared.Utilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.accessibility.AccessibleHypertext;
import javax.accessibility.AccessibleText;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicSeparatorUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This extend of the ActionHandlerFramework provides a tabbed api to sam.
 * 
 */
public class SimplicityFramework extends ActionHandlerFramework
        implements ListDataListener, NonVersionedManagementWindow, SamSourceProvider
{
    /** String which stores the tokens for parsing HTML tags. */
    private static final String HTML_TAG_TOKENS = "< >=";

    /** This is the value of the icon placement when it should be on the left of the text */
    private static final String LEFT_ICON_PLACEMENT_VALUE = "left";

    /** String which contains the HTML tags at the beginning of action buttons lables. */
    private static final String ACTION_BUTTON_HTML_TAGS = "<html><u>";

    /** String which contains the name for the HTML file element that wraps the actions */
    private static final String COMMENT_ELEMENT_NAME = "comment";

    /** String which is assigned to the editor pane in the JEditorPane. */
    private static final String EDITOR_PANE_COMPONENT = "editorPane";

    /** String which is assigned to the toggle panel in the card layout. */
    private static final String TOGGLE_PANEL_COMPONENT = "toggle panel";

    /** String name for card to display the editor pane and summary pane. */
    private static final String NON_EMBEDDED_CARD = "non-embedded";

    /** String name for card to display the embeded panel section. */
    private static final String EMBEDDED_CARD = "embedded";

    /** String which is assigned to the summary panel in the card layout. */
    private static final String SUMMARY_PANEL = "summaryPanel";

    /** String which is assigned to the summary panel in the card layout. */
    private static final String SUMMARY_CARD = "summary";

    /** This is the height of the separator on the panel. */
    private static final int SEPARATOR_HEIGHT = 10;

    /** This is the gap between the icon and text of the action buttons */
    private static final int ICON_TEXT_GAP = 2;

    /** Holds the file name to the xml file. */
    private static final String SIMPLICITY_XML_FILE_NAME = "Simplicity.xml";

    /** Regular status */
    private static final int NORMAL_STATUS = 3;

    /** This is the font size for the tab fonts. */
    private static final int TAB_FONT_SIZE = 11;

    /** String for the mime type "text/html". */
    private static final String TEXT_HTML_CONTENT_TYPE = "text/html";

    /** Number of garbage collector cycles between memory usage traces */
    private static final int TRACE_MEMORY_USAGE_DELAY_MULTIPLIER = 6;

    /** This is the amount of time that the garbage collector will sleep between calls in milliseconds */
    private static final int GARBAGE_COLLECTOR_DELAY = 10000;

    /** Flag that is used to stop the garbage collector. */
    private static boolean m_Stop = false;

    /** The metal look and feel class name */
    private static final String METAL_LAF_CLASS_NAME = "javax.swing.plaf.metal.MetalLookAndFeel";

    /** The motif look and feel class name */
    private static final String MOTIF_LAF_CLASS_NAME = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

    /** The file extension of HTML pages */
    private static final String HTML_FILE_EXTENSION = ".html";

    /** Constant to indicate the starting comment before the actions */
    protected static final String START_ACTION_COMMENT = " start actions ";

    /** Constant to indicate the ending comment after the actions */
    protected static final String END_ACTION_COMMENT = " end actions ";

    /** The htm table row tag */
    private static final String HTML_TABLE_ROW_TAG = "<tr";

    /** The standalone help initial key */
    private static final String HELP_INITIAL_KEY = "add_device";

    /** The default help set path */
    private static final String HELP_SET_PATH = "zaltevo/samworks/help/helpset";

    /** The extended help initial key */
    private static final String INTEGRATED_HELP_INITIAL_KEY = "simplicity_using";
    /**
     * ZALTEVO_STRING, m_VersionString and INTEGRATED_HELP_SET_PATH are joined in that order to
     * form the integrated help set path, so the version string becomes the middle path segment.
     */
    private static final String ZALTEVO_STRING = "zaltevo/";
    /**
     * Begins with a slash so that it separates the version string from the rest of the integrated
     * help set path.
     */
    private static final String INTEGRATED_HELP_SET_PATH = "/sam/samworks/help/helpset";

    /** The names of the valid actions, only available while the action data is loaded */
    private Set m_ValidActions;

    /** Category tab panel. */
    private ThemeTabbedPane m_CategoryTabPane;

    /** The saved panel from the tab pane. */
    private String m_SavedTabTitle = null;

    /** This is the saved action action to restore the previous actions. */
    private javax.swing.Action m_RestoreAction;

    /** This is the content panel that holds the embedded panel. */
    private JPanel m_ContentPanel;

    /** This is the current card panel. */
    private JComponent m_CurrentCardPanel;

    /** The embedding instance used by the app */
    private EmbeddedPanel m_EmbeddedPanel;

    /** The panel that contains all of the bread crumbs information. */
    private JPanel m_ButtonPanel;

    /** The status label to be displayed in the south panel */
    private JLabel m_StatusLabel;

    /** The current action handler. */
    private StatusActionHandler m_ActionHandler = null;

    /** This is the list of bread crumb names shown in the panel. */
    private ArrayList m_BreadCrumbList;

    /** This is the framework engine that brokers actions and events. */
    private FrameworkEngine m_FrameworkEngine;

    /** The list of the categories and actions that can be shown or removed when the array lose support for that action */
    private ArrayList m_HidableCategories;

    /** Keeps track of whether actions are queued to be updated or not */
    private boolean m_IsUpdateActionsQueued = false;

    /** Indicates if the application is running or not */
    private boolean m_IsRunning = false;

    /** This is the last array added to the framework. */
    private StatusActionHandler m_LastArrayAdded = null;

    /** This is the add device action */
    private FrameworkAction m_AddAction;

    /** The help broker used by the help system */
    private DefaultHelpBrokerExtension m_HelpBroker;
    /**
     * Set only by the integrated constructor and handed to the FrameworkEngine in integrated mode;
     * it stays null in a standalone window.
     */
    private NodeProvider m_NodeProvider = null;

    /** This is the SADeviceNode reference for the node displayed in the sunmmary panel. */
    private SADeviceNode m_SADeviceNode;
    /**
     * Version segment of the integrated help set path; set only by the integrated constructor,
     * before initializeGUIfromXML reads it.
     */
    private String m_VersionString;

    // ///////////////////////////////////////////////////////////////////////
    // NESTED CLASSES

    private static class ArrayOwnershipLookup implements FrameworkActionMap.ArrayToGroupLookup
    {
        /**
         * Returns the first framework in the set whose engine reports the array WWN as managed,
         * and traces and returns null when none does. Every element of the set is cast to
         * SimplicityFramework, so the set must hold only instances of this class.
         */
        public Object getGroupForArrayWWN(Set a_Set, byte[] a_ArrayWWN)
        {
            Iterator iterator = a_Set.iterator();

            while (iterator.hasNext())
            {
                SimplicityFramework framework = (SimplicityFramework) iterator.next();

                if (framework.getFrameworkEngine().isArrayWWNManaged(a_ArrayWWN))
                {
                    return framework;
                }

            }
            // The hex form of the WWN is only built when tracing is enabled for this component
            // number.
            if (Trace.isTracing(79))
            {
                Trace.println(79, "SimplicityFramework - could not find an instance that manages array"
                        + " with WWN = " + BytesToHexString.getHexString(a_ArrayWWN));
            }
            return null;
        }
    }

    /**
     * Variant of the HTML editor kit's insert action that is invoked directly with an editor pane
     * and an offset rather than through an ActionEvent, so HTML can be placed at the
     * end-of-actions comment instead of at the caret.
     */
    private class InsertHTMLAction extends javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction
    {
        protected InsertHTMLAction(String a_Html, HTML.Tag a_ParentTag, HTML.Tag a_AddTag,
                HTML.Tag a_AlternateParentTag, HTML.Tag a_AlternateAddTag)
        {
            // The action name is empty because the action is run through insertHTML rather than
            // looked up by name.
            super("", a_Html, a_ParentTag, a_AddTag, a_AlternateParentTag, a_AlternateAddTag);
        }

        /**
         * Uses the parent tag given at construction or, when none was given, the tag of the parent
         * of the paragraph at the offset. That tag is written into the inherited parentTag field,
         * so a later call on the same instance reuses it; insertHTMLInActionList creates a new
         * instance for each entry. If inserting under the parent tag fails, the alternate parent
         * and add tags are tried.
         */
        protected void insertHTML(JEditorPane a_EditorPane, int a_Offset)
        {
            HTMLDocument localDocument = getHTMLDocument(a_EditorPane);

            if (parentTag == null)
            {
                Element localElement1 = localDocument.getParagraphElement(a_Offset);

                if (localElement1.getParentElement() != null)
                {
                    // The paragraph's parent element carries its HTML tag under
                    // StyleConstants.NameAttribute, which is how HTMLDocument names its elements.
                    parentTag = ((HTML.Tag) localElement1.getParentElement().getAttributes().getAttribute(
                            StyleConstants.NameAttribute));
                }
            }

            if (!insertIntoTag(a_EditorPane, localDocument, a_Offset, parentTag, addTag))
            {
                if (alternateParentTag != null)
                {
                    insertIntoTag(a_EditorPane, localDocument, a_Offset, alternateParentTag, alternateAddTag);
                }
            }
        } // end of method

        /**
         * Returns true once the HTML has been inserted under the given parent tag. When an element
         * of that tag starts exactly at the offset, the HTML goes in at that boundary; otherwise,
         * for a positive offset, it counts the elements between the character before the offset
         * and the tag, and inserts after popping that many levels and pushing none.
         */
        private boolean insertIntoTag(JEditorPane a_EditorPane, HTMLDocument a_Document, int a_Offset, HTML.Tag a_ParentTag,
                HTML.Tag a_AddTag)
        {
            Element localElement = findElementMatchingTag(a_Document, a_Offset, a_ParentTag);
            if ((localElement != null) && (localElement.getStartOffset() == a_Offset))
            {
                insertAtBoundary(a_EditorPane, a_Document, a_Offset, localElement, html, a_ParentTag, a_AddTag);
                return true;
            }
            // At offset 0 there is no preceding character to measure from, so only the boundary
            // case above can succeed.
            if (a_Offset > 0)
            {
                int i = elementCountToTag(a_Document, a_Offset - 1, a_ParentTag);
                // elementCountToTag returns -1 when the tag is not an ancestor of that position,
                // which leaves the alternate tags to the caller.
                if (i != -1)
                {
                    insertHTML(a_EditorPane, a_Document, a_Offset, html, i, 0, a_AddTag);
                    return true;
                }
            }
            return false;
        } // end of method
    } // end of class

    /**
     * Tab navigation for an HTML page whose focus traversal keys are turned off: tab and shift-tab
     * reach the pane as key events, and this handler decides whether they move between links or
     * move focus out of the pane, and reads the current sentence to a screen reader.
     * mi_LastCaretPosition records where the caret stood after the previous tab or mouse click.
     */
    private class LinkHandler extends MouseAdapter implements KeyListener
    {
        private JEditorPane mi_EditorPane;
        /**
         * -1 means no tab or click has been recorded yet, so the first comparison in
         * handleFocusAdjustments cannot match a real caret position.
         */
        private int mi_LastCaretPosition = -1;
        /**
         * True only between a tab press and its release inside this pane; a release without a
         * matching press means focus arrived from another component by tab.
         */
        private boolean mi_GotTabKeyPressedEvent;
        /**
         * Name of the HTMLEditorKit action that selects the next link after the caret;
         * createEditorPanel binds the same action name to the tab key.
         */
        private final static String NEXT_LINK_ACTION = "next-link-action";

        public LinkHandler(JEditorPane a_EditorPane)
        {
            mi_EditorPane = a_EditorPane;
        }

        /**
         * Any other key pressed between a tab press and its release clears the flag, since only
         * the latest key code is tested.
         */
        public void keyPressed(KeyEvent a_Event)
        {
            mi_GotTabKeyPressedEvent = (a_Event.getKeyCode() == KeyEvent.VK_TAB);
        }

        public void keyReleased(KeyEvent a_Event)
        {
            // Only tab releases matter; the flag is reset in finally so every tab release leaves
            // it false, including when the page has no links.
            if (a_Event.getKeyCode() == KeyEvent.VK_TAB)
            {
                try
                {
                    // The accessible text of a JEditorPane showing HTML is an AccessibleHypertext,
                    // which gives the link count and each link's start index.
                    AccessibleHypertext hypertext = (AccessibleHypertext) mi_EditorPane.getAccessibleContext()
                            .getAccessibleText();
                    // With no links there is nothing to move to, so the tab is ignored.
                    if (hypertext.getLinkCount() <= 0)
                    {
                        return;
                    }

                    if (!mi_GotTabKeyPressedEvent)
                    {
                        gainingFocusAdjustment(a_Event, hypertext);
                    }
                    else
                    {
                        handleFocusAdjustments(a_Event, hypertext);
                    }
                }
                finally
                {
                    mi_GotTabKeyPressedEvent = false;
                }
            }
        }

        public void keyTyped(KeyEvent a_Event)
        {
        }

        /**
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(MouseEvent a_Event)
        {
            // A mouse press drops the single highlight kept by the pane's highlighter, so a
            // clicked position does not keep a stale tab highlight.
            mi_EditorPane.getHighlighter().removeAllHighlights();
        }

        /**
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent a_Event)
        {
            // Recording the caret after a click lets the next tab compare against where the mouse
            // left it.
            mi_LastCaretPosition = mi_EditorPane.getCaretPosition();
        }

        /**
         * Places the first or last link under the caret when focus enters the pane. For shift-tab
         * with more than one link the caret goes one position before the last link so
         * next-link-action lands on it: a last link starting at 120 puts the caret at 119 and then
         * selects the link at 120. Otherwise the caret goes to the document start and
         * next-link-action selects the first link. The new position is recorded and its sentence
         * read aloud.
         */
        private void gainingFocusAdjustment(KeyEvent a_Event, AccessibleHypertext a_Hypertext)
        {
            if ((a_Event.isShiftDown()) && (a_Hypertext.getLinkCount() > 1))
            {
                mi_EditorPane.setCaretPosition(a_Hypertext.getLink(a_Hypertext.getLinkCount() - 1).getStartIndex() - 1);
                SwingUtilities.getUIActionMap(mi_EditorPane).get(NEXT_LINK_ACTION).actionPerformed(
                        new ActionEvent(mi_EditorPane, ActionEvent.ACTION_PERFORMED, ""));
            }
            else
            {
                mi_EditorPane.setCaretPosition(mi_EditorPane.getDocument().getStartPosition().getOffset());
                SwingUtilities.getUIActionMap(mi_EditorPane).get(NEXT_LINK_ACTION).actionPerformed(
                        new ActionEvent(mi_EditorPane, ActionEvent.ACTION_PERFORMED, ""));
            }

            mi_LastCaretPosition = mi_EditorPane.getCaretPosition();
            ScreenReaderSupport.read(a_Hypertext.getAtIndex(AccessibleText.SENTENCE, mi_LastCaretPosition).trim(),
                    mi_EditorPane);
        }

        /**
         * Runs on a tab release inside the pane, after the bound link action has already moved the
         * caret on the press. When the caret has not moved since the last recorded position, or
         * sits at 0 with shift down, the link action could go no further, so the method steps back
         * onto the last link or hands focus to the next or previous component. Otherwise the caret
         * reached a new link, which is recorded and read aloud.
         */
        private void handleFocusAdjustments(KeyEvent a_Event, AccessibleHypertext a_Hypertext)
        {
            int li_CurrentCaretPosition = mi_EditorPane.getCaretPosition();
            if ((li_CurrentCaretPosition == mi_LastCaretPosition)
                    || ((li_CurrentCaretPosition == 0) && (a_Event.isShiftDown())))
            {
                int li_AdjustedIndex = 0;
                li_AdjustedIndex = a_Hypertext.getLink(a_Hypertext.getLinkCount() - 1).getStartIndex();
                // Caret past the last link's start: shift-tab steps back onto the last link, a
                // plain tab leaves the pane. Example: last link at 200 and caret at 215; shift
                // puts the caret at 199 and next-link-action selects the link at 200.
                if (li_CurrentCaretPosition > li_AdjustedIndex)
                {
                    if (a_Event.isShiftDown())
                    {
                        mi_EditorPane.setCaretPosition(li_AdjustedIndex - 1);
                        SwingUtilities.getUIActionMap(mi_EditorPane).get(NEXT_LINK_ACTION).actionPerformed(
                                new ActionEvent(mi_EditorPane, ActionEvent.ACTION_PERFORMED, ""));
                        mi_LastCaretPosition = mi_EditorPane.getCaretPosition();
                    }
                    else
                    {
                        getFocusTraversalPolicy().getComponentAfter(mi_EditorPane.getFocusCycleRootAncestor(), mi_EditorPane)
                                .requestFocus();
                    }
                }
                else if ((a_Hypertext.getLinkIndex(li_CurrentCaretPosition) == a_Hypertext.getLinkCount() - 1)
                        && (!a_Event.isShiftDown()))
                {
                    // On the last link a plain tab leaves for the next component in the focus
                    // traversal policy.
                    getFocusTraversalPolicy().getComponentAfter(mi_EditorPane.getFocusCycleRootAncestor(), mi_EditorPane)
                            .requestFocus();
                }
                else if ((li_CurrentCaretPosition < a_Hypertext.getLink(0).getStartIndex()) && (a_Event.isShiftDown()))
                {
                    // Before the first link, shift-tab leaves for the previous component.
                    getFocusTraversalPolicy().getComponentBefore(mi_EditorPane.getFocusCycleRootAncestor(), mi_EditorPane)
                            .requestFocus();
                }
                else
                {
                    // Otherwise the caret stays where it is and its position is kept, so the next
                    // unmoved tab is tested again.
                    mi_LastCaretPosition = li_CurrentCaretPosition;
                }
            }
            else
            {
                // The link action moved the caret to another link; recording it lets the next tab
                // detect when it stops moving.
                mi_LastCaretPosition = li_CurrentCaretPosition;
                ScreenReaderSupport.read(a_Hypertext.getAtIndex(AccessibleText.SENTENCE, mi_LastCaretPosition).trim(),
                        mi_EditorPane);
            }
        }
    }

    /**
     * Separator UI that only paints a centered line when a foreground color has been set, and uses the sizes set on
     * the separator itself.
     */
    private static class ActionSeparatorUI extends BasicSeparatorUI
    {
        public ActionSeparatorUI()
        {
            super();
        }

        /**
         * Paints nothing unless a foreground colour was set, so a separator created with a null
         * colour in createSeparator acts as a blank gap of its set width. The line runs through
         * the middle: for a vertical separator 10 wide it is drawn at x = 5 from top to bottom.
         */
        public void paint(Graphics a_Graphics, JComponent a_Component)
        {
            Dimension localDimension = a_Component.getSize();
            if (!a_Component.isForegroundSet())
            {
                return;
            }
            if (((JSeparator) a_Component).getOrientation() == SwingConstants.VERTICAL)
            {
                int i = localDimension.width / 2;
                a_Graphics.setColor(a_Component.getForeground());
                a_Graphics.drawLine(i, 0, i, localDimension.height);
            }
            else
            {
                int j = localDimension.height / 2;
                a_Graphics.setColor(a_Component.getForeground());
                a_Graphics.drawLine(0, j, localDimension.width, j);
            }
        }

        /**
         * Sizes come from the separator's own explicitly set sizes, all three of which
         * createSeparator sets, instead of the basic UI's defaults.
         */
        public Dimension getPreferredSize(JComponent a_Component)
        {
            return a_Component.getPreferredSize();
        }

        public Dimension getMinimumSize(JComponent a_Component)
        {
            return a_Component.getMinimumSize();
        }

        public Dimension getMaximumSize(JComponent a_Component)
        {
            return a_Component.getMaximumSize();
        }
    }

    /**
     * Array selector button that is hidden when disabled and shown again when enabled, taking
     * along the line separator placed just before it.
     */
    private static final class ActionButton extends HyperlinkButton
    {
        public void setEnabled(boolean a_Enabled)
        {
            // If it's already enabled do nothing
            if (a_Enabled == isEnabled())
            {
                return;
            }

            super.setEnabled(a_Enabled);

            // Visibility follows the enabled state, so a disabled action's button is hidden from
            // the selector panel.
            setVisible(a_Enabled);

            Container parent = getParent();

            // Without a parent there is no separator to update.
            if (parent == null)
            {
                return;
            }

            // Starts at index 1 because the component at index 0 has no predecessor that could be
            // its separator.
            for (int i = 1; i < parent.getComponentCount(); i++)
            {
                if (parent.getComponent(i).equals(this))
                {
                    // The separator always comes before its button in the container.
                    if ((parent.getComponent(i - 1) instanceof JSeparator)
                            && (((JSeparator) parent.getComponent(i - 1)).isForegroundSet()))
                    {
                        // Only separators with a foreground, the ones that paint a line, are
                        // hidden and shown; blank separators keep their spacing.
                        parent.getComponent(i - 1).setVisible(a_Enabled);

                    }
                    break;
                }
            }
        }

        /**
         * Makes the button text a bold form of the look and feel's Button.font on each UI update,
         * before the superclass installs its UI.
         */
        public void updateUI()
        {
            if (UIManager.getFont("Button.font") != null)
            {
                setFont(new Font(UIManager.getFont("Button.font").getName(), Font.BOLD,
                        UIManager.getFont("Button.font").getSize()));

            }
            super.updateUI();
        }
    }

    /**
     * Remembers a tab that can be hidden and the action whose support decides its visibility;
     * while the tab is removed, the component, icon, tooltip and index fields hold what is needed
     * to put it back.
     */
    private static class HidingPair
    {
        private String mi_Category;
        private String mi_Action;
        /**
         * Non-null only while the tab is removed from the tab pane; updateVisibleTabs sets it back
         * to null after reinserting.
         */
        private Component mi_Component;
        private Icon mi_Icon;
        private String mi_Tip;
        /**
         * Tab index at removal time; reinsertion clamps it to the current tab count.
         */
        private int mi_Index;

        public HidingPair(String a_Category, String a_Action)
        {
            mi_Category = a_Category;
            mi_Action = a_Action;
        }

        public String getCategory()
        {
            return mi_Category;
        }

        public String getAction()
        {
            return mi_Action;
        }
    }

    /**
     * Forces garbage collection and finalization every GARBAGE_COLLECTOR_DELAY milliseconds until
     * m_Stop is set; the flag is static, so setGarbageCollectorStop on any instance stops it.
     */
    private static class GarbageCollectorThread extends Thread
    {
        public GarbageCollectorThread()
        {
        }

        public void run()
        {
            Runtime localRuntime = Runtime.getRuntime();
            NumberFormat localNumberFormat = NumberFormat.getInstance();
            // Starting the counter at the multiplier makes the first loop with tracing on print
            // memory usage at once; after that it prints every sixth loop, about once a minute
            // with a 10 second sleep. The counter only advances while tracing is on, because of
            // the short-circuit &&.
            int i = TRACE_MEMORY_USAGE_DELAY_MULTIPLIER;

            setName("GarbageCollectorThread");

            while (!m_Stop)
            {
                if (Trace.isTracing(80) && (++i >= TRACE_MEMORY_USAGE_DELAY_MULTIPLIER))
                {
                    i = 0;
                    Trace.println(80, localNumberFormat.format(localRuntime.freeMemory()) + " out of "
                            + localNumberFormat.format(localRuntime.totalMemory()) + " bytes free");
                }
                try
                {
                    System.gc();
                    System.runFinalization();
                    // The stop flag is checked only between sleeps, so a stop request takes effect
                    // up to one delay later.
                    Thread.sleep(GARBAGE_COLLECTOR_DELAY);
                }
                catch (Exception localException)
                {
                    // Any exception, including an interrupted sleep, is traced and the loop goes
                    // on; only m_Stop ends the thread.
                    Trace.println(79, "Exception occurred in GarbageCollectorThread");
                    Trace.printStackTrace(79, localException);
                }
            } // end of while
        } // end of method
    } // end of class

    /**
     * Keeps the shared panels and bread crumbs tied to the selected tab. Each tab change first
     * runs the previous tab's restore action, which cancels executing actions and reloads that
     * tab's page as it was when the tab was selected, then moves the shared content and bread
     * crumb panels into the new tab and starts a new crumb trail with the tab title.
     */
    private final class CategoryTabChangeListener implements ChangeListener
    {
        public CategoryTabChangeListener()
        {
        }

        public void stateChanged(ChangeEvent a_ChangeEvent)
        {
            // Called with a null event, so the restore action skips the crumb removal that needs a
            // clicked button and only cancels and reloads.
            if (m_RestoreAction != null)
            {
                m_RestoreAction.actionPerformed(null);
            }

            // Each tab panel built by createTabPanel holds one card panel named
            // TOGGLE_PANEL_COMPONENT; it becomes the target of later card switches, summary panels
            // and action inserts.
            m_CurrentCardPanel = findComponentByName((JComponent) m_CategoryTabPane.getSelectedComponent(),
                    TOGGLE_PANEL_COMPONENT);

            // The saved title is compared with category names by supportedActionsChanged and
            // createValidAction to find the selected tab, and updateVisibleTabs reselects by it.
            m_SavedTabTitle = m_CategoryTabPane.getTitleAt(m_CategoryTabPane.getSelectedIndex());

            if (m_CurrentCardPanel == null)
            {
                Trace.println(79, "Simplicity Framework: Could not get the card panel.");
            }
            else
            {
                final JEditorPane pane =
                        (JEditorPane) findComponentByName((JComponent) m_CurrentCardPanel, EDITOR_PANE_COMPONENT);

                // A tab created with an empty page path has no editor pane; its crumbs are cleared
                // and the shared panels are not moved into it.
                if (pane == null)
                {
                    m_ButtonPanel.removeAll();
                    m_BreadCrumbList.clear();

                    m_CurrentCardPanel.getParent().validate();
                    m_CurrentCardPanel.getParent().repaint();

                    if (ScreenReaderSupport.isAccessBridgeInstalled())
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                ScreenReaderSupport.readContainer(m_CurrentCardPanel, false);
                            }
                        });
                    }
                    return;
                }

                // The page shown now is captured so the restore action can later return this tab
                // to it.
                final URL url = pane.getPage();

                // Move the content panel and the bread crumb panel to the selected tab.
                m_CurrentCardPanel.add(m_ContentPanel, EMBEDDED_CARD);
                // A component has only one parent, so adding the shared panels here also removes
                // them from the tab that held them before.
                m_CurrentCardPanel.getParent().add(BorderLayout.NORTH, m_ButtonPanel);
                // Make sure its the right card that is showing.
                ((CardLayout) m_CurrentCardPanel.getLayout()).show(m_CurrentCardPanel, NON_EMBEDDED_CARD);
                // Clear out the existing data in the bread crumb list.
                m_ButtonPanel.removeAll();
                // m_BreadCrumbList must be cleared together with m_ButtonPanel, since
                // removeBreadCrumbs and addBreadCrumb expect one name per crumb button, in the
                // same order.
                m_BreadCrumbList.clear();

                String longName = m_CategoryTabPane.getTitleAt(m_CategoryTabPane.getSelectedIndex());

                // Add the restore of the page.
                m_RestoreAction = new AbstractAction()
                {
                    // Also bound to the first crumb button, where a click passes that button as
                    // the event source so the later crumbs are removed.
                    public void actionPerformed(ActionEvent a_ActionEvent)
                    {
                        cancelExecutingActions(true);
                        if (a_ActionEvent != null)
                        {
                            removeBreadCrumbs((JButton) a_ActionEvent.getSource());
                        }
                        loadURL(pane, url);
                    }
                };
                // The tab title becomes the first crumb; with only that one component, the button
                // panel's container listener keeps the panel hidden.
                addBreadCrumb(longName, m_RestoreAction);

                m_CurrentCardPanel.getParent().validate();
                m_CurrentCardPanel.getParent().repaint();

                // Reading is deferred so the screen reader goes through the panel after the events
                // queued by the changes above.
                if (ScreenReaderSupport.isAccessBridgeInstalled())
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            ScreenReaderSupport.readContainer(m_CurrentCardPanel, false);
                        }
                    });
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS

    static
    {
        // This adds the specific mapper for the sam frameworks.
        FrameworkActionMap.registerArrayToGroupMapper(new ArrayOwnershipLookup());
    }

    /**
     * Used by main; it builds no GUI itself, as main calls initializeGUIfromXML later on the event
     * thread.
     */
    public SimplicityFramework()
    {
        // Integer.decode accepts decimal, hex and octal forms, so the DEFAULT_WIDTH and
        // DEFAULT_HEIGHT resources may use any of them; a non-numeric value throws
        // NumberFormatException.
        super(Integer.decode(Resource.getString("DEFAULT_WIDTH")).intValue(), Integer.decode(
                Resource.getString("DEFAULT_HEIGHT")).intValue(), true, Resource.getString("FRAMEWORK_TITLE"));
    }

    /**
     * Integrated constructor for one device node. The fields must be set before updateFrameTitle
     * and initializeGUIfromXML, which read m_SADeviceNode and m_VersionString, and the window is
     * fully built when the constructor returns.
     */
    public SimplicityFramework(NodeProvider a_NodeProvider, SADeviceNode a_SADeviceNode, String a_VersionString)
    {
        // The empty title is replaced by updateFrameTitle below.
        super(Integer.decode(Resource.getString("DEFAULT_WIDTH")).intValue(), Integer.decode(
                Resource.getString("DEFAULT_HEIGHT")).intValue(), false, "");

        m_SADeviceNode = a_SADeviceNode;
        m_NodeProvider = a_NodeProvider;
        m_VersionString = a_VersionString;

        // Set the icon
        ImageIcon icon = Resource.getIcon(SimplicityFramework.class, "INTEGRATED_FRAMEWORK_ICON");

        if (icon != null)
        {
            setIconImage(icon.getImage());
        }

        updateFrameTitle();
        initializeGUIfromXML(SIMPLICITY_XML_FILE_NAME);

        addHierarchyListener(new HierarchyListener()
        {
            public void hierarchyChanged(HierarchyEvent a_Event)
            {
                // When the window becomes showing with a non-default handler whose status is none
                // of 4, 5, 6 or 7, the handler is asked for its initial setup panel;
                // selectedActionHandlerChanged applies the same status test when the selection
                // changes.
                if (((a_Event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
                        && (m_ActionHandler != null) && (!m_ActionHandler.isDefault())
                        && (m_ActionHandler.getStatus() != 6)
                        && (m_ActionHandler.getStatus() != 4)
                        && (m_ActionHandler.getStatus() != 5)
                        && (m_ActionHandler.getStatus() != 7) && (isShowing()))
                {
                    m_ActionHandler.getActionData("OpenInitialSetupPanel");
                }
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////
    // LIST DATA LISTENER
    public void contentsChanged(javax.swing.event.ListDataEvent a_Event)
    {
        // Position of the selected handler in the engine's list, compared below with the changed
        // range.
        final int indexOfSelectedItem = m_FrameworkEngine.indexOf(getSelectedActionHandler());

        // When the selected item is outside the changed range only the status summary needs updating.
        if ((a_Event.getIndex0() != -1) && (a_Event.getIndex1() != -1)
                && ((a_Event.getIndex0() > indexOfSelectedItem) || (indexOfSelectedItem > a_Event.getIndex1())))
        {
            // Example: a change at indexes 2 to 4 with the selected handler at 0 only refreshes
            // the status label, while one with the handler at 3 takes the full update below. An
            // index of -1 in the event also takes the full update.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    updateActionHandlerStatus();
                }
            });
        }
        else if (!m_IsUpdateActionsQueued)
        {
            // The flag merges bursts of changes: while one full update is queued, further changes
            // covering the selection queue nothing more, and the flag is cleared as the queued
            // update starts, so a change arriving during it queues another.
            m_IsUpdateActionsQueued = true;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    m_IsUpdateActionsQueued = false;

                    updateVisibleTabs();
                    updateActionHandlerStatus();
                    updateSupportedActions(false);
                    mergeHelpSets();
                }
            });
        }

        // Integrated windows refresh the title on every change; updateFrameTitle reads
        // m_SADeviceNode, which only the integrated constructor sets.
        if (!isStandaloneMode())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Update the title since at startup of this framework, the array was not added.
                    updateFrameTitle();
                }
            });
        }
    } // end of method

    // ///////////////////////////////////////////////////////////////////////
    // ACTION HANDLER FRAMEWORK METHODS

    /**
     * Finds the component with the given name in the given component and its descendants.
     */
    protected static JComponent findComponentByName(JComponent a_MatchComponent, String a_Name)
    {
        // Depth-first, pre-order search: the component itself is tested first, then each
        // JComponent child in order, stopping at the first match. Children that are not
        // JComponents are skipped with their subtrees, and a_Name must not be null because equals
        // is called on it.
        if (a_Name.equals(a_MatchComponent.getName()))
        {
            return a_MatchComponent;
        }

        JComponent result = null;

        for (int i = 0, max = a_MatchComponent.getComponentCount(); (i < max) && (result == null); i++)
        {
            Component child = a_MatchComponent.getComponent(i);
            if (child instanceof JComponent)
            {
                result = findComponentByName((JComponent) child, a_Name);
            }
        }

        return result;
    }

    protected ThemeTabbedPane getCategoryTabPane()
    {
        return m_CategoryTabPane;
    }

    protected EmbeddedPanel getEmbeddedPanel()
    {
        return m_EmbeddedPanel;
    }

    /**
     * Order matters: the superclass sets up first, initComponents creates the fields used
     * afterwards, the help broker is taken before the engine because both engine constructors
     * receive it, and the list model is installed before any selection is made.
     */
    protected void initializeGUI(String a_HelpSetName, String a_InitialKey)
    {
        super.initializeGUI(a_HelpSetName, a_InitialKey);

        // Initialize other GUI elements
        initComponents();
        // The embedded panel lives inside the shared content panel, which the tab change listener
        // moves into the selected tab's card panel under EMBEDDED_CARD.
        m_ContentPanel.add(getEmbeddedPanel(), BorderLayout.CENTER);

        applyTheme();

        m_HelpBroker = getHelpBroker();

        // Initialize the framework engine
        initializeFrameworkEngine();

        if (isStandaloneMode())
        {

            // Set width and height
            Rectangle savedBounds = m_FrameworkEngine.getSavedBounds();
            // Computed even when saved bounds exist, because a maximized window needs it as its
            // normal bounds below.
            Rectangle centredBounds = calculateCenterBounds(Integer.decode(Resource.getString("DEFAULT_WIDTH")).intValue(),
                    Integer.decode(Resource.getString("DEFAULT_HEIGHT")).intValue());
            if (savedBounds != null)
            {
                setBounds(savedBounds);
            }
            else
            {
                setBounds(centredBounds);
            }

            Integer windowState = m_FrameworkEngine.getSavedWindowState();
            if (windowState != null)
            {
                // MAXIMIZED_BOTH combines the horizontal and vertical bits, so only a fully
                // maximized saved state takes this branch; the normal bounds become the centred
                // default and setExtendedState then maximizes the window over them.
                if ((windowState.intValue() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
                {
                    // When maximized, use the centered bounds as the normal bounds.
                    setBounds(centredBounds);
                }
                setExtendedState(windowState.intValue());
            }
        }

        // Collect all actions of the framework engine to validate the action data while it is loaded
        m_ValidActions = new HashSet(m_FrameworkEngine.getAllActions());

        // Set up action handler list
        ActionHandlerListDataModel actionHandlerListModel = new ActionHandlerListDataModel(m_FrameworkEngine);

        // The window becomes the model's ListDataListener, so engine changes reach
        // contentsChanged, intervalAdded and intervalRemoved.
        actionHandlerListModel.addListDataListener(this);
        setActionHandlerModel(actionHandlerListModel);
        // The renderer gets the map from loadStatusIcons, keyed by Integer status values 0 to 7.
        setActionHandlerRenderer(new ActionHandlerRenderer(loadStatusIcons()));

        if (isStandaloneMode())
        {
            // Select a default item - force valueChanged
            setSelectedActionHandler((ActionHandler) null);
        }

        // Add listener after we set the model and set the default item
        addItemListenerToActionHandlerComboBox();

        if (isStandaloneMode())
        {
            // Try to select the saved item - this will force valueChanged
            Object savedItem = m_FrameworkEngine.getSavedItem();
            // With no saved item the engine's first element is selected instead.
            if (savedItem == null)
            {
                savedItem = m_FrameworkEngine.firstElement();
            }

            setSelectedActionHandler((ActionHandler) savedItem);
        }
    }

    /**
     * Builds the GUI with the standalone or integrated help set, then loads action data from the
     * named XML file with a SaxEventHandler told which mode applies. After loading, the first tab
     * is selected, the status label refreshed and, in a standalone window whose selected handler
     * is the default one, the add action run.
     */
    protected void initializeGUIfromXML(String a_XMLFileName)
    {
        if (isStandaloneMode())
        {
            initializeGUI(HELP_SET_PATH, HELP_INITIAL_KEY);

            SaxEventHandler handler = new SaxEventHandler(this, "standalone");
            loadActionData(a_XMLFileName, handler);
        }
        else
        {

            initializeGUI(ZALTEVO_STRING + m_VersionString + INTEGRATED_HELP_SET_PATH, INTEGRATED_HELP_INITIAL_KEY);

            SaxEventHandler handler = new SaxEventHandler(this, "integrated");
            loadActionData(a_XMLFileName, handler);
        }

        // Determine the initial element that is suppose to be selected
        m_CategoryTabPane.setSelectedIndex(0);

        updateActionHandlerStatus();
        doAddActionIfNeeded();
    }

    /**
     * Resets the tab pane to its first tab at once, then defers the handler swap to the event
     * queue. The deferred part closes all panels of the previously selected non-default handler,
     * activates the new one, merges its help set and replaces the summary card with the new
     * handler's summary panel.
     */
    protected void selectedActionHandlerChanged()
    {
        // Selecting index 0 is only tried once the tab pane has components and tabs.
        if ((m_CategoryTabPane != null) && (m_CategoryTabPane.getComponentCount() > 0))
        {
            if (m_CategoryTabPane.getTabCount() > 0)
            {
                m_CategoryTabPane.setSelectedIndex(0);
            }
        }

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Read before the field is overwritten so the previous handler can still be told
                // to close its panels.
                final StatusActionHandler lastSelectedStorageArray = m_ActionHandler;

                // Remember the newly selected action handler.
                m_ActionHandler = (StatusActionHandler) getSelectedActionHandler();

                // Closing is skipped when the same handler is selected again or the old one is the
                // default.
                if ((lastSelectedStorageArray != null) && (lastSelectedStorageArray != m_ActionHandler))
                {
                    if (!lastSelectedStorageArray.isDefault())
                    {
                        lastSelectedStorageArray.doAction("CloseAllPanels", SimplicityFramework.this);
                    }
                }

                // Activate the action handler.
                m_ActionHandler.activate();

                // Merge the help sets
                mergeHelpSets();

                // Only one summary panel is kept per card panel: the previous one is found by its
                // SUMMARY_PANEL name and removed before the new one is added.
                JComponent currentComponent = findComponentByName(m_CurrentCardPanel, SUMMARY_PANEL);
                if (currentComponent != null)
                {
                    m_CurrentCardPanel.remove(currentComponent);
                }

                // Just ignore if this is the default.
                if (!m_ActionHandler.isDefault())
                {
                    // The summary panel is named so the next selection change can find and remove
                    // it, and shown as the SUMMARY_CARD card.
                    JPanel summaryPanel = m_ActionHandler.getSummaryPanel();
                    summaryPanel.setName(SUMMARY_PANEL);
                    m_CurrentCardPanel.add(summaryPanel, SUMMARY_CARD);
                    ((CardLayout) m_CurrentCardPanel.getLayout()).show(m_CurrentCardPanel, SUMMARY_CARD);

                    // A standalone handler with status 4 gets a refreshLink action with the owning
                    // frame instead of the initial setup panel.
                    if (isStandaloneMode() && (m_ActionHandler.getStatus() == 4))
                    {
                        m_ActionHandler.doAction("refreshLink", JOptionPane.getFrameForComponent(SimplicityFramework.this));
                    }
                    else if ((m_ActionHandler.getStatus() != 6)
                            && (m_ActionHandler.getStatus() != 4)
                            && (m_ActionHandler.getStatus() != 5)
                            && (m_ActionHandler.getStatus() != 7)
                            && (isShowing()))
                    {

                        // Same status test as the hierarchy listener in the integrated
                        // constructor; the selected tab then takes focus.
                        m_ActionHandler.getActionData("OpenInitialSetupPanel");
                        m_CategoryTabPane.getSelectedComponent().requestFocus();
                    }
                }

                if (ScreenReaderSupport.isAccessBridgeInstalled())
                {
                    // Read the container
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            ScreenReaderSupport.readContainer(m_CurrentCardPanel, true);
                        }
                    });
                }
            } // end of method
        });
    } // end of method

    /**
     * Replaces the set used by isActionValid; passing null makes every later validation fail.
     */
    protected void setValidActions(Set a_ValidActions)
    {
        m_ValidActions = a_ValidActions;
    }

    /**
     * Works only while action data is loading: an action passes if the engine listed it when the
     * GUI was built or the application action handler supports it. After loadActionDataFinished
     * the set is null, so every call traces and returns false.
     */
    protected boolean isActionValid(String a_ActionName)
    {
        if (m_ValidActions == null)
        {
            Trace.println(54, "Actions cannot be validated after startup.");
            return false;
        }
        // Some actions may be supported that are defined in the XML Document -- but at run time
        // not every panel that has that action will always implement that action.
        return (m_ValidActions.contains(a_ActionName) || getApplicationActionHandler().isActionSupported(a_ActionName));
    }

    /**
     * True when the content panel holding the embedded panel is on screen, meaning the
     * EMBEDDED_CARD of the selected tab is the card showing.
     */
    protected boolean isEmbeddedPanelShowing()
    {
        return m_ContentPanel.isShowing();
    }

    /**
     * Dropping the set ends validation, so isActionValid refuses any check made after loading.
     */
    protected void loadActionDataFinished()
    {
        m_ValidActions = null;
    }

    /**
     * Loads the status icons into a lookup map keyed by status, for rendering the action handler list.
     * 
     * @return Map of loaded status icons
     */
    protected Map loadStatusIcons()
    {
        // Builds a map from Integer status to icon for the action handler list renderer. Statuses
        // 5 and 7 get DoubleIcons combining the unsupported-array icon with one of the two other
        // unsupported overlays; statuses 0 to 4 and 6 get single resource icons, and any other
        // status has no entry, so a lookup for it returns null.
        Icon unsupportedArrayOverlay;
        Icon softwareUnsupportedOverlay;
        Icon firmwareUnsupportedOverlay;
        Map statusIcons = new HashMap();

        unsupportedArrayOverlay = SalsaResource.getIcon(getClass(), "ICON_UNSUPPORTED_ARRAY");
        firmwareUnsupportedOverlay = SalsaResource.getIcon(getClass(), "ICON_FIRMWARE_UNSUPPORTED_ARRAY");
        softwareUnsupportedOverlay = SalsaResource.getIcon(getClass(), "ICON_SOFTWARE_UNSUPPORTED_ARRAY");

        DoubleIcons firmwareUnsupportedIcon = new DoubleIcons(unsupportedArrayOverlay, softwareUnsupportedOverlay, 1);
        DoubleIcons softwareUnsupportedIcon = new DoubleIcons(unsupportedArrayOverlay, firmwareUnsupportedOverlay, 1);

        statusIcons.put(new Integer(3), SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_OPTIMAL"));
        statusIcons.put(new Integer(2), SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_NEEDS_ATTENTION"));
        statusIcons.put(new Integer(4), SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_NO_RESPONSE"));
        statusIcons.put(new Integer(5), softwareUnsupportedIcon);
        statusIcons.put(new Integer(7), firmwareUnsupportedIcon);
        statusIcons.put(new Integer(1), SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_FIXING"));
        statusIcons
                .put(new Integer(0), SalsaResource.getIcon(getClass(), "ICON_INITIALIZATION"));
        statusIcons.put(new Integer(6), SalsaResource.getIcon(getClass(),
                "ICON_UNIDENTIFIED_DEVICE"));

        return statusIcons;
    }

    /**
     * Shows a page in an editor pane under a wait cursor. The page is only replaced when its file
     * differs from the current one, so URLs that differ only in their fragment do not reload; when
     * replaced, the category mapped to the new URL has its actions updated. For panes from
     * createEditorPanel, loading is synchronous, so the new document is complete when
     * updateCategoryActions runs.
     */
    protected void loadURL(JEditorPane a_EditorPane, URL a_HTMLPageURL)
    {
        Cursor cursor = a_EditorPane.getCursor();
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        // The current document is kept so a failed load can put it back.
        Document doc = a_EditorPane.getDocument();

        a_EditorPane.setCursor(waitCursor);

        try
        {
            if (!a_EditorPane.getPage().sameFile(a_HTMLPageURL))
            {
                a_EditorPane.setPage(a_HTMLPageURL);
                // Values in the superclass's page map are either a Pair of category and
                // subcategory or a category name String.
                Object object = getHtmlToCategory().get(a_HTMLPageURL);
                if (object != null)
                {
                    if (object instanceof ActionHandlerFramework.Pair)
                    {
                        updateCategoryActions(((ActionHandlerFramework.Pair) object).getCategory(),
                                ((ActionHandlerFramework.Pair) object).getSubcategory(), true);
                    }
                    else
                    {
                        updateCategoryActions((String) object, null, true);
                    }
                }
            }
            // The system theme rule is added on every call to whichever document is now in the
            // pane, since a newly created HTML document has its own style sheet without the rule.
            if (InheritSystemThemeDialogPanel.STYLE_SHEET_STRING != null)
            {
                ((HTMLDocument) a_EditorPane.getDocument()).getStyleSheet().addRule(
                        InheritSystemThemeDialogPanel.STYLE_SHEET_STRING);
            }
        }
        catch (IOException ioe)
        {
            // On an I/O error the old document is restored and the failure traced; the cursor is
            // reset in finally either way.
            a_EditorPane.setDocument(doc);

            Trace.println(79, "gotoLink - Could not load URL \"" + a_HTMLPageURL + "\"");
            Trace.printStackTrace(79, ioe);
        }
        finally
        {
            a_EditorPane.setCursor(cursor);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // STATIC METHODS

    /**
     * Sets the default look and feel for the Java VM application to the system theme or the default theme.
     */
    protected static void setLookAndFeel()
    {
        // The look and feel is only chosen here when the swing.defaultlaf system property is
        // unset: the platform's system look and feel is used, except that Metal is replaced by
        // Motif, and under Motif Tree.changeSelectionWithFocus is turned on. Every failure is only
        // traced, leaving the current look and feel in place.
        try
        {
            // Only set the L&F when no default L&F is configured.
            if (System.getProperty("swing.defaultlaf") == null)
            {
                String systemLAFClassName = UIManager.getSystemLookAndFeelClassName();

                if (systemLAFClassName.compareTo(METAL_LAF_CLASS_NAME) == 0)
                {
                    // Use Motif instead of Metal.
                    UIManager.setLookAndFeel(MOTIF_LAF_CLASS_NAME);

                    UIManager.put("Tree.changeSelectionWithFocus", Boolean.TRUE);
                }
                else
                {
                    UIManager.setLookAndFeel(systemLAFClassName);

                    // The system look and feel may itself be Motif, and the same tree property is
                    // set then.
                    if (systemLAFClassName.compareTo(MOTIF_LAF_CLASS_NAME) == 0)
                    {
                        UIManager.put("Tree.changeSelectionWithFocus", Boolean.TRUE);
                    }
                }
            }
        }
        catch (UnsupportedLookAndFeelException e)
        {
            if (Trace.isTracing(79))
            {
                Trace.printf(79, "L&F not allowed on this platform: %s\n", e.toString());
            }
        }
        catch (ClassNotFoundException e)
        {
            if (Trace.isTracing(79))
            {
                Trace.printf(79, "L&F class not found: %s\n", e.toString());
            }
        }
        catch (InstantiationException e)
        {
            if (Trace.isTracing(79))
            {
                Trace.printf(79, "Unable to instantiate L&F class: %s\n", e.toString());
            }
        }
        catch (IllegalAccessException e)
        {
            if (Trace.isTracing(79))
            {
                Trace.printf(79, "L&F class not accessible: %s\n", e.toString());
            }
        }
        catch (Exception e)
        {
            if (Trace.isTracing(79))
            {
                Trace.printf(79, "Unidentified error loading L&F: %s\n", e.toString());
            }
        }
    } // end of method

    // ///////////////////////////////////////////////////////////////////////
    // Public METHODS

    /**
     * This method updates the status label with a summary of the status of all arrays in the window, for example the
     * number of non-optimal arrays.
     */
    protected final void updateActionHandlerStatus()
    {
        // Summarizes all engine entries in the status label. A single default entry clears text
        // and icon. Otherwise entries whose status is not NORMAL_STATUS are counted: 3 entries
        // with 2 of them non-normal give the ARRAYS_NON_OPTIMAL text formatted with 2 and the
        // non-optimal icon, while 1 of 3 gives ONE_ARRAY_NON_OPTIMAL. An empty list fails every
        // specific test and reaches the last branch with a count of 0.
        final ListModel listModel = m_FrameworkEngine;

        String statusText;
        Icon statusIcon;
        final int numberOfDevices = listModel.getSize();

        // If there is only one row we have (1) virtual device.
        if ((numberOfDevices == 1) && ((((ActionHandler) listModel.getElementAt(0)).isDefault())))
        {
            statusText = null;
            statusIcon = null;
        }
        else
        {
            int numberOfNonOptimal = 0;

            for (int i = 0; i < numberOfDevices; i++)
            {
                final int status = ((StatusActionHandler) listModel.getElementAt(i)).getStatus();

                if (status != NORMAL_STATUS)
                {
                    numberOfNonOptimal++;
                }
            }

            if ((numberOfNonOptimal <= 0) && (numberOfDevices == 1))
            {
                statusText = Resource.getString("ARRAY_IS_OPTIMAL");
                statusIcon = UIManager.getIcon("selector.optimalIcon");
            }
            else if ((numberOfNonOptimal <= 0) && (numberOfDevices > 1))
            {
                statusText = Resource.getString("ALL_ARRAYS_OPTIMAL");
                statusIcon = UIManager.getIcon("selector.optimalIcon");
            }
            else if ((numberOfNonOptimal == 1) && (numberOfDevices == 1))
            {
                statusText = Resource.getString("ARRAY_IS_NON_OPTIMAL");
                statusIcon = UIManager.getIcon("selector.nonOptimalIcon");
            }
            else if ((numberOfNonOptimal == 1) && (numberOfDevices > 1))
            {
                statusText = Resource.getString("ONE_ARRAY_NON_OPTIMAL");
                statusIcon = UIManager.getIcon("selector.nonOptimalIcon");
            }
            else
            {
                String nonOptimalArrays = Resource.getString("ARRAYS_NON_OPTIMAL");

                final Object parms[] = new Object[1];
                parms[0] = new Integer(numberOfNonOptimal);

                statusText = MessageFormat.format(nonOptimalArrays, parms);
                statusIcon = UIManager.getIcon("selector.nonOptimalIcon");
            }
        }

        m_StatusLabel.setText(statusText);
        // LEADING puts the text before the icon in the label's reading direction.
        m_StatusLabel.setHorizontalTextPosition(SwingConstants.LEADING);

        m_StatusLabel.setIcon(statusIcon);
    } // end of method

    // ///////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    /**
     * This intializes the framework engine.
     */
    private void initializeFrameworkEngine()
    {
        // Creates the engine for the current mode: standalone passes a shutdown listener bound to
        // this window, integrated passes the node provider and device node. If the engine cannot
        // start, the splash screen is hidden and an error box is shown whose closing ends the
        // process with status -1; m_FrameworkEngine stays null in that case.
        try
        {

            // Initialize the framework engine
            if (isStandaloneMode())
            {
                FrameworkCouplerShutdownListener shutdownListener = new FrameworkCouplerShutdownListener(SimplicityFramework.this);
                m_FrameworkEngine = new FrameworkEngine(this, m_HelpBroker, Resource.getString("NO_DEVICES_LABEL"),
                        shutdownListener);
            }
            else
            {
                m_FrameworkEngine = new FrameworkEngine(this, m_HelpBroker, Resource.getString("NO_DEVICES_LABEL"),
                        m_NodeProvider, m_SADeviceNode);
            }
        }
        catch (FrameworkEngineException e)
        {
            Trace.println(79, "SimplicityFramework - error initializing FrameworkEngine.");
            Trace.printStackTrace(79, e);
            hideSplashScreen();

            final String title = Resource.getString("TITLE_STARTING_ENGINE");
            final MessageBox dialog = new MessageBox(JOptionPane.getFrameForComponent(SimplicityFramework.this), title,
                    e.getLocalizedMessage(), 18, 4, 10);
            dialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent a_Event)
                {
                    System.exit(-1);
                }
            });
            dialog.setVisible(true);
        }
    }

    /**
     * This uses the help set of the selected action handler, if any.
     */
    private void mergeHelpSets()
    {
        // A non-default selected handler supplies its help set and topic through getActionData;
        // otherwise the help system is given nulls.
        if ((m_ActionHandler != null) && (!m_ActionHandler.isDefault()))
        {
            final HelpSet helpSet = (HelpSet) m_ActionHandler.getActionData("getHelpSet");
            final String topic = (String) m_ActionHandler.getActionData("getAMWHelpTopic");

            useHelpSet(helpSet, topic);
        }
        else
        {
            useHelpSet(null, null);
        }
    } // end of method

    /**
     * Reads trace options from the command line. After the TRACE_ARGUMENT string comes TRACE_ALL
     * (an empty component array), TRACE_ALL_ERRORS, or a component number; after
     * TRACE_FILE_ARGUMENT comes the trace file name. A later option replaces an earlier one. A
     * trace option with nothing after it, or a value that does not parse as a number, prints the
     * known components and exits with -1 before tracing is enabled.
     */
    private void parseArguments(String args[])
    {
        boolean showUsage = false;
        boolean enableTrace = false;
        int components[] = null;
        String traceFile = null;

        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase(Resource.getString("TRACE_ARGUMENT")))
            {
                // ++i moves past the option, so args[i] below is its value and the loop skips that
                // value on the next pass.
                if (args.length == ++i)
                {
                    // If the trace argument is the last argument,
                    // print out the list of trace components.
                    showUsage = true;
                }
                else
                {
                    // For the trace argument, we need to check the next argument also.
                    if (args[i].equalsIgnoreCase(Resource.getString("TRACE_ALL")))
                    {
                        components = new int[0];
                    }
                    else if (args[i].equalsIgnoreCase(Resource.getString("TRACE_ALL_ERRORS")))
                    {
                        // Trace all errors.
                        components = new int[1];
                        components[0] = 79;
                    }
                    else
                    {
                        // If anything other than traceAll is specified,
                        // it is assumed to be the traceComponent number so
                        // try to parse into an int.
                        components = new int[1];
                        try
                        {
                            // Example: TRACE_ARGUMENT followed by "12" makes components {12} and
                            // enables tracing for that component.
                            components[0] = Integer.parseInt(args[i]);
                        }
                        catch (NumberFormatException e)
                        {
                            // If there is a parsing exception, then
                            // the component is typed incorrectly and we print
                            // out the list and exit.
                            showUsage = true;
                            // continue skips setting enableTrace; the usage listing below then
                            // exits anyway.
                            continue;
                        }
                    }
                    enableTrace = true;
                } // END trace argument
            }
            else if (args[i].equalsIgnoreCase(Resource.getString("TRACE_FILE_ARGUMENT")))
            {
                // A trailing file option with no name after it is ignored and traceFile stays
                // null.
                if (args.length > ++i)
                {
                    traceFile = args[i];
                }
            }
        } // END LOOP args

        // Just print out the list of trace components
        // prior to anything else.
        if (showUsage)
        {
            for (int i = 0; i < TraceConstants.TRACE_COMPONENTS.length; i++)
            {
                TraceComponent component = TraceConstants.TRACE_COMPONENTS[i];
                System.out.println(component.getComponentID() + " - " + component.getComponentTag() + " - "
                        + component.getComponentName());
            }
            System.exit(-1);
        }

        if (enableTrace)
        {
            try
            {
                // An invalid component ends the program with -1 after printing the usage text; so
                // does an error creating the trace file, whose message names the file and, when
                // one was given, the component.
                Trace.getTrace().enableComponents(components, traceFile);
            }
            catch (IllegalArgumentException e)
            {
                // This exception is thrown if an invalid component is specified.
                System.out.println(MessageFormat.format(Resource.getString("TRACE_INVALID_COMPONENT"), new Object[] { new Integer(
                        components[0]) }));
                System.out.println(Resource.getString("USAGE_MESSAGE"));
                System.exit(-1);
            }
            catch (IOException e)
            {
                // This exception is thrown if there is an error creating the trace file
                if ((components == null) || components.length == 0)
                {
                    System.out.println(MessageFormat.format(Resource.getString("TRACE_ERROR_ON_ALL_COMPONENTS"), new Object[] { traceFile }));
                }
                else
                {
                    System.out.println(MessageFormat.format(Resource.getString("TRACE_ERROR_ON_COMPONENT"), new Object[] {
                            new Integer(components[0]), traceFile }));
                }
                System.out.println(Resource.getString("USAGE_MESSAGE"));
                System.exit(-1);
            }
        }

    }

    /**
     * Adds an App-category action to the array selector as an ActionButton. The action is attached
     * before the text is set, because setAction replaces the text with the action's name; the text
     * is then the name prefixed with the html and underline tags so it renders underlined. The
     * optional IconPath resource becomes the action's small icon.
     */
    private void createArraySelectorActionButton(final FrameworkAction a_FrameworkAction)
    {
        final JButton arraySelectorButton = new ActionButton();

        final String iconPlacement = (String) a_FrameworkAction.getValue("IconPlacement");
        final String iconPath = (String) a_FrameworkAction.getValue("IconPath");

        if (!isStandaloneMode())
        {
            // Integrated aesthetic has dark backgrounds.
            arraySelectorButton.setForeground(UIManager.getColor("header.textColor"));
        }

        getArraySelectorPanel().add(arraySelectorButton);
        arraySelectorButton.setAction(a_FrameworkAction);

        if (iconPath != null)
        {
            // The icon is put on the action after setAction, and the button picks it up through
            // its property change listener on the action.
            a_FrameworkAction.putValue("SmallIcon", new ImageIcon(getClass().getResource(iconPath)));
        }

        if (iconPlacement != null)
        {
            // "left", in any case, puts the text to the right of the icon; any other value puts it
            // to the left.
            arraySelectorButton
                    .setHorizontalTextPosition(iconPlacement.equalsIgnoreCase(LEFT_ICON_PLACEMENT_VALUE) ? SwingConstants.RIGHT
                            : SwingConstants.LEFT);
            arraySelectorButton.setIconTextGap(ICON_TEXT_GAP);
        }

        arraySelectorButton.setToolTipText((String) a_FrameworkAction.getValue("LongDescription"));
        arraySelectorButton.setText(ACTION_BUTTON_HTML_TAGS + (String) a_FrameworkAction.getValue("Name"));
        // Capping the maximum at the preferred size keeps layouts that honour maximum sizes from
        // stretching the button.
        arraySelectorButton.setMaximumSize(arraySelectorButton.getPreferredSize());
    }

    /**
     * Builds the scrollable, read-only HTML page for one tab. The pane loads HTML synchronously,
     * moves between links with tab, shift-tab and enter instead of focus keys, keeps at most one
     * highlight, remembers highlights over a temporary focus loss, and routes activated links to
     * hyperlinkActivated.
     */
    private JComponent createEditorPanel(String a_PagePath)
    {
        final JEditorPane editorPane = new JEditorPane()
        {
            // Each UI update adds the system theme rule again to the pane's current HTML document.
            public void updateUI()
            {
                super.updateUI();
                // Re-apply the inherited system theme style sheet.
                if (InheritSystemThemeDialogPanel.STYLE_SHEET_STRING != null)
                {
                    if (this.getDocument() instanceof HTMLDocument)
                    {
                        ((HTMLDocument) this.getDocument()).getStyleSheet().addRule(InheritSystemThemeDialogPanel.STYLE_SHEET_STRING);
                    }
                }
            }
        };

        InputMap inputMap = new InputMap();
        int enterKeyCode = KeyEvent.VK_ENTER;

        // Load the HTML pages synchronously.
        editorPane.setEditorKitForContentType(TEXT_HTML_CONTENT_TYPE, new HTMLEditorKit()
        {
            public Document createDefaultDocument()
            {
                HTMLDocument localHTMLDocument = (HTMLDocument) super.createDefaultDocument();
                // A negative load priority makes HTMLDocument load synchronously, so setPage
                // returns with the page fully parsed and callers can look up offsets and insert
                // actions at once.
                localHTMLDocument.setAsynchronousLoadPriority(-1);
                return localHTMLDocument;
            }
        });

        // This removes the tab key navigation of the editor.
        editorPane.setFocusCycleRoot(false);
        editorPane.setFocusTraversalKeysEnabled(false);

        // Copy the UI key bindings except tab, shift-tab and enter, which are bound to the link actions below.
        InputMap uiInputMap = SwingUtilities.getUIInputMap(editorPane, JComponent.WHEN_FOCUSED);
        // Keys are compared by key code only, so every binding on tab or enter, with any modifier,
        // is left out of the copy.
        for (int j = 0; j < uiInputMap.allKeys().length; j++)
        {
            if ((uiInputMap.allKeys()[j].getKeyCode() != KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, true).getKeyCode())
                    && (uiInputMap.allKeys()[j].getKeyCode() != KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK,
                            true).getKeyCode())
                    && (uiInputMap.allKeys()[j].getKeyCode() != KeyStroke.getKeyStroke(enterKeyCode, 0, true).getKeyCode()))
            {
                inputMap.put(uiInputMap.allKeys()[j], uiInputMap.get(uiInputMap.allKeys()[j]));
            }
        }

        // These are HTMLEditorKit's link navigation actions, bound to key presses: tab and
        // shift-tab move the selection between links and enter activates the selected one, while
        // LinkHandler reacts to the releases of the same keys.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), "next-link-action");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, false), "previous-link-action");
        inputMap.put(KeyStroke.getKeyStroke(enterKeyCode, 0, false), "activate-link-action");

        // Condition 0 is JComponent.WHEN_FOCUSED, so the new map replaces the UI's focused-key
        // map.
        SwingUtilities.replaceUIInputMap(editorPane, 0, inputMap);

        // Each new or changed highlight first removes all others, so the link chosen by the link
        // actions is the only one highlighted.
        editorPane.setHighlighter(new DefaultHighlighter()
        {
            public Object addHighlight(int a_StartPosition, int a_EndPosition, Highlighter.HighlightPainter a_HighlightPainter)
                    throws BadLocationException
            {
                removeAllHighlights();
                return super.addHighlight(a_StartPosition, a_EndPosition, a_HighlightPainter);
            }

            public void changeHighlight(Object a_TagObject, int a_StartPosition, int a_EndPosition) throws BadLocationException
            {
                removeAllHighlights();
                // The old tag is dropped with the others, so a new highlight with the same painter
                // is added in its place.
                super.addHighlight(a_StartPosition, a_EndPosition, ((Highlighter.Highlight) a_TagObject).getPainter());
            }
        });

        editorPane.setSelectedTextColor(UIManager.getColor("selector.linkColor"));

        editorPane.setEditorKitForContentType(TEXT_HTML_CONTENT_TYPE, new HTMLEditorKit()
        {
            public Document createDefaultDocument()
            {
                HTMLDocument localHTMLDocument = (HTMLDocument) super.createDefaultDocument();

                localHTMLDocument.setAsynchronousLoadPriority(-1);

                return localHTMLDocument;
            }
        });

        // The JEditor implients a hyperlink listener that is use to trigger appropriate action when a user
        // user clicks a link in the JEditorPane.
        editorPane.addHyperlinkListener(new HyperlinkListener()
        {
            /**
             * This method is called for each hyperlink event in the JEditorPane.
             * 
             * @param a_HyperlinkEvent The hyperlink event.
             */
            public void hyperlinkUpdate(HyperlinkEvent a_HyperlinkEvent)
            {
                // Only activation events act; entered and exited events are ignored.
                if (a_HyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
                {
                    hyperlinkActivated(a_HyperlinkEvent);
                }
            }
        });

        // Make the editor read-only.
        editorPane.setEditable(false);

        // Remove the border.
        editorPane.setBorder(null);

        editorPane.setName(EDITOR_PANE_COMPONENT);
        // The pane, scroll pane and viewport are all non-opaque, so the tab panel's
        // content.bkgColor background shows through.
        editorPane.setOpaque(false);

        JScrollPane scrollPane = new JScrollPane(editorPane);
        // A 12 pixel left inset separates the page from the tab edge.
        scrollPane.setBorder(new EmptyBorder(0, 12, 0, 0));
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        // Set the page in the editor pane.
        try
        {
            // a_PagePath is resolved as a resource of this class; a load failure is traced and the
            // panel is still returned.
            editorPane.setPage(getClass().getResource(a_PagePath));
        }
        catch (IOException localIOException)
        {
            Trace.println(79, "createEditorPanel - cannot set the HTML page in the editor.");
            Trace.printStackTrace(79, localIOException);
        }

        // Disable the components embedded in the page when the editor gains focus.
        editorPane.addFocusListener(new FocusAdapter()
        {
            Container container;
            Container container2;

            // Every component embedded in the page, two levels down, is disabled whenever the pane
            // gains focus; the casts expect those children to be Containers.
            public void focusGained(FocusEvent a_FocusEvent)
            {
                for (int i = 0; i < editorPane.getComponentCount(); i++)
                {
                    this.container = (Container) editorPane.getComponent(i);

                    for (int j = 0; j < this.container.getComponentCount(); j++)
                    {
                        this.container2 = (Container) this.container.getComponent(j);

                        this.container2.setEnabled(false);
                    }
                }
            }
        });

        editorPane.addFocusListener(new FocusListener()
        {
            private Highlighter.Highlight[] mi_Highlights;

            // Highlights saved on a temporary focus loss are put back when focus returns;
            // positions that are no longer valid are skipped.
            public void focusGained(FocusEvent a_FocusEvent)
            {
                if (mi_Highlights != null)
                {
                    for (int i = 0; i < mi_Highlights.length; i++)
                    {
                        try
                        {
                            editorPane.getHighlighter().addHighlight(mi_Highlights[i].getStartOffset(),
                                    mi_Highlights[i].getEndOffset(), mi_Highlights[i].getPainter());
                        }
                        catch (BadLocationException readException)
                        {
                        }
                    }
                }
            }

            // A temporary loss, such as to a popup, keeps a copy of the highlights, while a
            // permanent loss forgets them; the pane's highlights are cleared either way.
            public void focusLost(FocusEvent a_FocusEvent)
            {
                mi_Highlights =
                        (a_FocusEvent.isTemporary()) ? editorPane.getHighlighter().getHighlights()
                                : null;
                editorPane.getHighlighter().removeAllHighlights();
            }
        });

        // Create link handler and attach it to editor as key and mouse listener.
        LinkHandler linkHandler = new LinkHandler(editorPane);
        // One LinkHandler serves as both key and mouse listener so clicks and tabs share its
        // record of the last caret position.
        editorPane.addKeyListener(linkHandler);
        editorPane.addMouseListener(linkHandler);

        editorPane.setNavigationFilter(new NavigationFilter()
        {
            public void moveDot(NavigationFilter.FilterBypass a_FilterBypass, int a_Dot, Position.Bias a_Bias)
            {
                // moveDot extends a selection from the mark; when the mark sits inside a link the
                // move is dropped, so dragging or shift-moving from a link does not start a
                // selection there. Plain caret placement goes through setDot and passes unchanged.
                if (!isInHyperlink(editorPane, a_FilterBypass.getCaret().getMark()))
                {
                    a_FilterBypass.moveDot(a_Dot, a_Bias);
                }
            }
        });

        return scrollPane;
    }

    /**
     * Each tab is a BorderLayout panel whose centre is a CardLayout panel named
     * TOGGLE_PANEL_COMPONENT. An empty page path leaves the card panel without an editor card,
     * which the tab change listener treats as a tab without crumbs; the embedded and summary cards
     * are added later by other methods.
     */
    private JPanel createTabPanel(String a_PagePath)
    {
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        final JPanel togglePanel = new JPanel(new CardLayout(0, 0));

        togglePanel.setName(TOGGLE_PANEL_COMPONENT);
        togglePanel.setOpaque(false);

        if (a_PagePath.length() > 0)
        {
            togglePanel.add(createEditorPanel(a_PagePath), NON_EMBEDDED_CARD);
        }

        panel.add(togglePanel, BorderLayout.CENTER);

        panel.setBackground(UIManager.getColor("content.bkgColor"));

        return panel;
    }

    /**
     * Runs when the embedded panel is hidden: no handler is executing any more, the crumbs are
     * rebuilt to match the page on screen, and the card panel switches back to the page.
     */
    private void embeddedPanelComponentHidden(ComponentEvent a_ComponentEvent)
    {
        setExecutingActionHandler(null);

        // Recreate the bread crumb information for the displayed page.
        restoreBreadCrumb();

        showEmbeddedPanel(false);
    }

    /**
     * Rebuilds the bread crumbs from the category the selected tab's page is mapped to, unless
     * they already match. A page mapped to a category name needs one crumb with that name; a page
     * mapped to a Pair needs two, category then subcategory, compared ignoring case. The page of
     * the last rebuilt crumb is then loaded; with no rebuild the current page is passed to
     * loadURL, which leaves the same file in place.
     */
    private void restoreBreadCrumb()
    {
        final JComponent currentCardPanel =
                findComponentByName((JComponent) m_CategoryTabPane.getSelectedComponent(), TOGGLE_PANEL_COMPONENT);

        boolean doRedo = true;

        if (currentCardPanel == null)
        {
            return;
        }

        final JEditorPane editorPane = (JEditorPane) findComponentByName(currentCardPanel, EDITOR_PANE_COMPONENT);

        // A tab without a page has no crumbs.
        if (editorPane == null)
        {

            m_ButtonPanel.removeAll();
            m_BreadCrumbList.clear();

            m_CurrentCardPanel.getParent().validate();
            m_CurrentCardPanel.getParent().repaint();

            return;
        }

        URL url = editorPane.getPage();
        Object obj = getHtmlToCategory().get(url);
        // See if the bread crumbs already match the category of the displayed page.

        String droplist = null;
        String subDroplist = null;

        if (obj instanceof String)
        {
            droplist = (String) obj;

            // Example: a page mapped to "Setup" with the single crumb "setup" already matches,
            // since the comparison ignores case.
            if ((m_BreadCrumbList.size() == 1) && (droplist.equalsIgnoreCase((String) m_BreadCrumbList.get(0))))
            {
                doRedo = false;
            }
        }
        else if (obj instanceof ActionHandlerFramework.Pair)
        {
            droplist = ((ActionHandlerFramework.Pair) obj).getCategory();
            subDroplist = ((ActionHandlerFramework.Pair) obj).getSubcategory();

            if ((m_BreadCrumbList.size() == 2) && droplist.equalsIgnoreCase((String) m_BreadCrumbList.get(0))
                    && (subDroplist.equalsIgnoreCase((String) m_BreadCrumbList.get(1))))
            {

                doRedo = false;
            }
        }

        // When rebuilding, the URL becomes that of the deepest crumb created; with no mapping at
        // all the crumbs are only cleared and the current page kept.
        if (doRedo)
        {
            m_ButtonPanel.removeAll();
            m_BreadCrumbList.clear();

            // Re-create the bread crumb information.
            if (droplist != null)
            {
                url = createBreadCrumb(droplist, editorPane);
            }

            // Re-create the bread crumb information.
            if (subDroplist != null)
            {
                url = createBreadCrumb(subDroplist, editorPane);
            }
        }

        // Load the page of the last bread crumb.
        loadURL(editorPane, url);
    } // end of method

    /**
     * Adds a crumb whose action cancels executing actions, trims later crumbs when clicked and
     * shows the page the superclass maps to that name; the page URL is returned so the caller can
     * load it.
     */
    private URL createBreadCrumb(String a_LongName, final JEditorPane a_EditorPane)
    {
        final URL url = getBreadCrumbURL(a_LongName);

        addBreadCrumb(a_LongName, new AbstractAction()
        {
            public void actionPerformed(ActionEvent a_ActionEvent)
            {
                cancelExecutingActions(true);
                if (a_ActionEvent != null)
                {
                    removeBreadCrumbs((JButton) a_ActionEvent.getSource());
                }
                loadURL(a_EditorPane, url);
            }
        });

        return url;
    }

    /**
     * In a standalone window whose selection is the default handler, runs the add action made by
     * createAddAction. It is called after XML loading and, deferred, after each list addition.
     */
    private void doAddActionIfNeeded()
    {
        final ActionHandler selectedActionHandler = getSelectedActionHandler();

        if (isStandaloneMode() && (selectedActionHandler != null) && (selectedActionHandler.isDefault()))
        {
            doAction(m_AddAction);
        }
    }

    /**
     * Offset where the END_ACTION_COMMENT element starts, which is where new action entries are
     * inserted, or -1 when the page has no such comment.
     */
    private int getActionEndOffset(JEditorPane a_EditorPane)
    {
        StyledDocument doc = (StyledDocument) a_EditorPane.getDocument();

        Element comment = locateElementInDocument(doc, COMMENT_ELEMENT_NAME, HTML.Attribute.COMMENT, END_ACTION_COMMENT);

        return (comment == null) ? -1 : comment.getStartOffset();
    }

    /**
     * Offset just after the START_ACTION_COMMENT element, or -1 when the page has none; together
     * with getActionEndOffset it bounds the action list that supportedActionsChanged clears.
     */
    private int getActionStartOffset(JEditorPane a_EditorPane)
    {
        StyledDocument doc = (StyledDocument) a_EditorPane.getDocument();

        Element comment =
                locateElementInDocument(doc, COMMENT_ELEMENT_NAME, HTML.Attribute.COMMENT, START_ACTION_COMMENT);

        return (comment == null) ? -1 : comment.getEndOffset();
    }

    private FrameworkEngine getFrameworkEngine()
    {
        return m_FrameworkEngine;
    }

    /**
     * Creates the shared widgets. The embedded panel starts hidden, and hiding it later restores
     * the crumbs and page and returns focus to the tab pane. The button panel is visible only
     * while it holds more than one component, so a trail of a single crumb is not displayed. The
     * tab change listener sits on the tab pane's model and runs for every selection change.
     */
    private void initComponents()
    {
        m_StatusLabel = new JLabel();
        m_EmbeddedPanel = new EmbeddedPanel();
        m_ContentPanel = new JPanel();
        m_ButtonPanel = new JPanel();

        m_BreadCrumbList = new ArrayList();

        m_HidableCategories = new ArrayList();

        m_CategoryTabPane = new ThemeTabbedPane();
        m_CategoryTabPane.setFont(new Font("SansSerif", Font.BOLD, TAB_FONT_SIZE));

        m_EmbeddedPanel.setVisible(false);
        m_EmbeddedPanel.addComponentListener(new ComponentAdapter()
        {
            public void componentHidden(ComponentEvent a_ComponentEvent)
            {
                embeddedPanelComponentHidden(a_ComponentEvent);
                m_CategoryTabPane.requestFocus();
            }
        });

        m_ContentPanel.setLayout(new BorderLayout());
        // Named EMBEDDED_CARD like the card it is later added under.
        m_ContentPanel.setName(EMBEDDED_CARD);
        m_ContentPanel.setOpaque(false);

        m_ButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 6));
        m_ButtonPanel.setBorder(new EmptyBorder(0, 9, 1, 0));
        m_ButtonPanel.setOpaque(false);
        m_ButtonPanel.addContainerListener(new ContainerListener()
        {
            public void componentRemoved(ContainerEvent a_ContainerEvent)
            {
                // Only show the button panel if there are more than one component.
                m_ButtonPanel.setVisible(m_ButtonPanel.getComponentCount() > 1);
            }

            public void componentAdded(ContainerEvent a_ContainerEvent)
            {
                // Only show the button panel if there are more than one component.
                m_ButtonPanel.setVisible(m_ButtonPanel.getComponentCount() > 1);
            }
        });

        m_CategoryTabPane.getModel().addChangeListener(new CategoryTabChangeListener());
        getContentPane().add(BorderLayout.CENTER, m_CategoryTabPane);
    }

    /**
     * Inserts one HTML entry just before the end-of-actions comment of a tab's page; a negative
     * panelIndex selects the current card panel instead of a tab's panel.
     */
    private void insertHTMLInActionList(String entry, int panelIndex)
    {
        final JEditorPane editorPane =
                (JEditorPane) findComponentByName((
                // A negative index means the editor pane is in the current card panel.
                (panelIndex < 0) ? m_CurrentCardPanel : (JComponent) m_CategoryTabPane.getComponentAt(panelIndex)), EDITOR_PANE_COMPONENT);

        InsertHTMLAction insertHTMLAction;
        String str = entry;
        // A table row is added as a TR under the parent of the paragraph at the insert point or,
        // failing that, as a TABLE under BODY.
        if (str.indexOf(HTML_TABLE_ROW_TAG) >= 0)
        {
            insertHTMLAction = new InsertHTMLAction(str, null, HTML.Tag.TR, HTML.Tag.BODY, HTML.Tag.TABLE);
        }
        else
        {
            // The first token between '<', space, '>' and '=' is taken as the tag name: for "<p
            // class=x>Go</p>" it is "p", so the entry goes in as a P inside a P, or inside BODY as
            // the alternate. An unknown name gives a null tag.
            StringTokenizer st = new StringTokenizer(str, HTML_TAG_TOKENS);
            HTML.Tag tag = null;
            if (st.hasMoreElements())
            {
                String tagName = (String) st.nextElement();
                tag = HTML.getTag(tagName);
            }
            insertHTMLAction = new InsertHTMLAction(str, HTML.Tag.P, tag, HTML.Tag.BODY, tag);
        }
        // The end offset is looked up for each entry, and the end comment moves forward after
        // every insert, so entries appear in the order they are inserted.
        insertHTMLAction.insertHTML(editorPane, getActionEndOffset(editorPane));
    }

    /**
     * True when the character at the offset lies inside an anchor that has an href; an anchor's
     * attributes are stored on its character elements under HTML.Tag.A.
     */
    private boolean isInHyperlink(JEditorPane a_EditorPane, int a_Offset)
    {
        HTMLDocument document = (HTMLDocument) a_EditorPane.getDocument();

        Element characterElement = document.getCharacterElement(a_Offset);

        if (characterElement.isLeaf())
        {
            AttributeSet aSet = (AttributeSet) characterElement.getAttributes().getAttribute(HTML.Tag.A);

            return ((aSet != null) && (aSet.getAttribute(HTML.Attribute.HREF) != null));
        }
        else
        {
            return false;
        }
    }

    /**
     * Depth-first search from parentElement for the first element whose name matches ignoring case
     * and whose attributes contain the key with exactly that value. HTMLDocument represents an
     * HTML comment as an element named comment carrying its text under HTML.Attribute.COMMENT,
     * which is how the action markers, spaces included, are found.
     */
    private Element locateElement(Element parentElement, String startingTagName, Object startingAttrKey,
            String startingAttrValue)
    {

        Element result = null;

        if (parentElement.getName().equalsIgnoreCase(startingTagName)
                && parentElement.getAttributes().containsAttribute(startingAttrKey, startingAttrValue))
        {
            result = parentElement;
        }
        else
        {
            for (int i = 0, max = parentElement.getElementCount(); (i < max) && (result == null); i++)
            {
                Element child = locateElement(parentElement.getElement(i), startingTagName, startingAttrKey, startingAttrValue);
                if (child != null)
                {
                    result = child;
                }
            }
        }

        return result;
    }

    /**
     * Searches each root element of the document in turn and returns the first match, or null.
     */
    private Element locateElementInDocument(StyledDocument document, String startingTagName, Object startingAttrKey,
            String startingAttrValue)
    {

        Element result = null;
        Element faChildren[] = document.getRootElements();

        for (int i = 0; (i < faChildren.length) && (result == null); i++)
        {
            result = locateElement(faChildren[i], startingTagName, startingAttrKey, startingAttrValue);
        }
        return result;
    }

    /**
     * Trims the trail back to the clicked crumb. Components after it are removed from the end, and
     * each removed button pops one name, so names and buttons stay in step. Example: crumbs A,
     * sep, B, sep, C with A clicked remove C, sep, B and sep, leaving the names [A]. The clicked
     * crumb then becomes the disabled current crumb with the plain label.
     */
    private void removeBreadCrumbs(JButton a_Button)
    {
        int componentCount = m_ButtonPanel.getComponentCount();
        Component component;
        Object params[] = new Object[1];

        for (int i = componentCount - 1; i >= 0; i--)
        {
            component = m_ButtonPanel.getComponent(i);

            if (component == a_Button)
            {
                // If we have a match, then break immediately.
                break;
            }

            if (component instanceof JButton)
            {
                // Separator labels are not buttons and pop no name.
                m_BreadCrumbList.remove(m_BreadCrumbList.size() - 1);
            }

            m_ButtonPanel.remove(i);
        }

        // Get the last bread crumb name and set the visual state to show the button active.
        params[0] = (String) m_BreadCrumbList.get(m_BreadCrumbList.size() - 1);

        if (params[0] != null)
        {
            a_Button.setText(MessageFormat.format(Resource.getString("BREADCRUMB_LABEL"), params));
        }

        a_Button.setForeground(UIManager.getColor("breadcrumb.inactiveLinkColor"));
        // A disabled crumb marks the page currently shown and cannot be clicked.
        a_Button.setEnabled(false);

        m_ButtonPanel.validate();
        m_ButtonPanel.repaint();
    } // end of method

    /**
     * Appends a crumb. The previous last crumb becomes an enabled link with the underlined label
     * and link colour. A separator label is added only when the last component is a button; when
     * it is not, the button two places from the end is taken as the previous crumb. The new crumb
     * is disabled and inactive-coloured. A null name only reactivates the previous crumb.
     */
    private void addBreadCrumb(String a_LongName, Action a_Action)
    {
        JButton aButton = new JButton();
        boolean isButton = false;
        Object parms[] = new Object[1];
        String os = System.getProperty("os.name");

        // An empty panel means this is the first crumb, so nothing before it changes.
        if (m_ButtonPanel.getComponentCount() > 0)
        {
            Component component = m_ButtonPanel.getComponent(m_ButtonPanel.getComponentCount() - 1);
            JButton lastButton;

            if (component instanceof JButton)
            {
                lastButton = (JButton) component;
                isButton = true;
            }
            else
            {
                lastButton = (JButton) m_ButtonPanel.getComponent(m_ButtonPanel.getComponentCount() - 2);
            }

            // The last name in m_BreadCrumbList belongs to the previous last button, since names
            // and buttons are appended together.
            parms[0] = (String) m_BreadCrumbList.get(m_BreadCrumbList.size() - 1);

            if (parms[0] != null)
            {
                lastButton.setText(MessageFormat.format(Resource.getString("BREADCRUMB_UNDERLINE_LABEL"), parms));
            }

            lastButton.setForeground(UIManager.getColor("selector.linkColor"));
            lastButton.setEnabled(true);

            if (isButton)
            {
                JLabel label = new JLabel(Resource.getString("BREADCRUMB_SEPERATOR"));
                m_ButtonPanel.add(label);
            }
        }

        if (a_LongName != null)
        {

            aButton.setAction(a_Action);
            // FocusHighlightBorder marks keyboard focus on the crumb, and the empty inner border
            // adds no padding.
            aButton.setBorder(BorderFactory.createCompoundBorder(new FocusHighlightBorder(), BorderFactory.createEmptyBorder(0,
                    0, 0, 0)));

            // On Windows other than XP, or XP classic, turn off the focus painting.
            if ((os.indexOf("Windows") != -1) && ((os.indexOf("XP") == -1) || (Utilities.usingXPClassic())))
            {
                // Focus painting is turned off when os.name contains Windows and either lacks XP
                // or Utilities reports XP classic.
                aButton.setFocusPainted(false);
            }

            aButton.setContentAreaFilled(false);
            aButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            aButton.setForeground(UIManager.getColor("breadcrumb.inactiveLinkColor"));
            aButton.setEnabled(false);

            parms[0] = a_LongName;

            aButton.setText(MessageFormat.format(Resource.getString("BREADCRUMB_LABEL"), parms));
            m_BreadCrumbList.add(a_LongName);

            // Name and button are added together, keeping m_BreadCrumbList and the buttons in the
            // same order.
            m_ButtonPanel.add(aButton);
        }
    } // end of method

    /**
     * Centres a window of the given size on the usable screen area, shrinking a dimension that
     * does not fit to the area minus 20. Example: a 1280 by 1024 area at 0,0 and a request of 1400
     * by 800 give width 1260, x = 10 and y = 112.
     */
    private static Rectangle calculateCenterBounds(int width, int height)
    {
        final int EXTRA_WIDTH = 20;
        final int EXTRA_HEIGHT = 20;
        final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final Rectangle maxWindowBounds = environment.getMaximumWindowBounds();

        if (width > maxWindowBounds.width)
        {
            width = maxWindowBounds.width - EXTRA_WIDTH;
        }
        if (height > maxWindowBounds.height)
        {
            height = maxWindowBounds.height - EXTRA_HEIGHT;
        }

        int x = ((maxWindowBounds.width - width) / 2) + maxWindowBounds.x;
        int y = ((maxWindowBounds.height - height) / 2) + maxWindowBounds.y;

        return new Rectangle(x, y, width, height);
    }

    /**
     * Name of the selected handler, or the NO_DEVICES_LABEL text before any handler is selected.
     */
    public String getStorageArrayName()
    {
        if (m_ActionHandler != null)
        {
            return m_ActionHandler.getName();
        }

        return Resource.getString("NO_DEVICES_LABEL");
    }

    /**
     * Sets the title from the device node's name, using UNKNOWN_ARRAY_NAME when it is empty; it
     * needs m_SADeviceNode, which only the integrated constructor sets.
     */
    private void updateFrameTitle()
    {
        // Get the name of the array
        String arrayName = m_SADeviceNode.getName();

        if (arrayName.length() < 1)
        {
            arrayName = Resource.getString("UNKNOWN_ARRAY_NAME");
        }

        setTitle(MessageFormat.format(Resource.getString("INTEGRATED_SIMPLICITY_TITLE"), arrayName));
    }

    /**
     * Shows or hides each hidable tab by asking the selected handler whether it supports the tab's
     * deselect action. A present but unsupported tab is removed and remembered; an absent tab that
     * is supported again and was remembered is reinserted at its old index, clamped to the tab
     * count. Example: a tab removed at index 4 comes back at 3 when only 3 tabs remain.
     */
    private void updateVisibleTabs()
    {
        ActionHandler currentActionHandler = getSelectedActionHandler();
        if (currentActionHandler == null)
        {
            return;
        }

        // Tabs removed here are kept and re-added when the selected array supports them again.
        for (int i = 0; i < m_HidableCategories.size(); i++)
        {
            HidingPair pair = (HidingPair) m_HidableCategories.get(i);
            boolean actionSupported = currentActionHandler.isActionSupported(pair.getAction());
            int tabIndex = m_CategoryTabPane.getIndexOf(pair.getCategory());

            if ((tabIndex >= 0) && !actionSupported)
            {
                pair.mi_Component = m_CategoryTabPane.getComponentAt(tabIndex);
                pair.mi_Icon = m_CategoryTabPane.getIconAt(tabIndex);
                pair.mi_Tip = m_CategoryTabPane.getToolTipTextAt(tabIndex);
                pair.mi_Index = tabIndex;
                m_CategoryTabPane.removeTabAt(tabIndex);
            }
            else if ((tabIndex < 0) && actionSupported && (pair.mi_Component != null))
            {
                m_CategoryTabPane.insertTab(pair.getCategory(), pair.mi_Icon, pair.mi_Component, pair.mi_Tip,
                        Math.min(pair.mi_Index, m_CategoryTabPane.getTabCount()));
                pair.mi_Component = null;
            }
        }

        // Removing or inserting tabs can move the selection, so the tab recorded by the change
        // listener is selected again by its title.
        if (m_SavedTabTitle != m_CategoryTabPane.getTitleAt(m_CategoryTabPane.getSelectedIndex()))
        {
            m_CategoryTabPane.setSelectedTab(m_SavedTabTitle);
        }
    }

    /**
     * True when the pane's page is mapped to the given category: a String mapping must equal the
     * category ignoring case, and a Pair must match both category and subcategory. The subcategory
     * is not checked for a String mapping, and a page with no mapping or a null pane is never
     * current.
     */
    private boolean isCurrentlyDisplayed(String category, String subcategory, JEditorPane editorPane)
    {
        if (editorPane == null)
        {
            return false;
        }
        Object currentCategoryObject = getHtmlToCategory().get(editorPane.getPage());
        if ((currentCategoryObject == null)
                || ((!(currentCategoryObject instanceof ActionHandlerFramework.Pair)) && (!((String) currentCategoryObject).equalsIgnoreCase(category))))
        {
            return false;
        }

        if ((currentCategoryObject instanceof ActionHandlerFramework.Pair)
                && (!(((ActionHandlerFramework.Pair) currentCategoryObject).getCategory().equalsIgnoreCase(category) && ((ActionHandlerFramework.Pair) currentCategoryObject).getSubcategory().equalsIgnoreCase(
                        subcategory))))
        {
            return false;
        }

        return true;
    }

    protected void supportedActionsChanged(String a_Category, String a_Subcategory, Map a_SupportedActions)
    {
        // Rebuilds the action list of a category's page from the supported actions, but only when
        // that page is on screen, and never for the App category. Text between the start and end
        // action comments is removed, then each map value is added again in iteration order:
        // actions through createValidAction, strings as HTML, and nested maps as their first value
        // when it is a String divider.
        int index = m_CategoryTabPane.getIndexOf(a_Category);

        // Never delete stuff in the app panel!
        if (a_Category.equals("App"))
        {
            return;
        }

        // The card panel is the current one when the category has no tab, or when it is the tab
        // recorded as selected; otherwise it is that tab's own panel. Before any tab title is
        // recorded, the tab's panel is used.
        JComponent currentCardPanel =
                (index == -1) ? (JComponent) m_CurrentCardPanel : (m_SavedTabTitle == null) ? (JComponent) m_CategoryTabPane.getComponentAt(index)
                        : (m_SavedTabTitle.equals(a_Category) ? (JComponent) m_CurrentCardPanel
                                : (JComponent) m_CategoryTabPane.getComponentAt(index));

        final JEditorPane editorPane = (JEditorPane) findComponentByName(currentCardPanel, EDITOR_PANE_COMPONENT);

        // The document we're removing from isn't the one we're looking at right now.
        if (!isCurrentlyDisplayed(a_Category, a_Subcategory, editorPane))
        {
            return;
        }

        HTMLDocument document = (HTMLDocument) editorPane.getDocument();
        try
        {
            int startOffset = getActionStartOffset(editorPane);
            // Example: a start offset of 120 and an end offset of 480 remove 360 characters,
            // leaving the two comments adjacent. A failed removal is traced and the re-insertion
            // below still runs.
            int length = getActionEndOffset(editorPane) - startOffset;
            document.remove(startOffset, length);
        }
        catch (BadLocationException rethrow)
        {
            Trace.printStackTrace(79, rethrow);
        }
        // Re-insert the supported actions and dividers.
        Iterator iterator = a_SupportedActions.values().iterator();
        while (iterator.hasNext())
        {
            Object object = iterator.next();
            if (object instanceof FrameworkAction)
            {
                // createValidAction checks again that the page is current and skips disabled
                // actions.
                createValidAction(a_Category, a_Subcategory, (FrameworkAction) object);
            }
            else if (object instanceof String)
            {
                String item = (String) object;
                this.insertHTMLInActionList(item, m_CategoryTabPane.getIndexOf(a_Category));
            }
            else if (object instanceof Map)
            {
                Map map = (Map) object;

                // Get the first string in the map.
                Iterator it = map.values().iterator();

                if (it.hasNext())
                {
                    Object dividerHTML = it.next();

                    if (dividerHTML instanceof String)
                    {
                        insertHTMLInActionList((String) dividerHTML, m_CategoryTabPane.getIndexOf(a_Category));
                    }
                }
            }

        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // --------------------------- FRAMEWORK ACTION HANDLERS -----------------
    // ///////////////////////////////////////////////////////////////////////
    public void createActionCategory(String a_TabName, final String a_IconPath, String a_PagePath, String a_HTMLTitle,
            boolean a_CannotDeselectAction, String a_DeselectAction)
    {
        // After the superclass records the category, adds a tab with a page built from a_PagePath
        // and an icon when a_IconPath names an existing resource. Tabs that can be deselected are
        // recorded for updateVisibleTabs. Selecting the new tab runs the tab change listener,
        // which makes its card panel current and records its title for the actions created after
        // it.
        super.createActionCategory(a_TabName, a_IconPath, a_PagePath, a_HTMLTitle, a_CannotDeselectAction, a_DeselectAction);

        JPanel panel = createTabPanel(a_PagePath);
        ImageIcon icon = null;

        if ((a_IconPath != null) && (getClass().getResource(a_IconPath) != null))
        {
            icon = new ImageIcon(getClass().getResource(a_IconPath));
        }

        if (!a_CannotDeselectAction)
        {
            m_HidableCategories.add(new HidingPair(a_TabName, a_DeselectAction));
        }

        m_CategoryTabPane.addTab(a_TabName, icon, panel, a_HTMLTitle);
        m_CategoryTabPane.setSelectedTab(a_TabName);
    }

    /**
     * Same steps as the other overload; both icon paths are resolved as resources of this class
     * and a path with no resource leaves that icon null.
     */
    public void createActionCategory(final String a_TabName, final String a_IconPath, String a_SelectedIconPath,
            String a_PagePath, String a_HTMLTitle, boolean a_CannotDeselectAction, String a_DeselectAction)
    {
        ImageIcon icon = null;
        ImageIcon selectedIcon = null;

        super.createActionCategory(a_TabName, a_IconPath, a_SelectedIconPath, a_PagePath, a_HTMLTitle, a_CannotDeselectAction,
                a_DeselectAction);

        JPanel panel = createTabPanel(a_PagePath);

        if (getClass().getResource(a_IconPath) != null)
        {
            icon = new ImageIcon(getClass().getResource(a_IconPath));
        }

        if (getClass().getResource(a_SelectedIconPath) != null)
        {
            selectedIcon = new ImageIcon(getClass().getResource(a_SelectedIconPath));
        }

        if (!a_CannotDeselectAction)
        {
            m_HidableCategories.add(new HidingPair(a_TabName, a_DeselectAction));
        }

        m_CategoryTabPane.addTab(a_TabName, icon, panel, a_HTMLTitle);
        m_CategoryTabPane.setSelectedTab(a_TabName);
    }

    /**
     * Dividers with a class name are left to the superclass; only those without one are inserted
     * into the page's action list here.
     */
    public void createActionDivider(String a_Category, String a_ClassName, String a_DividerHTML)
    {
        super.createActionDivider(a_Category, a_ClassName, a_DividerHTML);

        if (a_ClassName == null)
        {
            insertHTMLInActionList(a_DividerHTML, m_CategoryTabPane.getIndexOf(a_Category));
        }
    }

    /**
     * Puts the initial status text on the shared status label and adds the label to the array
     * selector panel; updateActionHandlerStatus later replaces the text and icon.
     */
    public void createActionHandlerStatus(String a_StatusString)
    {
        m_StatusLabel.setText(a_StatusString);

        getArraySelectorPanel().add(m_StatusLabel);
    }

    /**
     * Creates the add action run by doAddActionIfNeeded, storing the action name under the Action
     * key.
     */
    public void createAddAction(String a_ActionName)
    {
        m_AddAction = new FrameworkAction(this);
        m_AddAction.putValue("Action", a_ActionName);
    }

    /**
     * Adds a fixed-size vertical separator to the array selector. a_Orientation only decides
     * whether it gets a foreground colour: true draws a line in selector.separatorColor, false
     * leaves a blank gap a_Width wide, which ActionButton also leaves visible when hiding its
     * button.
     */
    public void createSeparator(boolean a_Orientation, int a_Width)
    {
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setUI(new ActionSeparatorUI());

        separator.setMaximumSize(new Dimension(a_Width, SEPARATOR_HEIGHT));
        separator.setMinimumSize(new Dimension(a_Width, SEPARATOR_HEIGHT));
        separator.setPreferredSize(new Dimension(a_Width, SEPARATOR_HEIGHT));

        separator.setForeground(a_Orientation ? UIManager.getColor("selector.separatorColor") : null);

        getArraySelectorPanel().add(separator);
    }

    public void createSpacer()
    {
        getArraySelectorPanel().add(Box.createHorizontalGlue());
    }

    /**
     * Adds one action link to a category's page. App actions become array selector buttons;
     * disabled actions are skipped, as are actions whose page is not showing that category and
     * subcategory. The link is built from the ACTION_HTML_TEMPLATE or ACTION_HTML_ICON_TEMPLATE
     * resource and inserted at the end of the page's action list.
     */
    public void createValidAction(String a_Category, String a_Subcategory, FrameworkAction a_FrameworkAction)
    {
        final int pageIndex = m_CategoryTabPane.getIndexOf(a_Category);

        if (a_Category.equals("App"))
        {
            createArraySelectorActionButton(a_FrameworkAction);
            return;
        }
        if (!a_FrameworkAction.isEnabled())
        {
            return;
        }

        JComponent currentCardPanel =
                (pageIndex == -1) ? (JComponent) m_CurrentCardPanel : (m_SavedTabTitle == null) ? (JComponent) m_CategoryTabPane.getComponentAt(pageIndex)
                        : (m_SavedTabTitle.equals(a_Category) ? m_CurrentCardPanel : (JComponent) m_CategoryTabPane.getComponentAt(pageIndex));

        if (!isCurrentlyDisplayed(a_Category, a_Subcategory, (JEditorPane) findComponentByName(currentCardPanel, EDITOR_PANE_COMPONENT)))
        {
            return;
        }
        String name = (String) a_FrameworkAction.getValue(Action.NAME);
        String description = (String) a_FrameworkAction.getValue(Action.LONG_DESCRIPTION);
        String iconPath = (String) a_FrameworkAction.getValue("IconPath");

        // Only the icon's file name is used in the HTML template.
        String iconFileName = (iconPath == null) ? null : iconPath.substring(iconPath.lastIndexOf("/") + 1);

        String html;
        if (iconFileName == null)
        {
            // Template arguments are {0} the action's hash code in hex, {1} the name and {2} the
            // description. The icon template shifts these by one, putting the icon file name
            // first; an IconPath of /images/add.gif gives add.gif.
            html = MessageFormat.format(Resource.getString("ACTION_HTML_TEMPLATE"), Integer.toHexString(a_FrameworkAction.hashCode()), name,
                    description);
        }
        else
        {
            html = MessageFormat.format(Resource.getString("ACTION_HTML_ICON_TEMPLATE"), iconFileName, Integer.toHexString(a_FrameworkAction.hashCode()), name,
                    description);
        }

        insertHTMLInActionList(html, m_CategoryTabPane.getIndexOf(a_Category));
    } // end of method

    /**
     * This is the implementation for the FrameworkWindow interface so that the main framework knows how to exit the
     * application.
     */
    public void exit()
    {
        // Save prefered bounds - don't allow errors in this to prevent shutdown
        try
        {
            // Standalone windows save bounds, the maximized bits of the window state and the
            // selected item through the engine; integrated windows save only their bounds as a
            // preference of their device's WWN, which start reads back. Errors while saving are
            // traced so that shutdown still goes on.
            if (isStandaloneMode())
            {
                m_FrameworkEngine.saveBounds(getBounds());

                // Example: an iconified and maximized window has state 7; masking with
                // MAXIMIZED_BOTH, 6, stores 6.
                int state = getExtendedState();

                // If we are maximized, store the extended state
                m_FrameworkEngine.saveWindowState(state & Frame.MAXIMIZED_BOTH);
                m_FrameworkEngine.saveItem(getSelectedActionHandler());
            }
            else
            {
                PreferenceStore.putArrayPreference(m_SADeviceNode.getWorldWideNameBytes(),
                        "zaltevo.v1060api09.sam.main.MainFrame_BOUNDS", getBounds());
            }
        }
        catch (Exception exc)
        {
            Trace.printStackTrace(79, exc);
        }

        // Cleared before the superclass exit so isRunning reports false from here on and start
        // with a hashtable can run again.
        m_IsRunning = false;

        super.exit();

        // The standalone window is the whole program: stop its engine and end it.
        if (isStandaloneMode())
        {
            // The engine's cleanup runs before the process ends with status 0.
            m_FrameworkEngine.cleanup();
            System.exit(0);
        }
    }

    /**
     * This is the implementation for the HyperLinkListener which follows a link when clicked in a JEditorPane.
     * 
     * @param a_HyperlinkEvent The hyperlink event that triggers the behavior.
     */
    public void hyperlinkActivated(final HyperlinkEvent a_HyperlinkEvent)
    {
        // A link whose description ends in .html loads that page in the pane and adds a crumb
        // named by the page's subcategory, or by its category name when mapped to a String; the
        // crumb's action reloads the page. Focus then moves to the first component of the pane's
        // focus cycle. Any other description is passed to doAction as an action name.
        URL url = a_HyperlinkEvent.getURL();

        // See if the user clicked on an HTML page or an application action.
        if (a_HyperlinkEvent.getDescription().endsWith(HTML_FILE_EXTENSION))
        {
            JEditorPane editorPane = (JEditorPane) a_HyperlinkEvent.getSource();

            loadURL(editorPane, url);

            Object obj = getHtmlToCategory().get(url);

            String actionName;
            if (obj instanceof ActionHandlerFramework.Pair)
            {
                actionName = ((ActionHandlerFramework.Pair) obj).getSubcategory();
            }
            else
            {
                // Need to catch programming error if we didn't register an html page as action, but somehow got to the
                // page.
                actionName = (String) obj;
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "SimplicityFramework - hyperlinkActivated(): "
                            + "should never be here - hyper link event from a HTML page, while there lacks of a "
                            + "subcategory name in htmlToCategory map.");
                }
            }

            addBreadCrumb(actionName, new AbstractAction()
            {
                public void actionPerformed(ActionEvent a_ActionEvent)
                {
                    cancelExecutingActions(true);
                    removeBreadCrumbs((JButton) a_ActionEvent.getSource());
                    // The crumb keeps the original event, so a later click reloads this link's URL
                    // in the pane it came from.
                    loadURL((JEditorPane) a_HyperlinkEvent.getSource(), a_HyperlinkEvent.getURL());
                }
            });
            // The caret and highlight are reset so the next tab starts from the top of the new
            // page.
            editorPane.setCaretPosition(editorPane.getDocument().getStartPosition().getOffset());
            editorPane.getHighlighter().removeAllHighlights();
            getFocusTraversalPolicy().getFirstComponent(editorPane.getFocusCycleRootAncestor()).requestFocus();

            if (ScreenReaderSupport.isAccessBridgeInstalled())
            {
                // Invoke layer since we want the panel to be fully loaded when we go to read it
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        ScreenReaderSupport.readContainer(m_CurrentCardPanel, false);
                    }
                });
            }
        }
        else
        {
            // The event description was set as the route key
            doAction(a_HyperlinkEvent.getDescription());
        }
    } // end of method

    /**
     * Only the first added index is read, so when several handlers arrive in one event only the
     * first is remembered for setLastAddedSelected. The status label is refreshed only when that
     * handler is not at NORMAL_STATUS, and the add action check runs in either case.
     */
    public void intervalAdded(javax.swing.event.ListDataEvent a_ListDataEvent)
    {
        StatusActionHandler arrayStatusActionHandler =
                (StatusActionHandler) ((ListModel) a_ListDataEvent.getSource()).getElementAt(a_ListDataEvent.getIndex0());

        // Remember the last array added to the framework so it can be selected later.
        if (isStandaloneMode())
        {
            m_LastArrayAdded = arrayStatusActionHandler;
        }

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (arrayStatusActionHandler.getStatus() != NORMAL_STATUS)
                {
                    updateActionHandlerStatus();
                }

                doAddActionIfNeeded();
            }
        });
    }

    /**
     * Refreshes the status label and cancels executing actions when the handler that was executing
     * is no longer in the list.
     */
    public void intervalRemoved(ListDataEvent a_Event)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                updateActionHandlerStatus();

                if (!containsExecutingActionHandler())
                {
                    cancelExecutingActions(true);
                }
            }
        });
    }

    /**
     * Starts the standalone application: chooses the look and feel, switches to English on
     * platforms that restrict the language, and allows one running instance through
     * ApplicationLock, showing a message and exiting with 0 when the lock is held. Arguments are
     * parsed before the GUI exists, so a usage exit happens early; the collector thread, GUI build
     * and show then run on the event thread.
     */
    public static void main(String args[])
    {
        setLookAndFeel();

        if (Utilities.isLanguageRestrictedOnPlatform())
        {
            // Use English as the default locale when the platform restricts the language.
            final Locale locale = Locale.getDefault();
            try
            {
                // Only the language changes; the default locale's country and variant are kept.
                Locale.setDefault(new Locale("en", locale.getCountry(), locale.getVariant()));
            }
            catch (SecurityException se)
            {
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "Can't set locale to English. Continue.");
                }
            }

        }

        if (!ApplicationLock.lock())
        {
            // Another instance of the application is already running
            final MessageBox dialog =
                    new MessageBox(null, Resource.getString("APP_ALREADY_RUNNING_TITLE"), Resource.getString("APP_ALREADY_RUNNING_MESSAGE"),
                            3, 4, 10);
            dialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent a_Event)
                {
                    System.exit(0);
                }
            });
            dialog.setVisible(true);
            return;
        }

        // Start the framework.
        final SimplicityFramework simplicityFramework = new SimplicityFramework();

        // Set the icon now
        ImageIcon icon = Resource.getIcon(SimplicityFramework.class, "FRAMEWORK_ICON");

        if (icon != null)
        {
            simplicityFramework.setIconImage(icon.getImage());
        }

        if (args.length > 0)
        {
            simplicityFramework.parseArguments(args);
        }

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Start the background garbage collector.
                (new GarbageCollectorThread()).start();
                simplicityFramework.initializeGUIfromXML(SIMPLICITY_XML_FILE_NAME);

                simplicityFramework.show();
            }
        });
    } // END main

    /**
     * Sets the static flag that ends the collector thread after its current sleep.
     */
    public void setGarbageCollectorStop()
    {
        m_Stop = true;
    }

    /**
     * Switches the selected tab's card panel between the embedded card and the page card, doing
     * nothing when it already shows the requested one, then lets a screen reader read the panel.
     */
    public void showEmbeddedPanel(boolean a_Vis)
    {
        if (a_Vis == isEmbeddedPanelShowing())
        {
            // Cards are in correct state so no need to do anything.
            return;
        }

        // Show the correct card.
        if (a_Vis)
        {
            ((CardLayout) m_CurrentCardPanel.getLayout()).show(m_CurrentCardPanel, EMBEDDED_CARD);
        }
        else
        {
            ((CardLayout) m_CurrentCardPanel.getLayout()).show(m_CurrentCardPanel, NON_EMBEDDED_CARD);
        }

        if (ScreenReaderSupport.isAccessBridgeInstalled())
        {
            // Invoke layer since we want the panel to be fully loaded when we go to read it
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    ScreenReaderSupport.readContainer(m_CurrentCardPanel, false);
                }
            });
        }
    }

    /**
     * This is the implementation for the ManagementWindow interface so that the main framework knows if the application
     * is running in the foreground or the background.
     */
    public boolean isRunning()
    {
        // Set by both start methods and cleared by exit.
        return m_IsRunning;
    }

    /**
     * This is the implementation for the ManagementWindow interface so that the main framework knows if the application
     * can be brought to the foreground or started to not be running in the background.
     */
    public void start(int a_XPosition, int a_YPosition)
    {
        // Marks the window running and, if it is hidden, places it at the given point and shows it
        // later on the event thread; a visible window is left where it is.
        m_IsRunning = true;

        if (!isVisible())
        {
            // Position the window at the given location.
            setLocation(a_XPosition, a_YPosition);

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setVisible(true);
                }
            });
        }
    }

    /**
     * This is the implementation for the ManagementWindow interface so that the main framework knows to start an
     * instance of the frame work with the selected storage array.
     */
    public void start(final Hashtable a_ArrayFlagHashtable)
    {
        // Brings up an integrated window for its device; a window already running returns at once.
        // It clears the device's cached preferences, points the help broker at the device's WWN,
        // selects the engine's element at index 1 and, when hidden, restores the bounds exit saved
        // for that WWN or centres the default size before showing and raising the window.
        Rectangle bounds = null;
        byte arrayWWN[] = m_SADeviceNode.getWorldWideNameBytes();

        // if framework is already running and at the foreground, return immediately
        if (m_IsRunning)
        {
            return;
        }

        // Clear the cached preferences of this array.
        PreferenceStore.removeArraySpecificCache(arrayWWN);

        // Set after the running check and before showing is queued, so a second call while this
        // one's show is pending returns at once.
        m_IsRunning = true;

        if (m_HelpBroker != null)
        {
            m_HelpBroker.setArrayWWN(arrayWWN);
            m_HelpBroker.restorePreferences();
        }

        setSelectedActionHandler((ActionHandler) m_FrameworkEngine.elementAt(1));

        // framework is initialized, but is not at the foreground
        if (!isVisible())
        {
            bounds = (Rectangle) PreferenceStore.getArrayPreference(arrayWWN, "zaltevo.v1060api09.sam.main.MainFrame_BOUNDS");

            if (bounds != null)
            {
                setBounds(bounds);
            }
            else
            {
                setBounds(calculateCenterBounds(Integer.decode(Resource.getString("DEFAULT_WIDTH")).intValue(),
                        Integer.decode(Resource.getString("DEFAULT_HEIGHT")).intValue()));
            }

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setVisible(true);
                    toFront();
                }
            });
        }
    }

    /**
     * This is the implementation for the ManagementWindow interface so that the main framework knows to stop the
     * referenced application for the array when the array is removed.
     */
    public void stop()
    {
        // Closes a visible window by dispatching WINDOW_CLOSING on the event thread, so window
        // listeners receive the same event as when the user closes it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (isVisible())
                {
                    dispatchEvent(new WindowEvent(SimplicityFramework.this, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
    }

    /**
     * This method is used to set the added device in the array selector pull down to visible.
     */
    public synchronized void setLastAddedSelected()
    {
        // Selects the handler recorded by intervalAdded, on the event thread and only in
        // standalone mode; the record is cleared so each addition is selected at most once.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Allow the last array select to be only set in the standalone frame work. Also, only if it is not
                // currently at null.
                if (isStandaloneMode() && (m_LastArrayAdded != null))
                {
                    setSelectedActionHandler(m_LastArrayAdded);

                    m_LastArrayAdded = null;
                }
            }
        });
    }
} // END class

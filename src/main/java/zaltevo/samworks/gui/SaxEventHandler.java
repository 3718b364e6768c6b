package zaltevo.samworks.gui;

import zaltevo.samworks.uiframework.ActionHandlerFramework;
import zaltevo.trace.Trace;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SaxEventHandler extends DefaultHandler to parse the XML that represents the actions associated with this panel and creates
 * the corresponding swing action objects via the ActionHandlerFramework methods.
 *
 */
public class SaxEventHandler
        extends DefaultHandler
{
    /**
     * Package-visible so other classes in this package can read the same attribute names.
     */
    static final String EMBED_ATTRIBUTE = "embed";
    static final String ACTION_ATTRIBUTE = "action";
    // Element types 
    static final String ACTION_ELEMENT = "Action";
    private static final String ACTION_DIVIDER_ELEMENT = "ActionDivider";
    private static final String ACTION_HANDLER_CATEGORY_ELEMENT = "ActionHandlerCategory";
    private static final String ACTION_HANDLER_SELECTOR_ELEMENT = "ActionHandlerSelector";
    private static final String ACTION_HANDLER_STATUS_ELEMENT = "ActionHandlerStatus";
    private static final String APPLICATION_ELEMENT = "Simplicity";
    private static final String CATEGORY_ELEMENT = "Category";
    private static final String SEPARATOR_ELEMENT = "Separator";
    private static final String SPACER_ELEMENT = "Spacer";
    private static final String SUBCATEGORY_ELEMENT = "Subcategory";
    // Attribute types of APPLICATION_ELEMENT
    private static final String ADD_ACTION_ATTRIBUTE = "addAction";
    // Attribute types of SEPARATOR_ELEMENT
    private static final String SEPARATOR_VISIBLE = "visible";
    // Other element attribute types
    private static final String CONTENT_TITLE_ATTRIBUTE = "contentTitle";
    private static final String DESCRIPTION_ATTRIBUTE = "description";
    private static final String HTML_ATTRIBUTE = "html";
    private static final String HTML_CODE_ATTRIBUTE = "htmlcode";
    private static final String ICON_ATTRIBUTE = "icon";
    private static final String ICON_PLACEMENT_ATTRIBUTE = "iconPlacement";
    private static final String MNEMONIC_ATTRIBUTE = "mnemonic";
    private static final String SELECTED_ICON_ATTRIBUTE = "selectedIcon";
    private static final String TITLE_ATTRIBUTE = "title";
    private static final String UNSELECTED_ICON_ATTRIBUTE = "unselectedIcon";
    private static final String WIDTH_ATTRIBUTE = "width";
    // Attribute applicable to all elements
    private static final String FOR_APP_TYPE_ATTRIBUTE = "forAppType";
    // Category attributes
    private static final String ALWAYS_SHOWN_ATTRIBUTE = "alwaysShown";
    private static final String SHOWING_ACTION_ATTRIBUTE = "showingAction";
    // App type filter values
    private static final String FOR_BOTH = "both";
    /**
     * These are the values accepted for the constructor's elementFilterType, matched against an
     * element's forAppType.
     */
    public static final String FOR_STANDALONE = "standalone";
    public static final String FOR_INTEGRATED = "integrated";
    // Miscellaneous
    private static final String PARSING_ERROR = "Error parsing color or width of separator.";
    // Instance variables
    private ActionHandlerFramework m_ActionHandlerFramework;
    // These keep track of the current state of parsing so the previously
    // declared categories are remembered from level to level.
    private String m_Category = null;
    /**
     * m_Category and m_Subcategory are set when their start tags are seen and cleared at the
     * matching end tags. Actions and dividers pick up whatever is current at that moment.
     */
    private String m_Subcategory = null;
    private String m_ElementFilterType = null;    

    /**
     * Constructs the handler that will parse the XML written to determine
     * how the actions should be composed within this window.
     *
     * @param framework          an instance variable of ActionHandlerFramework is needed by this class to call appropriate action creation methods.
     * @param elementFilterType  the unified simplicity now runs in both standalone and integrated mode, and there are some
     *                           XML options that differ due to constraints on the integrated mode.  This flag indicates which
     *                           mode we are parsing for, so we can omit any elements that are invalid for that mode.  Must be
     *                           one of FOR_STANDALONE or FOR_INTEGRATED.
     */
    public SaxEventHandler(ActionHandlerFramework framework, String elementFilterType)
    {
        m_ActionHandlerFramework = framework;
        m_ElementFilterType = elementFilterType;
    }

    /**
     * Notification of the end of an element type.
     *
     * @param uri        The namespace associated with the element.
     * @param localName  The local name of the element (without prefix).
     * @param qName      The qualified name of the element (with prefix).
     */
    public void endElement(String uri,
                           String localName,
                           String qName)
    {
        // Element names are compared ignoring case. endElement applies no forAppType filter, so
        // the end of a filtered-out Category still clears m_Category. Ending a Category leaves
        // m_Subcategory as it was.
        if (qName.equalsIgnoreCase(CATEGORY_ELEMENT) || qName.equalsIgnoreCase(ACTION_HANDLER_CATEGORY_ELEMENT))
        {
            m_Category = null;
        }
        else if (qName.equalsIgnoreCase(SUBCATEGORY_ELEMENT))
        {
            m_Subcategory = null;
        }
    }

    /**
     * Receive notification of the beginning of an element type.
     * Depending upon the element type, the corresponding action
     * is handled.  This method is dispatched based upon the name
     * of the XML element.
     *
     * @param uri        The namespace associated with the element.
     * @param localName  The local name of the element (without prefix).
     * @param qName      The qualified name of the element (with prefix).
     * @param atts       The attributes for this element.
     */
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes atts)
            throws SAXException
    {
        Character mnemonic = null;
        Boolean embedded = null;

        // See what app types this item is defined for and exit if it doesn't match the mode we're parsing for.
        String forAppType = atts.getValue(FOR_APP_TYPE_ATTRIBUTE);
        // Every exception from the branches below is caught and traced, including the
        // SAXExceptions thrown by createCategory and createSeparator. The failing element is
        // skipped and parsing goes on.
        try
        {
            // If this is an element for a specific app and this isn't it, forget it
            if (forAppType == null || forAppType.equals(FOR_BOTH) || forAppType.equals(m_ElementFilterType))
            {
                if (qName.equalsIgnoreCase(ACTION_ELEMENT))
                {
                    // Boolean.valueOf is true only for "true" in any case. A missing embed
                    // attribute gives false.
                    m_ActionHandlerFramework.createAction(m_Category,
                                                          m_Subcategory,
                                                          atts.getValue(TITLE_ATTRIBUTE),
                                                          Boolean.valueOf(atts.getValue(EMBED_ATTRIBUTE)),
                                                          atts.getValue(ACTION_ATTRIBUTE),
                                                          atts.getValue(DESCRIPTION_ATTRIBUTE),
                                                          atts.getValue(CONTENT_TITLE_ATTRIBUTE),
                                                          atts.getValue(MNEMONIC_ATTRIBUTE),
                                                          atts.getValue(ICON_ATTRIBUTE),
                                                          atts.getValue(ICON_PLACEMENT_ATTRIBUTE));
                }
                else if (qName.equalsIgnoreCase(CATEGORY_ELEMENT))
                {
                    createCategory(atts);
                }
                else if (qName.equalsIgnoreCase(SUBCATEGORY_ELEMENT))
                {
                    createSubcategory(atts);
                }
                else if (qName.equalsIgnoreCase(ACTION_DIVIDER_ELEMENT))
                {
                    m_ActionHandlerFramework.createActionDivider(m_Category,
                                                                 m_Subcategory,
                                                                 atts.getValue(HTML_CODE_ATTRIBUTE));
                }
                else if (qName.equalsIgnoreCase(SEPARATOR_ELEMENT))
                {
                    createSeparator(atts);
                }
                else if (qName.equalsIgnoreCase(SPACER_ELEMENT))
                {
                    m_ActionHandlerFramework.createSpacer();
                }
                else if (qName.equalsIgnoreCase(ACTION_HANDLER_CATEGORY_ELEMENT))
                {
                    // Elements inside the ActionHandlerCategory belong to the default "App" category.
                    m_Category = "App";
                    // m_Category is set before the framework call, so it is already "App" even if
                    // that call throws.
                    m_ActionHandlerFramework.createActionHandlerCategory();
                }
                else if (qName.equalsIgnoreCase(ACTION_HANDLER_SELECTOR_ELEMENT))
                {
                    String mnemonicAttr = atts.getValue(MNEMONIC_ATTRIBUTE);
                    if (mnemonicAttr != null)
                    {
                        // Only the first character is used. An empty mnemonic throws here, the
                        // catch below traces it, and no selector is created.
                        mnemonic = new Character(mnemonicAttr.charAt(0));
                    }
                    m_ActionHandlerFramework.createActionHandlerSelector(atts.getValue(TITLE_ATTRIBUTE), mnemonic);
                }
                else if (qName.equalsIgnoreCase(ACTION_HANDLER_STATUS_ELEMENT))
                {
                    m_ActionHandlerFramework.createActionHandlerStatus(atts.getValue(TITLE_ATTRIBUTE));
                }
                else if (qName.equalsIgnoreCase(APPLICATION_ELEMENT))
                {
                    m_ActionHandlerFramework.createAddAction(atts.getValue(ADD_ACTION_ATTRIBUTE));
                }
            }
        }
        catch (Exception e)
        {
            Trace.printStackTrace(79, e);
        }
    }

    /**
     * Creates a category with the supplied XML attributes.
     *
     * @param atts  the XML attributes for the node, including its title,
     *              icons in text form for unselected and selected
     *              icons (both or neither of which should be specified),
     *              HTML title, description of the category, whether
     *              the category is always shown and the action that shows it.
     */
    protected void createCategory(Attributes atts)
            throws SAXException
    {
        String iconAttribute = atts.getValue(ICON_ATTRIBUTE);
        String unselectedIcon = atts.getValue(UNSELECTED_ICON_ATTRIBUTE);
        String selectedIcon = atts.getValue(SELECTED_ICON_ATTRIBUTE);
        String description = atts.getValue(DESCRIPTION_ATTRIBUTE);
        String htmlTitle = atts.getValue(HTML_ATTRIBUTE);
        Boolean alwaysShown = Boolean.valueOf(atts.getValue(ALWAYS_SHOWN_ATTRIBUTE));
        String showingActionName = atts.getValue(SHOWING_ACTION_ATTRIBUTE);

        // A category that isn't always shown needs a showingAction
        m_Category = atts.getValue(TITLE_ATTRIBUTE);
        // alwaysShown is false when the attribute is absent. Such a category must name a non-empty
        // showingAction or it is rejected.
        if (!alwaysShown && (showingActionName == null || showingActionName.length() == 0))

        {
            Trace.println(54, "alwaysShown flag was set false without the showingAction being defined.");
            // The message is empty; the reason is only in the trace line before it.
            throw new SAXException("");
        }

        // A single icon attribute takes precedence. Without it, both selectedIcon and
        // unselectedIcon are required.
        if (iconAttribute == null)
        {
            if (unselectedIcon == null || selectedIcon == null)
            {
                Trace.println(54, "Unselected and selected icons must both be entered for the category, \"" + m_Category + "\".");
                throw new SAXException("");
            }
            else
            {
                // Note the order: the selected icon is passed before the unselected one.
                m_ActionHandlerFramework.createActionCategory(m_Category,
                                                              selectedIcon,
                                                              unselectedIcon,
                                                              htmlTitle,
                                                              description,
                                                              alwaysShown.booleanValue(),
                                                              showingActionName);
            }
        }
        else
        {
            // The tracing check avoids building the message string when level 54 is off.
            if ((unselectedIcon != null || selectedIcon != null) && Trace.isTracing(54))
            {
                Trace.println(54, "Unselected and selected icons aren't used because the icon, \"" + iconAttribute + "\" is set");
            }
            m_ActionHandlerFramework.createActionCategory(m_Category,
                                                          iconAttribute,
                                                          htmlTitle,
                                                          description,
                                                          alwaysShown.booleanValue(),
                                                          showingActionName);
        }
    }

    /**
     * Creates a separator with given XML attributes.
     *
     * @param atts  the XML attributes for the separator, including its width
     *              and whether it is visible
     */
    protected void createSeparator(Attributes atts)
            throws SAXException
    {
        try
        {
            // A missing width reaches parseInt as null and throws NumberFormatException too.
            // Either way no separator is created.
            int width = Integer.parseInt(atts.getValue(WIDTH_ATTRIBUTE));
            m_ActionHandlerFramework.createSeparator(Boolean.valueOf(atts.getValue(SEPARATOR_VISIBLE)), width);
        }
        catch (NumberFormatException nfe)
        {
            Trace.println(79, PARSING_ERROR);
            Trace.printStackTrace(79, nfe);
            throw new SAXException(nfe);
        }
    }

    /**
     * Creates a subcategory for the given XML attributes.  Appropriately
     * sets the name of the subcategory, the HTML title, the icon, its
     * placement and the description.
     *
     * @param atts  the XML attributes for the subcategory
     */
    protected void createSubcategory(Attributes atts)
    {
        String htmlTitle = atts.getValue(HTML_ATTRIBUTE);
        String imageName = atts.getValue(ICON_ATTRIBUTE);
        String iconPlacement = atts.getValue(ICON_PLACEMENT_ATTRIBUTE);
        String description = atts.getValue(DESCRIPTION_ATTRIBUTE);
        // No check is made here: a missing title leaves m_Subcategory null for the actions that
        // follow.
        m_Subcategory = atts.getValue(TITLE_ATTRIBUTE);
        m_ActionHandlerFramework.createActionSubcategory(m_Category,
                                                         m_Subcategory,
                                                         htmlTitle,
                                                         imageName,
                                                         iconPlacement,
                                                         description);
    }
}

package zaltevo.samworks.uiframework;

import zaltevo.dmv.SplashScreen;
import zaltevo.samworks.engine.EmbeddedPanel;
import zaltevo.samworks.engine.FrameworkDevice;
import zaltevo.samworks.interfaces.ActionHandler;
import zaltevo.shared.DefaultHelpBrokerExtension;
import zaltevo.shared.FrameworkActionMap;
import zaltevo.shared.themeframework.GradientTopBorder;
import zaltevo.shared.themeframework.ThemeFramework;
import zaltevo.trace.Trace;
import zaltevo.v1060api09.shared.MessageBox;
import zaltevo.v1060api09.shared.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * <p>The Action Handler framework.</p><p>The <code>ActionHandlerFramework</code> class serves as a base class for an application containing action panels.</p>
 * <p>The <code>ActionHandlerFramework</code> class extends <code>ThemeFramework</code>.</p>
 * <p>Subclasses must implement the following methods: </p>
 * <ul>
 * <li><code>createActionHandlerStatus</code></li>
 * <li><code>createAddAction</code></li>
 * <li><code>createSeparator</code></li>
 * <li><code>createSpacer</code></li>
 * <li><code>createValidAction</code></li>
 * <li><code>getEmbeddedPanel</code></li>
 * <li><code>isActionValid</code></li>
 * <li><code>isEmbeddedPanelShowing</code></li>
 * <li><code>showEmbeddedPanel</code></li>
 * <li><code>supportedActionsChanged</code></li>
 * </ul>
 * <p>The remaining methods are already defined in this class and are not required to be implemented by the extending class.</p>
 */
public abstract class ActionHandlerFramework extends ThemeFramework {

  /**
   * Name of the category whose actions are handled by the application action handler.
   */
  public static final String APPLICATION_CATEGORY = "App"; //$NON-NLS-1$
  

  /**
   * Default Width of the combo box.
   */
  private static final int ACTION_HANDLER_COMBOBOX_WIDTH = 200;

  /**
   * Default Panel size for the action panel.
   */
  private static final Dimension ARRAY_SELECTOR_PANEL_DEFAULT_SIZE = new Dimension(100, 45);

  /**
   * The path location for the XML action data files.
   */
  private static final String XML_FILE_PATH = "/zaltevo/samworks/gui/"; //$NON-NLS-1$

  /**
   * Stores a <code>Map</code> for each category name. Each category map holds the actions, dividers and subcategory maps belonging to that category.
   */
  private Map m_Categories = new HashMap();

  /**
   * Reverse lookup <code>Map</code>, maps a help URL to a particular category name for the Help menu.
   */
  private Map m_HtmlToCategory = new HashMap();

  /**
   * Reference to the <code>ApplicationActionHandler</code>. The <code>ApplicationActionHandler</code> handles the actions that are common to all <code>ActionHandler</code> objects.
   */
  private ActionHandler m_ApplicationActionHandler;

  /**
   * Stores the content pane for the framework. It holds the actions content below the <code>ActionHandler</code> combo box.
   */
  private JPanel m_ContentPane;

  /**
   * The <code>ActionHandler</code> whose embedded action is currently executing.
   */
  private ActionHandler m_ExecutingActionHandler = null;

  /**
   * <code>ComboBox</code> of <code>ActionHandler</code> objects used for selection.
   */
  private JComboBox m_ActionHandlerComboBox;

  /**
   * <code>JLabel</code> of the <code>ActionHandler</code> combo box to act as the label.
   */
  private JLabel m_ActionHandlerComboBoxLabel;

  /**
   * <code>JPanel</code> that contains the combo box and the label for the combo box.
   */
  private JPanel m_ArraySelectorPanel;

  /**
   * <code>JPanel</code> content pane.
   */
  private JPanel m_ActionContentPanel;

  /**
   * <code>Standalone mode status</code> used to determine whether this is running as a standalone application or running inside the framework.
   */
  private boolean m_IsStandaloneMode = true;

  /**
   * Main help key.
   */
  private String m_InitialKey;

  /**
   * Alternate help key (used when a user adds another root to the help docs).
   */
  private String m_AlternateHelpKey;

  /**
   * Default main help set object.
   */
  private HelpSet m_MainHelpSet;

  /**
   * <p>help set custom extension reference. This member variable holds the <code>DefaultHelpBrokerExtension</code> constant (classname), which is used for extending <code>HelpBroker</code>.
   * </p>
   * <p>The search string for this constant would be <b>helpBroker/class</b>.</p>
   */
  private static final String DEFAULT_HELP_BROKER_EXTENSION = "zaltevo.shared.DefaultHelpBrokerExtension";//$NON-NLS-1$

  /**
   * The main help broker. The <code>HelpBroker</code> object controls the display of a help set.
   */
  private DefaultHelpBrokerExtension m_MainHelpBroker = null;

  /**
   * Alternate help set (used when a user adds another root to the help docs).
   */
  private HelpSet m_AlternateHelpSet = null;

  /**
   * Flag that determine whether an alternate help set is loaded or not.
   */
  private boolean m_IsAlternateLoaded = false;

  /**
   * splash screen.
   */
  private SplashScreen m_SplashScreen;

  /**
   * Creates an action handler framework object.
   * 
   * @param width width of the framework
   * @param height height of the framework
   * @param standaloneMode standalone mode status
   * @param title title of the framework
   */
  protected ActionHandlerFramework(int width, int height, boolean standaloneMode, String title) {
    super(width, height, title);
    m_IsStandaloneMode = standaloneMode;
  }

  /**
   * Creates an action.
   * 
   * @param category the action category
   * @param subCategory the action subcategory
   * @param actionName the name of the action
   * @param embedded whether to embed the panel
   * @param content the action command string
   * @param longDescription the long description of the action
   * @param tabName the content title of the action
   * @param mnemonicKey the mnemonic key to the action
   * @param lgImageFormatName the icon path
   * @param scImageUri the icon placement
   */
  public final void createAction(String category, String subCategory, String actionName, boolean embedded, String content, String longDescription, String tabName, String mnemonicKey, String lgImageFormatName,
      String scImageUri) {
    Integer mnemonicObj;

    // Invalid actions are neither registered nor stored in a category. They are only traced.
    if (this.isActionValid(content)) {
      FrameworkAction action = new FrameworkAction(this);

      // Set values in the action
      // Save the class (action) in putValue so we can retrieve it by the action string
      action.putValue("Action", content); //$NON-NLS-1$
      action.putValue("Category", category); //$NON-NLS-1$
      action.putValue("Subcategory", subCategory); //$NON-NLS-1$
      action.putValue(Action.NAME, actionName);
      action.putValue(Action.LONG_DESCRIPTION, longDescription);
      action.putValue("IconPath", lgImageFormatName); //$NON-NLS-1$
      action.putValue("ContentTitle", tabName); //$NON-NLS-1$
      // Add this action to the action map
      FrameworkActionMap.putActionObject(this, content, action);

      // A null mnemonicKey leaves MNEMONIC_KEY unset.
      if (mnemonicKey != null) {
        // Round to uppercase value
        int mnemonic = this.convertToIntegerMnemonic(mnemonicKey);

        mnemonicObj = new Integer(mnemonic);
        action.putValue(Action.MNEMONIC_KEY, mnemonicObj);
      }

      action.putValue("Embedded", Boolean.valueOf(embedded)); //$NON-NLS-1$

      action.putValue("IconPlacement", scImageUri); //$NON-NLS-1$

      // Storing the action before setEnabled means a valid subclass hook sees it already placed in
      // its category.
      this.putCategoryObjectInMap(category, subCategory, action);

      // Set whether or not this action is enabled
      action.setEnabled(this.isActionEnabled(action, this.getSelectedActionHandler()));

      // Perform overloaded actions
      this.createValidAction(category, subCategory, action);
    } else {
      if (Trace.isTracing(54)) {
        Trace.println(54, MessageFormat.format("The action {0} in category {1} is not a valid action", new Object[] { content, category }));
      }
    }
  }

  /**
   * <p>Maps the help page of a category to the category name.</p>
   * 
   * @param categoryResource name of category
   * @param categoryKey category key
   * @param categoryImageFormatName resource path of the category HTML page
   * @param largeImageName large image name
   * @param embedded whether the category is embedded
   * @param tabName tab name
   */
  public void createActionCategory(String categoryResource, String categoryKey, String categoryImageFormatName, String largeImageName, boolean embedded, String tabName) {
    // A resource name that cannot be found maps a null URL key. A later category with no resource
    // replaces that entry.
    m_HtmlToCategory.put(this.getClass().getResource(categoryImageFormatName), categoryResource);
  }

  /**
   * <p>Maps the help page of a category to the category name.</p>
   * 
   * @param category name of category
   * @param categoryKey category key
   * @param categoryValue value associated with category
   * @param alternateCategoryValue resource path of the category HTML page
   * @param categoryAction category action
   * @param embedded whether the category is embedded
   * @param alternateEmbedded alternate embedded value
   */

  public void createActionCategory(String category, String categoryKey, String categoryValue, String alternateCategoryValue, String categoryAction, boolean embedded, String alternateEmbedded) {
    m_HtmlToCategory.put(this.getClass().getResource(alternateCategoryValue), category);
  }

  /**
   * <p>Does nothing by default.</p>
   */
  public void createActionHandlerCategory () {
  }

  /**
   * @param category name of category
   * @param categoryValue value associated with category
   * @param str label
   */
  public void createActionDivider(String category, String categoryValue, String str) {
    // Save the object (str) underneath (category+categoryValue*string)
    this.putCategoryObjectInMap(category, categoryValue, str);
  }

  /**
   * <p>Adds the action handler combo box and its label to the array selector panel.</p>
   * 
   * @param label label text
   * @param mnemonic label mnemonic, or <code>null</code> for none
   */
  public void createActionHandlerSelector(String label, Character mnemonic) {
    m_ActionHandlerComboBoxLabel.setText(label);
    if (mnemonic != null) {
      m_ActionHandlerComboBoxLabel.setDisplayedMnemonic(mnemonic);
    }

    // Add label and combo box to sub panel
    m_ArraySelectorPanel.add(m_ActionHandlerComboBoxLabel);
    m_ArraySelectorPanel.add(Box.createHorizontalStrut(6));
    m_ArraySelectorPanel.add(m_ActionHandlerComboBox);

  }

  /**
   * <p>Creates an action handler status object.</p>
   * 
   * @param status 
   */
  public abstract void createActionHandlerStatus(String status);

  /**
   * Creates a sub category for actions.
   * 
   * @param category the top category to attach this subcategory to
   * @param subCategory the subcategory name
   * @param longDescription the resource path of the subcategory HTML page
   * @param name 
   * @param description the description of the subcategory
   * @param subcategoryImageFormatName the subcategory image file
   */
  public void createActionSubcategory(String category, String subCategory, String longDescription, String name, String description, String subcategoryImageFormatName) {
    // The template's third argument is the file name after the last '/'. For example,
    // "a/b/page.html" becomes "page.html". The header string is stored before any action of the
    // subcategory, so it stays the first entry of the subcategory map.
    this.putCategoryObjectInMap(category, subCategory, MessageFormat.format(Resource.getString("SUBCATEGORY_HTML_TEMPLATE"), new Object[] { name, description, longDescription.substring(longDescription.lastIndexOf('/') + 1), subCategory, subcategoryImageFormatName }));//$NON-NLS-1$
    Pair p = new Pair(category, subCategory);
    // The subcategory page URL maps to a Pair rather than a String, so getBreadCrumbURL can match
    // it by subcategory name.
    m_HtmlToCategory.put(this.getClass().getResource(longDescription), p);
  }

  /**
   * Creates an add action.
   * 
   * @param icon the add action icon
   */
  public abstract void createAddAction(String icon);

  /**
   * <p>Creates a separator.</p>
   * 
   * @param isHorizontal whether the separator is horizontal
   * @param size the separator size
   */
  public abstract void createSeparator(boolean isHorizontal, int size);

  /**
   * <p>Creates a spacer.</p>
   */
  public abstract void createSpacer();

  /**
   * <p>Retrieves the content pane for the framework, or the frame's own content pane before the GUI has been initialized.</p>
   * 
   * @return java.awt.Container object
   */
  @Override
  public Container getContentPane() {
    // Before initializeGUI runs, m_ContentPane is null, so the frame's own pane is used.
    // initComponents relies on this through super.getContentPane().
    return m_ContentPane == null ? super.getContentPane() : this.m_ContentPane;
  }

  /**
   * <p>Retrieves the <code>ActionHandler</code> model.</p>
   * 
   * @return the <code>ActionHandler</code> model
   */
  public ComboBoxModel getActionHandlerModel() {
    return m_ActionHandlerComboBox.getModel();
  }

  /**
   * <p>Applies the current theme colors and borders to the panels.</p>
   */
  protected void applyTheme() {
    // Get required insets (offsets)
    Insets insets = new Insets(0, (Integer) UIManager.get("framework.leftOffset"), 0, 0); //$NON-NLS-1$

    /*
     * These components need to change appearance based on whether the framework is in standalone mode or whether it is a subframework of another framework (in other words, it's sharing a frame).
     */
    if (this.isStandaloneMode()) {
      m_ArraySelectorPanel.setBackground(UIManager.getColor("selector.bkgColor")); //$NON-NLS-1$
      m_ArraySelectorPanel.setForeground(UIManager.getColor("selector.textColor")); //$NON-NLS-1$
    } else {
      m_ArraySelectorPanel.setBackground(UIManager.getColor("header.color")); //$NON-NLS-1$
      m_ArraySelectorPanel.setForeground(UIManager.getColor("header.textColor")); //$NON-NLS-1$
    }

    m_ArraySelectorPanel.setBorder(new EmptyBorder(insets));

    m_ActionContentPanel.setBackground(UIManager.getColor("tabpane.bkgColor")); //$NON-NLS-1$
    m_ActionContentPanel.setBorder(new GradientTopBorder(UIManager.getColor("tabpane.borderStartColor"), UIManager.getColor("tabpane.bkgColor"), UIManager //$NON-NLS-1$ //$NON-NLS-2$
        .getInt("tabpane.borderHeight"))); //$NON-NLS-1$
  }

  /**
   * <p>Clears the executing action handler.</p>
   * 
   * @param expansive if true, also cancels the executing action and hides the embedded panel
   */
  protected void cancelExecutingActions(boolean expansive) {
    if (m_ExecutingActionHandler != null) {
      if (expansive) {
        // Only an expansive cancel stops the handler and hides the embedded panel. Both forms
        // forget the executing handler.
        this.m_ExecutingActionHandler.cancelAction();
        showEmbeddedPanel(false);
      }
      setExecutingActionHandler(null);
    }
  }

  /**
   * <p>Checks whether the executing action handler is still contained in the combo box model.</p>
   * 
   * @return true if the executing action handler is in the model
   */
  protected boolean containsExecutingActionHandler() {
    // This assumes the combo box model is an ActionHandlerListDataModel. Any other model set
    // through setActionHandlerModel makes the cast throw.
    return (m_ExecutingActionHandler != null && ((ActionHandlerListDataModel) m_ActionHandlerComboBox.getModel()).contains(m_ExecutingActionHandler)) ? true : false;
  }

  /**
   * <p>Creates a valid action object.</p>
   * 
   * @param category name of category
   * @param subCategory name of subcategory
   * @param action type of action performed
   */
  protected abstract void createValidAction(String category, String subCategory, FrameworkAction action);

  /**
   * <p>Performs an action.</p>
   * 
   * @param action type of action performed
   */
  protected void doAction(String action) {
    // The cast assumes the match is a FrameworkAction. Any other Action stored under the key would
    // throw ClassCastException.
    FrameworkAction frameworkAction = (FrameworkAction) this.findCategoryObjectInMap(action);

    if (frameworkAction == null) {
      // Try stripping off the file path
      // First, check for the OS dependent file separator, then check for '/'
      int fileSep = action.lastIndexOf(File.separatorChar);
      // On Windows a backslash is searched first. A forward slash is tried only when no backslash
      // is found. On platforms whose separator is already '/', the second lookup is skipped.
      if (fileSep == -1 && File.separatorChar != '/') {
        fileSep = action.lastIndexOf('/');
      }

      if (fileSep != -1) {
        // Strip it
        // Note: Strip off the '/' because it will remove the '/' before
        // the actual action
        action = action.substring(fileSep + 1);
        frameworkAction = (FrameworkAction) this.findCategoryObjectInMap(action);
      }
    }

    if (frameworkAction != null) {
      this.doAction(frameworkAction);
    } else {
      Trace.println(79, "The action, " + action + ", is not a valid action"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * <p>Performs an action.</p>
   * 
   * @param action type of action performed
   */
  protected void doAction(FrameworkAction action) {
    ActionHandler selectedHandler = null;

    // Actions the application handler supports take priority over the handler selected in the
    // combo box.
    if (m_ApplicationActionHandler != null && m_ApplicationActionHandler.isActionSupported((String) action.getValue("Action"))) { //$NON-NLS-1$
      selectedHandler = m_ApplicationActionHandler;
    } else {
      // Get the selected ActionHandler
      selectedHandler = this.getSelectedActionHandler();
    }

    if (selectedHandler != null) {
      // If this action cancels, cancel all executing
      if (selectedHandler.doesActionCancel((String) action.getValue("Action"))) { //$NON-NLS-1$
        cancelExecutingActions(false);
      }

      Boolean embedded = (Boolean) action.getValue("Embedded"); //$NON-NLS-1$

      // A missing "Embedded" value is treated as not embedded.
      if (embedded != null && embedded.booleanValue()) {
        // Preload the embedded panel
        EmbeddedPanel panel = this.getEmbeddedPanel();

        // Proceed with request
        if (selectedHandler.doAction((String) action.getValue("Action"), panel, this)) { //$NON-NLS-1$
          // Show the embedded panel
          this.showEmbeddedPanel(true);
          // Set the name of the action
          panel.setActionName((String) action.getValue("ContentTitle")); //$NON-NLS-1$
          // Set the icon
          panel.setActionNameIcon((String) action.getValue("IconPath")); //$NON-NLS-1$
          // Set a help broker object
          panel.setHelpBroker(this.getHelpBroker());

          // Remember the executing action handler
          this.setExecutingActionHandler(selectedHandler);
        }
      } else {
        // If this action cancels, cancel all embedded
        if (selectedHandler.doesActionCancel((String) action.getValue("Action"))) { //$NON-NLS-1$
          showEmbeddedPanel(false);
        }

        // Proceed with request
        selectedHandler.doAction((String) action.getValue("Action"), this); //$NON-NLS-1$
      }
    } else {
      if (Trace.isTracing(79)) {
        Trace.println(79, "Action, \"" + action + "\" could not be run, because no action handler is selected but the action is enabled.");
      }

      // Refresh the enabled state of the actions
      this.updateSupportedActions(false);
    }
  }

  /**
   * <p>Retrieves an instance of a <code>HelpBroker</code> object.</p>
   * 
   * @return the <code>HelpBroker</code> object
   */
  protected DefaultHelpBrokerExtension getHelpBroker() {
    return m_MainHelpBroker;
  }

  /**
   * @return the category map
   */
  protected Map getCategories() {
    return this.m_Categories;
  }

  /**
   * Gets the application action handler.
   * 
   * @return the application action handler
   */
  protected ActionHandler getApplicationActionHandler() {
    return m_ApplicationActionHandler;
  }

  /**
   * @return the panel to select the array
   */
  protected JPanel getArraySelectorPanel() {
    return m_ArraySelectorPanel;
  }

  /**
   * @return the root embedded panel
   */
  protected abstract EmbeddedPanel getEmbeddedPanel();

  /**
   * @return Get the executing action handler device
   */
  protected ActionHandler getExecutingActionHandler() {
    return m_ExecutingActionHandler;
  }

  /**
   * Retrieves the currently selected action handler.
   * 
   * @return the currently selected action handler
   */
  protected ActionHandler getSelectedActionHandler() {
    return (ActionHandler) m_ActionHandlerComboBox.getSelectedItem();
  }

  /**
   * Retrieves an instance of the <code>HtmlToCategory</code> object as a <code>Map</code>.
   * 
   * @return the instance of the <code>HtmlToCategory</code> object
   */
  protected Map getHtmlToCategory() {
    return this.m_HtmlToCategory;
  }

  /**
   * Gets the breadcrumb url for a category
   * 
   * @param categoryName category name
   * @return breadcrumb URL
   */
  protected URL getBreadCrumbURL(String categoryName) {
    Iterator it;
    Map.Entry entry;
    Object value;

    // Iterate through all the categories in the map
    for (it = m_HtmlToCategory.entrySet().iterator(); it.hasNext();) {
      entry = (Map.Entry) it.next();

      // Retrieve the category's value
      value = entry.getValue();

      if (value instanceof Pair) {
        // Check if this pair's subcategory is the same as the one we're looking for
        if (((Pair) value).getSubcategory().equalsIgnoreCase(categoryName)) {
          // Return the key
          return (URL) entry.getKey();
        }
      } else if (value instanceof String) {
        // Check if this category is the same as the one we're looking for
        if (((String) value).equalsIgnoreCase(categoryName)) {
          // Return the key
          return (URL) entry.getKey();
        }
      }
    }

    return null;
  }

  /**
   * Initializes the GUI.
   * 
   * @param defaultHelpSet default help set
   * @param initialKey initial key
   */
  protected void initializeGUI(String defaultHelpSet, String initialKey) // set up the framework
  {
    // Set up the help system before the components
    this.initHelp(defaultHelpSet, initialKey);
    // Components are created after the help system. The splash screen and message box in initHelp
    // do not depend on them.
    this.initComponents();

    // Make the combo box label contain bold text
    String fontName = m_ActionHandlerComboBoxLabel.getFont().getName();
    int fontSize = m_ActionHandlerComboBoxLabel.getFont().getSize();
    m_ActionHandlerComboBoxLabel.setFont(new Font(fontName, Font.BOLD, fontSize));

    // Reset minimum size and preferred size
    m_ArraySelectorPanel.setMinimumSize(ARRAY_SELECTOR_PANEL_DEFAULT_SIZE);
    m_ArraySelectorPanel.setPreferredSize(ARRAY_SELECTOR_PANEL_DEFAULT_SIZE);

    // Make the content pane become the content panel
    m_ContentPane = m_ActionContentPanel;

    // Add the application action handler set it
    m_ApplicationActionHandler = new ApplicationActionHandler(this);

    // Close the framework when its window is closing
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Perform clean up and close operations for this framework Only
        exit();
      }
    });
  }

  /**
   * <p>Determines whether an action in a framework is enabled.</p>
   * 
   * @param action type or name of action
   * @param handler action handler selected
   * @return true if enabled
   */
  protected boolean isActionEnabled(FrameworkAction action, ActionHandler handler) {
    boolean isSupported = false;
    final String actionCommandKey = (String) action.getValue("Action"); //$NON-NLS-1$

    // check to see if it is an 'app' category action
    if (((String) action.getValue("Category")).equals(APPLICATION_CATEGORY) && this.m_ApplicationActionHandler != null) { //$NON-NLS-1$
      isSupported = this.m_ApplicationActionHandler.isActionSupported(actionCommandKey);
    }

    // If the application handler does not support the action, the selected handler is asked next.
    // A null handler means the action is unsupported.
    if (isSupported == false) {
      isSupported = handler != null && handler.isActionSupported(actionCommandKey);
    }

    return isSupported;
  }

  /**
   * <p>Determines whether a subcategory contains an enabled action.</p>
   * 
   * @param subcategory map of the subcategory's entries
   * @return true if valid
   */
  protected boolean isSubcategoryValid(Map subcategory) {
    Iterator iter = subcategory.values().iterator();
    Object value;

    // Only direct FrameworkAction values count. Header strings and nested maps are ignored.
    while (iter.hasNext()) {
      value = iter.next();

      if (value instanceof FrameworkAction) {
        ActionHandler selectedHandler = this.getSelectedActionHandler();

        if (this.isActionEnabled((FrameworkAction) value, selectedHandler)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * <p>Determines whether a divider group contains an enabled action or a valid subcategory.</p>
   * 
   * @param subcategory map of the entries following the divider
   * @return true if valid
   */
  protected boolean isActionDividerValid(Map subcategory) {
    Iterator iter = subcategory.values().iterator();
    Object value;

    while (iter.hasNext()) {
      value = iter.next();

      if (value instanceof FrameworkAction) {
        ActionHandler selectedHandler = this.getSelectedActionHandler();

        if (this.isActionEnabled((FrameworkAction) value, selectedHandler)) {
          return true;
        }
      } else if (value instanceof Map && isSubcategoryValid((Map) value)) {
        return true;
      }
    }

    return false;
  }

  /**
   * <p>Determines whether a specified action in the framework is valid.</p>
   * 
   * @param action type or name of action
   */
  protected abstract boolean isActionValid(String action);

  /**
   * <p>Determines whether an embedded panel is shown.</p>
   * 
   * @return true if an embedded panel is shown
   */
  protected abstract boolean isEmbeddedPanelShowing();

  /**
   * <p>Used to load the data in an XML Data File.</p>
   * 
   * @param fileName the XML data file
   * @param handler the handler interface
   */
  protected void loadActionData(String fileName, ContentHandler handler) {
    URL url;
    XMLDataFile xmlDataFile;

    url = Utilities.createLocalizedURL(fileName, null, XML_FILE_PATH);
    xmlDataFile = new XMLDataFile(url.toString());

    try {
      xmlDataFile.loadData(handler);
      this.loadActionDataFinished();
    } catch (IOException ioe) {
      Trace.println(79, "XML loading - Error reading the XML data file."); //$NON-NLS-1$
      Trace.printStackTrace(79, ioe);
    } catch (SAXException se) {
      Trace.println(79, "XML loading - Error loading the XML data."); //$NON-NLS-1$
      Trace.printStackTrace(79, se);
    }
  }

  /**
   * <p>Invoked by <code>loadActionData</code> after the data has been loaded. Does nothing by default.</p>
   */

  protected void loadActionDataFinished() {
  // DO NOTHING HERE
  }

  /**
   * Invoked when the selected <code>ActionHandler</code> is changed.
   */
  protected void selectedActionHandlerChanged() {
    // DO NOTHING.
  }

  /**
   * <p>Sets the model for the action handler combo box model.</p>
   * 
   * @param model the model to be added to combo item
   */
  protected void setActionHandlerModel(ComboBoxModel model) {
    // The model and renderer setters do nothing if called before initComponents has created the
    // combo box.
    if (m_ActionHandlerComboBox != null) {
      m_ActionHandlerComboBox.setModel(model);
    }

  }

  /**
   * <p>Sets the renderer of the action handler combo box.</p>
   * 
   * @param renderer renderer for combo box
   */
  protected void setActionHandlerRenderer(ListCellRenderer renderer) {
    if (m_ActionHandlerComboBox != null) {
      m_ActionHandlerComboBox.setRenderer(renderer);
    }
  }

  /**
   * <p>Sets the <code>ApplicationActionHandler</code> as the action handler.</p>
   * 
   * @param applicationActionHandler name of application action handler
   */
  protected final void setApplicationActionHandler(ActionHandler applicationActionHandler) {
    m_ApplicationActionHandler = applicationActionHandler;
  }

  /**
   * Sets the selected <code>ActionHandler</code>
   * 
   * @param selectedHandler name of action handler
   */
  protected void setSelectedActionHandler(ActionHandler selectedHandler) {
    m_ActionHandlerComboBox.setSelectedItem(selectedHandler);
  }

  /**
   * Sets the array selector panel.
   * 
   * @param arraySelectorPanel panel to select the array that is used
   */
  protected void setArraySelectorPanel(JPanel arraySelectorPanel) {
    this.m_ArraySelectorPanel = arraySelectorPanel;
  }

  /**
   * Sets the action handler that is used for execution
   * 
   * @param executingActionHandler the action handler that is used for execution
   */
  protected void setExecutingActionHandler(ActionHandler executingActionHandler) {
    this.m_ExecutingActionHandler = executingActionHandler;
  }

  /**
   * <p>Shows or hides an embedded panel.</p>
   * 
   * @param show set to true to show an embedded panel; false to hide
   */
  protected abstract void showEmbeddedPanel(boolean show);

  /**
   * <p>Called when the supported actions of a category or subcategory have changed.</p>
   * 
   * @param category category name
   * @param subcategory subcategory name, or <code>null</code>
   * @param actionsMap actions Map
   */

  protected abstract void supportedActionsChanged(String category, String subcategory, Map actionsMap);

  /**
   * <p>Updates the supported actions for a top-level category.</p>
   * 
   * @param force if <code>true</code> force update the supported actions
   */
  protected void updateSupportedActions(boolean force) {
    Iterator it = this.m_Categories.entrySet().iterator();
    Map.Entry entry;
    Map.Entry e;
    Map.Entry entry1;
    Iterator entries;
    Iterator entries2;
    Map newCat = new LinkedHashMap();
    Map tempMapUseDefer = new LinkedHashMap();

    while (it.hasNext()) {
      // newCat and tempMapUseDefer are reused for each category, so they must be cleared before
      // each one. Otherwise one category's entries would leak into the next.
      newCat.clear();
      tempMapUseDefer.clear();
      entry = (Map.Entry) it.next();
      entries = ((Map) entry.getValue()).entrySet().iterator();

      while (entries.hasNext()) {
        e = (Map.Entry) entries.next();
        processCategoryEntry((String) entry.getKey(), e, newCat, tempMapUseDefer, true, force);
      }

      // The last group has no divider after it to close it, so it is flushed here by the same rule
      // processCategoryEntry uses.
      if (newCat.size() > 0) {
        entries2 = newCat.entrySet().iterator();

        if (isActionDividerValid(newCat) == true) {
          if (entries2.hasNext()) {
            entry1 = (Map.Entry) entries2.next();
            tempMapUseDefer.put(entry1.getKey(), entry1.getValue());
          }
        } else if (entries2.hasNext()) {
          // The leading divider of an invalid trailing group is read and discarded so that it is
          // never copied.
          entry1 = (Map.Entry) entries2.next();
        }

        while (entries2.hasNext()) {
          entry1 = (Map.Entry) entries2.next();
          tempMapUseDefer.put(entry1.getKey(), entry1.getValue());
        }
      }

      // If the category was pruned, consider this a change which requires us to call
      // the framework update.
      if (((Map) entry.getValue()).size() != tempMapUseDefer.size()) {
        // Once force is set it stays true for every later category in this loop.
        force = true;
      }

      this.updateCategoryActions((String) entry.getKey(), null, tempMapUseDefer, force);
    }
  }

  /**
   * <p>Updates the supported actions of a category, or of one of its subcategories.</p>
   * 
   * @param category category name
   * @param subcategory subcategory name, or <code>null</code> for the whole category
   * @param force if <code>true</code> force update the supported actions
   */
  protected void updateCategoryActions(String category, String subcategory, boolean force) {
    // An unknown category does nothing. A known category with an unknown subcategory passes null
    // to isSubcategoryValid.
    Map categoryMap = (Map) this.m_Categories.get(category);
    Map newCat = new LinkedHashMap();
    Object firstKey = null;
    Map.Entry entry1;
    Iterator entries;

    if (categoryMap != null) {
      if (subcategory != null) {
        Map subcategoryMap = (Map) categoryMap.get(subcategory);

        if (isSubcategoryValid(subcategoryMap)) {
          Map deferCat = new LinkedHashMap(subcategoryMap);

          Iterator it2 = deferCat.entrySet().iterator();

          // Leave out the first entry of the subcategory
          if (it2.hasNext()) {
            firstKey = ((Map.Entry) it2.next()).getKey();
          }

          if (firstKey != null) {
            deferCat.remove(firstKey);
          }

          this.updateCategoryActions(category, subcategory, deferCat, force);
        }
      } else {
        Map tempMapUseDefer = new LinkedHashMap();

        entries = categoryMap.entrySet().iterator();
        while (entries.hasNext()) {
          processCategoryEntry(category, (Map.Entry) entries.next(), newCat, tempMapUseDefer, false, force);
        }

        if (newCat.size() > 0) {
          entries = newCat.entrySet().iterator();

          if (isActionDividerValid(newCat) == true) {
            if (entries.hasNext()) {
              entry1 = (Map.Entry) entries.next();
              tempMapUseDefer.put(entry1.getKey(), entry1.getValue());
            }
          } else if (entries.hasNext()) {
            entries.next();
          }

          while (entries.hasNext()) {
            entry1 = (Map.Entry) entries.next();
            tempMapUseDefer.put(entry1.getKey(), entry1.getValue());
          }
        }

        // If the category was pruned, consider this a change
        if (categoryMap.size() != tempMapUseDefer.size()) {
          force = true;
        }

        // This is the same grouping as updateSupportedActions, for one category only. Because
        // recursive is false, the subcategories are not refreshed separately.
        this.updateCategoryActions(category, null, tempMapUseDefer, force);
      }
    }
  }

  /**
   * <p>Calls <code>selectedActionHandlerChanged</code> whenever a new action handler is selected in the combo box.</p>
   */
  protected void addItemListenerToActionHandlerComboBox() {
    m_ActionHandlerComboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          selectedActionHandlerChanged();
        }
      }
    });
  }

  // **************************************************************************
  // CLASS METHODS
  // **************************************************************************
  protected final void initHelp(String defaultHelpSet, String initialKey) {
    /***********************************************************************
     * First find the help set class file by loading it, NOT by relative file path. This is so it will load properly from a jar file instead of requiring the source path be specified.
     ***********************************************************************/

    // Remember the initial help key
    m_InitialKey = initialKey;

    try {
      // Get a class loader to pass into the HelpSet's constructor
      ClassLoader cl = ActionHandlerFramework.class.getClassLoader();

      // Find the help set URL
      URL hsURL = HelpSet.findHelpSet(cl, defaultHelpSet);

      if (Trace.isTracing(54)) {
        Trace.println(54, "Framework - URL for help set = " + hsURL); //$NON-NLS-1$
      }

      // A missing help set is turned into the same error path as a malformed one, so the user sees
      // one dialog.
      if (hsURL == null) {
        // Handle help files missing
        throw new HelpSetException("Help files corrupt or missing."); //$NON-NLS-1$
      }

      // Create a help set object, passing in a class loader as well
      m_MainHelpSet = new HelpSet(cl, hsURL);

      // Set the help set custom extension Class name
      m_MainHelpSet.setKeyData(HelpSet.implRegistry, "helpBroker/class", DEFAULT_HELP_BROKER_EXTENSION); //$NON-NLS-1$

      // Create a help broker for displaying items in the help set.
      // This allows a help broker to be initially setup anywhere,
      // without it being displayed yet. It is only displayed
      // when it is set to visible.
      m_MainHelpBroker = (DefaultHelpBrokerExtension) m_MainHelpSet.createHelpBroker();
      m_MainHelpBroker.setApplicationIcon(Resource.getIcon(this.getClass(), "ICON_SIMPLICITY_HELP_IMAGE")); //$NON-NLS-1$
      m_MainHelpBroker.initPresentation();

      // Enable context sensitive help
      m_MainHelpBroker.enableHelpKey(this.getRootPane(), this.m_InitialKey, null);

    } catch (HelpSetException hse) {
      Trace.println(79, "Framework - caught HelpSetException getting help set"); //$NON-NLS-1$
      Trace.printStackTrace(79, hse);

      // Close any splash so there isn't a dead panel in the background.
      hideSplashScreen();

      MessageBox HelpErrorMessageDialog = new MessageBox(JOptionPane.getFrameForComponent(this), Resource.getString("TITLE_HELPSET_EXCEPTION"), Resource.getString("MESSAGE_HELPSET_EXCEPTION"), //$NON-NLS-1$ //$NON-NLS-2$
          2, 4, 10);

      HelpErrorMessageDialog.setVisible(true);
    }
  }

  /**
   * Will show the help files for an instance of the help dialog.
   * 
   * @param helpKey name of key to page in help documents
   */
  public void help(String helpKey) {
    if (helpKey != null) {
      // While an alternate help set is loaded, the requested key is ignored in favour of
      // m_AlternateHelpKey.
      if (m_IsAlternateLoaded) {
        // If an alternate is loaded, show the alternate help key
        this.getHelpBroker().setCurrentID(this.m_AlternateHelpKey);
      } else {
        // Display the target ID
        this.getHelpBroker().setCurrentID(helpKey);
      }
    }

    // Display the help broker
    this.getHelpBroker().setDisplayed(true);
  }

  /**
   * Shows the splash screen.
   */
  protected final void showSplashScreen() {
    try {
      m_SplashScreen = new zaltevo.dmv.SplashScreen(this);
      m_SplashScreen.display();

    } catch (Exception ex) {
      Trace.printStackTrace(79, ex);
    }
  }

  /**
   * Hides the splash screen.
   */
  protected void hideSplashScreen() {
    if (m_SplashScreen != null) {
      if (m_SplashScreen.isVisible()) {
        m_SplashScreen.setVisible(false);
        m_SplashScreen.dispose();
      }
    }
    // The field is cleared even when the splash screen was already hidden, so a later call does
    // nothing.
    this.m_SplashScreen = null;
  }

  /**
   * Use an alternate help set in addition to the main help set.
   * 
   * @param helpSet help set object
   * @param helpSetTitle help key to show for the alternate help set
   */
  protected final void useHelpSet(HelpSet helpSet, String helpSetTitle) {

    // The key is stored even when the method returns early. A later help call then uses the new
    // key with the existing help set.
    m_AlternateHelpKey = helpSetTitle;

    // If either our current alternate helpset or the main one equal the one passed in, then return
    if (m_AlternateHelpSet == helpSet || m_MainHelpSet == helpSet) {
      return;
    }

    // If we loaded an alternate helpset, remove it
    if (m_AlternateHelpSet != null) {
      m_MainHelpSet.remove(m_AlternateHelpSet);
      m_IsAlternateLoaded = false;
    }

    // Set the new alternate helpset
    m_AlternateHelpSet = helpSet;

    // If the alternate helpset isn't null, add it to the main helpset
    if (m_AlternateHelpSet != null) {
      m_MainHelpSet.add(m_AlternateHelpSet);
      m_IsAlternateLoaded = true;
    }

    // If the help broker isn't null, we have to set some stuff
    if (m_MainHelpBroker != null) {
      if (m_IsAlternateLoaded) {
        // Set the initial key first, then the alternate key
        m_MainHelpBroker.setCurrentID(this.m_InitialKey);
        m_MainHelpBroker.setCurrentID(this.m_AlternateHelpKey);
      } else {
        // Reset back to the main
        m_MainHelpBroker.setCurrentID(this.m_InitialKey);
      }
    }
  }

  // **************************************************************************
  // PRIVATE METHODS
  // **************************************************************************

  private void processCategoryEntry(String category, Map.Entry entry, Map temp, Map tempMapUseDefer, boolean recursive, boolean forceUpdate) {
    Iterator entries;
    Map.Entry entry1;
    Object firstKey = null;

    // A String value is a divider and closes the group collected in temp since the previous
    // divider. The closed group is copied into tempMapUseDefer in full only if it holds an enabled
    // action or a valid subcategory. Otherwise its leading divider is dropped and the rest of the
    // group is kept. For example, with divider D, disabled action A1 and enabled action A2, D and
    // both actions are kept. With A1 alone, only A1 is kept.
    if (entry.getValue() instanceof String) {
      if (temp.isEmpty() == true) {
        temp.put(entry.getKey(), entry.getValue());
      } else {
        entries = temp.entrySet().iterator();

        if (isActionDividerValid(temp) == true) {
          if (entries.hasNext()) {
            entry1 = (Map.Entry) entries.next();
            tempMapUseDefer.put(entry1.getKey(), entry1.getValue());
          }
        } else if (entries.hasNext()) {
          entry1 = (Map.Entry) entries.next();
        }

        while (entries.hasNext()) {
          entry1 = (Map.Entry) entries.next();
          tempMapUseDefer.put(entry1.getKey(), entry1.getValue());
        }

        // The new divider starts the next group, so temp must be emptied first. Otherwise entries
        // of the closed group would be counted again when the next divider arrives.
        temp.clear();
        temp.put(entry.getKey(), entry.getValue());
      }
    } else if (entry.getValue() instanceof FrameworkAction)
      // This is an action
    {
      temp.put(entry.getKey(), entry.getValue());
    } else if (entry.getValue() instanceof Map) {
      // A subcategory map is kept in the group so that isActionDividerValid can count it as a
      // valid member of the group.
      temp.put(entry.getKey(), entry.getValue());

      // Only the recursive pass from updateSupportedActions refreshes subcategories here.
      // updateCategoryActions with a null subcategory passes false, so there subcategory maps are
      // only grouped.
      if (recursive) {
        // Check the sub category
        if (isSubcategoryValid((Map) entry.getValue())) {
          Map deferCat = new LinkedHashMap((Map) entry.getValue());

          Iterator it2 = deferCat.entrySet().iterator();

          // Leave out the first entry of the subcategory
          if (it2.hasNext()) {
            // The first entry of a subcategory map is its HTML header string from
            // createActionSubcategory, because LinkedHashMap keeps insertion order. It is removed
            // so that only the subcategory's members reach updateCategoryActions.
            firstKey = ((Map.Entry) it2.next()).getKey();
          }

          if (firstKey != null) {
            deferCat.remove(firstKey);
          }

          updateCategoryActions(category, (String) entry.getKey(), deferCat, forceUpdate);
        }
      }
    }
  }

  private int convertToIntegerMnemonic(String key) {
    // Only the first character is used. An empty key throws StringIndexOutOfBoundsException.
    int mnemonic = key.charAt(0);

    // Round to uppercase value
    if (mnemonic >= 97 && mnemonic <= 122) {
      mnemonic = mnemonic - 32;
    }

    return mnemonic;
  }

  /**
   * Looks up an action by key in each category, then in each category's subcategories.
   * 
   * @param propertyName key of the action
   * @return the action, or <code>null</code> if not found
   */
  private Action findCategoryObjectInMap(String propertyName) {
    Action act;

    // Categories are searched in HashMap order, so if two categories hold the same key, which one
    // wins is unspecified.
    for (Iterator it = m_Categories.values().iterator(); it.hasNext();) {
      Map category = (Map) it.next();

      // First check the category itself
      act = (Action) category.get(propertyName);

      if (act != null) {
        return act;
      } else {
        // Perhaps it is within a subcategory, try to find it
        for (Iterator it2 = category.values().iterator(); it2.hasNext();) {
          Object temp = it2.next();

          if (temp instanceof Map) {
            // Only one level of subcategory nesting is searched.
            act = (Action) ((Map) temp).get(propertyName);

            if (act != null) {
              return act;
            }
          }
        }
      }
    }
    return null;
  } // end findCategoryObjectInMap()

  /**
   * This method is called from <code>initializeGUI</code> to
   * create and lay out the components.
   */
  private void initComponents() {
    m_ActionHandlerComboBox = new JComboBox();
    m_ActionHandlerComboBoxLabel = new JLabel();
    m_ArraySelectorPanel = new JPanel();
    m_ActionContentPanel = new JPanel();

    m_ActionHandlerComboBox.setPreferredSize(new Dimension(ACTION_HANDLER_COMBOBOX_WIDTH, m_ActionHandlerComboBox.getPreferredSize().height));
    m_ActionHandlerComboBox.setMaximumSize(m_ActionHandlerComboBox.getPreferredSize());

    m_ActionHandlerComboBoxLabel.setLabelFor(m_ActionHandlerComboBox);

    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());

    m_ArraySelectorPanel.setLayout(new BoxLayout(m_ArraySelectorPanel, BoxLayout.X_AXIS));

    contentPanel.add(m_ArraySelectorPanel, BorderLayout.NORTH);

    m_ActionContentPanel.setLayout(new BorderLayout());

    contentPanel.add(m_ActionContentPanel, BorderLayout.CENTER);

    super.getContentPane().add(contentPanel, BorderLayout.CENTER);
  }

  /**
   * If the object (str, Action) has no existing category (mainCategory) or item stored under it
   * (subCategory), then a LinkedHashMap will be created to represent them.
   * 
   * @param category category to put object in
   * @param subCategory subcategory to put object in
   * @param obj object to be put in category
   */
  private void putCategoryObjectInMap(String category, String subCategory, Object obj) {
    // Action categories do not need a subcategory, just use null
    Map map;
    Map tempMap;

    // Here we are putting the Action in the category specified and using
    // the key of the Action hashcode as the key in the m_Categories hashmap.
    // Get the map for the main category
    map = (Map) this.m_Categories.get(category);

    if (map == null) {
      // It does not exist yet, create a new map
      map = new LinkedHashMap();
      // Save the main category
      this.m_Categories.put(category, map);
    }

    if (subCategory == null) {
      // Save the Action directly in the map using the Action's hashcode
      // since there is no subcategory
      map.put(Integer.toHexString(obj.hashCode()), obj);
    } else {
      // We are using the key as the subcategory name
      tempMap = (Map) map.get(subCategory);

      // LinkedHashMap is used so that the display order is the order of the calls that created the
      // entries. The grouping in processCategoryEntry depends on that order.
      if (tempMap == null) {
        // Create a new map
        tempMap = new LinkedHashMap();
        // Store the inner map underneath the key (subcategory)
        map.put(subCategory, tempMap);
      }

      // Save the str (obj) underneath of the inner map
      tempMap.put(Integer.toHexString(obj.hashCode()), obj);
    }
  }

  /**
   * Updates the enabled state of the given actions and notifies the framework if anything changed.
   * 
   * @param category category name
   * @param subcategory subcategory name, or <code>null</code>
   * @param categoryActions entries of the category or subcategory
   * @param forceUpdate if <code>true</code> always notify the framework
   */
  private void updateCategoryActions(String category, String subcategory, Map categoryActions, boolean forceUpdate) {
    boolean enabled;
    Action action;
    boolean changeFlag = false;

    // The work is done on a copy, so removing invalid subcategories through the iterator never
    // alters the stored map in m_Categories.
    Map tempMap = new LinkedHashMap(categoryActions);
    Iterator it2 = tempMap.values().iterator();

    // The selected item must be a FrameworkDevice, or this cast throws ClassCastException. A null
    // selection passes through as null.
    FrameworkDevice currentActionHandler = (FrameworkDevice) this.getSelectedActionHandler();

    while (it2.hasNext()) {
      // Get the next entry
      Object actionObj = it2.next();

      if (actionObj instanceof FrameworkAction) {
        action = (FrameworkAction) actionObj;

        // Check if the action is enabled or not
        enabled = this.isActionEnabled((FrameworkAction) action, currentActionHandler);

        if (enabled != action.isEnabled()) {
          action.setEnabled(enabled);
          changeFlag = true;
        }
      }

      // Any subcategory map counts as a change, so supportedActionsChanged always fires when the
      // map holds one. A subcategory with no enabled action is removed from the copy handed to
      // listeners.
      if (actionObj instanceof Map) {
        changeFlag = true;

        if (isSubcategoryValid((Map) actionObj) == false) {
          it2.remove();
        }
      }
    }

    if (forceUpdate || changeFlag) {
      // Call the abstract method to update any GUI since a supported action has changed
      this.supportedActionsChanged(category, subcategory, tempMap);
    }
  }

  /**
   * Hides the help window, if the help broker exists.
   */
  protected void shutdownHelp() {
    if (this.m_MainHelpBroker != null) {
      this.m_MainHelpBroker.setDisplayed(false);
    }
  }

  /**
   * Closes the splash screen and the help window, then disposes the frame.
   */
  public void exit() {
    // Close any splash screens that may be up.
    this.hideSplashScreen();

    this.shutdownHelp();
    // Listeners and help are shut down before dispose, so no splash or help window outlives the
    // frame.
    dispose();
  }

  public boolean isStandaloneMode() {
    return m_IsStandaloneMode;
  }

  /**
   * A category name together with one of its subcategory names.
   */
  public class Pair {
    private String mi_Category;
    private String mi_Subcategory;

    protected Pair(String category, String subcategory) {
      mi_Category = category;
      mi_Subcategory = subcategory;
    }

    public String getCategory() {
      return this.mi_Category;
    }

    public String getSubcategory() {
      return this.mi_Subcategory;
    }
  }
}

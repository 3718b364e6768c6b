package zaltevo.shared.themeframework;

import zaltevo.trace.Trace;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

/**
 * Provides a custom tabbed pane that shows an icons as a tab's background.
 * Only the TOP and BOTTOM tab placements are supported; any other placement
 * is treated as TOP.
 */
public class ThemeTabbedPaneUI
  extends BasicTabbedPaneUI
{
  /**
   * <p>
   * Determines where the text label should be placed in relation to the icon
   * that is added directly onto the tabbed pane.
   * </p>
   */
  public enum TextPosition
  {
    RIGHT_POSITION,
    BOTTOM_POSITION
  }

  /** UI key for clientProperty that makes text HTML */
  private static final String TABBED_PANE_HTML_PROPERTY = "html";

  /** The selected property name. */
  private static final String TABBED_PANE_SELECTED_PROPERTY = "TabbedPane.selected";

  /**
   * The gap between the text label and icon on the tab. The value is
   * negative so that the text and icon overlap slightly.
   */
  private static final int TEXT_ICON_GAP = -2;

  /** Icon used as the background for an unselected tab's left side. */
  private static final Icon UNSELECTED_ICON_LEFT =
    (Icon) UIManager.getIcon("tabpane.unselectedIcon.left");

  /** Icon used as the background for an unselected tab's center. */
  private static final Icon UNSELECTED_ICON_CENTER =
    (Icon) UIManager.getIcon("tabpane.unselectedIcon.center");

  /** Icon used as the background for an unselected tab's right side. */
  private static final Icon UNSELECTED_ICON_RIGHT =
    (Icon) UIManager.getIcon("tabpane.unselectedIcon.right");

  /** Icon used as the background for a selected tab's left side. */
  private static final Icon SELECTED_ICON_LEFT =
    (Icon) UIManager.getIcon("tabpane.selectedIcon.left");

  /** Icon used as the background for a selected tab's center. */
  private static final Icon SELECTED_ICON_CENTER =
    (Icon) UIManager.getIcon("tabpane.selectedIcon.center");

  /** Icon used as the background for a selected tab's right side. */
  private static final Icon SELECTED_ICON_RIGHT =
    (Icon) UIManager.getIcon("tabpane.selectedIcon.right");

  /** The insets of the content border. */
  private static final Insets CONTENT_BORDER_INSETS = new Insets(3, 0, 2, 2);

  /** The highlighting color of the body border. */
  private static final Color LIGHT_HIGHLIGHT_COLOR = new Color(172, 172, 172);

  /** The position of the text label within the tab. */
  private final TextPosition textPosition;

  /**
   * Indicates whether or not the background of each tab should be painted with
   * a texture.
   */
  private boolean hasBackgroundIcons;

  /**
   * Indicates whether or not the tabs are painted opaque, as given by the
   * "TabbedPane.tabsOpaque" UI default.
   */
  private boolean tabsOpaque = true;

  /**
   * Creates a new ThemeTabbedPaneUI that uses a text position of RIGHT.
   */
  public ThemeTabbedPaneUI()
  {
    this(TextPosition.RIGHT_POSITION);
  }

  /**
   * Initializes this new ThemeTabbedPaneUI.
   * 
   * @param position
   *          The text position within the tabs of the tabbed pane.
   */
  public ThemeTabbedPaneUI(TextPosition position)
  {
    textPosition = position;
    // Background icons are used only if all six theme icons exist. A single missing key disables
    // them for this instance.
    hasBackgroundIcons = (UNSELECTED_ICON_LEFT != null
      && UNSELECTED_ICON_CENTER != null && UNSELECTED_ICON_RIGHT != null
      && SELECTED_ICON_LEFT != null && SELECTED_ICON_CENTER != null
      && SELECTED_ICON_RIGHT != null);

    if (hasBackgroundIcons)
    {
      // Each set of left, center and right icons must share one height, because calculateTabHeight
      // measures only the left icon and paintBackground tiles every piece from y = 0. If the
      // heights differ, the tabs fall back to the base class painting.
      if (SELECTED_ICON_LEFT.getIconHeight() != SELECTED_ICON_CENTER
        .getIconHeight()
        || SELECTED_ICON_LEFT.getIconHeight() != SELECTED_ICON_RIGHT
          .getIconHeight()
        || UNSELECTED_ICON_LEFT.getIconHeight() != UNSELECTED_ICON_CENTER
          .getIconHeight()
        || UNSELECTED_ICON_LEFT.getIconHeight() != UNSELECTED_ICON_RIGHT
          .getIconHeight())
      {
        Trace.println(79,
          "ThemeTabbedPaneUI - Background icons are not the same height. Using normal colors.");
        hasBackgroundIcons = false;
      }
    }
  }

  /**
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#calculateTabHeight(int, int,
   *      int)
   */
  @Override
  protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight)
  {
    int height = 0;

    if (hasBackgroundIcons)
    {
      int selectedIndex = getTabPane().getSelectedIndex();

      // With background icons the tab height comes only from the left icon, so text and icon size
      // do not affect it. A selected tab and an unselected tab can therefore differ in height.
      if (selectedIndex == tabIndex)
      {
        height = SELECTED_ICON_LEFT.getIconHeight();
      }
      else
      {
        height = UNSELECTED_ICON_LEFT.getIconHeight();
      }
    }
    else if (textPosition.equals(TextPosition.BOTTOM_POSITION))
    {
      View customTabView = getTextViewForTab(tabIndex);
      if (customTabView == null)
      {
        height += fontHeight;
      }
      else
      {
        height += (int) customTabView.getPreferredSpan(View.Y_AXIS);
      }

      Icon icon = getIconForTab(tabIndex);
      Insets tabInsets = getTabInsets(tabPlacement, tabIndex);

      if (icon != null)
      {
        // The icon sits above the text, so its height and the gap are added to the text height.
        // With no icon the gap is left out as well.
        height += icon.getIconHeight() + textIconGap;
      }

      height += tabInsets.top + tabInsets.bottom;
    }
    else
    {
      height = super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);

      if (!textPosition.equals(TextPosition.RIGHT_POSITION))
      {
        Trace.println(79, "Illegal text position for tabs.");
      }
    }
    return height;
  }

  /**
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#calculateTabWidth(int, int,
   *      java.awt.FontMetrics)
   */
  @Override
  protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
  {
    int width = 0;
    int iconWidth = 0;
    int tabWidth = 0;
    int placement = tabPlacement;

    // Side placements are measured as TOP because layout and painting only handle TOP and BOTTOM.
    if ((placement != SwingConstants.TOP) && (placement != SwingConstants.BOTTOM))
    {
      Trace.println(79, "The tab placement," + tabPlacement
        + ", isn't supported. TOP will be used.");

      placement = SwingConstants.TOP;
    }

    Icon icon = getIconForTab(tabIndex);
    Insets tabInsets = getTabInsets(placement, tabIndex);

    if (hasBackgroundIcons)
    {
      int selectedIndex = getTabPane().getSelectedIndex();

      if (selectedIndex == tabIndex)
      {
        // The left and right pieces alone set a minimum width. The larger of this and the
        // label-based width is returned, so short titles still show both ends of the background.
        tabWidth = SELECTED_ICON_LEFT.getIconWidth()
          + SELECTED_ICON_RIGHT.getIconWidth();
      }
      else
      {
        tabWidth = UNSELECTED_ICON_LEFT.getIconWidth()
          + UNSELECTED_ICON_RIGHT.getIconWidth();
      }
    }

    if (icon != null)
    {
      iconWidth = icon.getIconWidth();
    }

    int stringWidth;
    View customTabView = getTextViewForTab(tabIndex);
    if (customTabView == null)
    {
      stringWidth = SwingUtilities.computeStringWidth(metrics, getTabPane()
        .getTitleAt(tabIndex));
    }
    else
    {
      stringWidth = (int) customTabView.getPreferredSpan(View.X_AXIS);
    }

    if (textPosition.equals(TextPosition.BOTTOM_POSITION))
    {
      // Find the widest item
      width = (stringWidth > iconWidth) ? stringWidth : iconWidth;

      width += tabInsets.left + tabInsets.right;
    }
    else
    {
      width = super.calculateTabWidth(placement, tabIndex, metrics);

      if (!textPosition.equals(TextPosition.RIGHT_POSITION))
      {
        Trace.println(79,
          "Illegal text position for tabs. Placing text on the right");
      }
    }
    return tabWidth > width ? tabWidth : width;
  }

  /**
   * <p>
   * Returns the height of the shortest tab.
   * </p>
   * 
   * @param tabPlacement
   *          The placement of the tabs.
   * @return The smallest tab height.
   */
  protected int calculateMinTabHeight(int tabPlacement)
  {
    final int tabCount = tabPane.getTabCount();
    // With no tabs this returns Integer.MAX_VALUE. Callers must not use the result for arithmetic
    // in that case.
    int minHeight = Integer.MAX_VALUE;
    int fontHeight = getFontMetrics().getHeight();
    for (int i = 0; i < tabCount; i++)
    {
      int height = calculateTabHeight(tabPlacement, i, fontHeight);
      minHeight = Math.min(height, minHeight);
    }
    return minHeight;
  }

  /**
   * Returns the tab pane that this is the UI for.
   * 
   * @return The tab pane that this is the UI for.
   */
  protected ThemeTabbedPane getTabPane()
  {
    // This cast assumes the UI is installed only on a ThemeTabbedPane; any other JTabbedPane would
    // fail here.
    return (ThemeTabbedPane) tabPane;
  }

  /**
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#installDefaults()
   */
  @Override
  protected void installDefaults()
  {
    // First back up the selected color
    Color bkgColor = UIManager.getColor(TABBED_PANE_SELECTED_PROPERTY);

    // Then get the left offset and alter the selected color temporarily
    Integer leftOffset = (Integer) UIManager.get("framework.leftOffset");
    // This is read before the base defaults are installed. An absent key yields false, which makes
    // paintTabBackground depend on the pane's own opacity.
    tabsOpaque = UIManager.getBoolean("TabbedPane.tabsOpaque");

    // The selected colour default is swapped only for the duration of super.installDefaults(), so
    // the base class picks up "content.bkgColor" as its selected tab colour. It must be restored
    // afterwards, or every later tabbed pane would inherit the swapped value.
    UIManager.put(TABBED_PANE_SELECTED_PROPERTY, UIManager
      .getColor("content.bkgColor"));

    // Finally, call the parent's installDefaults()
    super.installDefaults();

    // Set content border insets
    contentBorderInsets = CONTENT_BORDER_INSETS;

    // Now using that left offset, adjust the insets
    if (leftOffset != null)
    {
      tabAreaInsets.left = leftOffset.intValue();
      // The content border's left inset is kept 12 pixels less than the tab area's left inset, so
      // a left offset of 20 gives a content inset of 8. This writes into the shared
      // CONTENT_BORDER_INSETS object assigned just above, so every instance sees the change.
      contentBorderInsets.left = tabAreaInsets.left - 12;
    }

    lightHighlight = LIGHT_HIGHLIGHT_COLOR;

    // And now lastly, we put the color back
    UIManager.put(TABBED_PANE_SELECTED_PROPERTY, bkgColor);
  }

  /**
   * <p>
   * Text position is handled by re-implementing this method.
   * </p>
   * 
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#layoutLabel(int,
   *      java.awt.FontMetrics, int, java.lang.String, javax.swing.Icon,
   *      java.awt.Rectangle, java.awt.Rectangle, java.awt.Rectangle, boolean)
   */
  @Override
  protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex,
    String title, Icon icon, Rectangle tabRect, Rectangle iconRect,
    Rectangle textRect, boolean isSelected)
  {
    int placement = (tabPlacement != SwingConstants.TOP
      && tabPlacement != SwingConstants.BOTTOM) ? SwingConstants.TOP
      : tabPlacement;

    Rectangle panelShiftedTabRect = new Rectangle(tabRect);

    // Get the tab height without any padding except for the exact padding given
    // by the insets.
    int tabHeight = calculateMinTabHeight(placement);
    if (placement != tabPlacement)
    {
      Trace.println(79, "The tab placement," + tabPlacement
        + ", isn't supported. TOP will be used.");
    }

    // Shift the tab rectangle by half of the extra height over the shortest
    // tab.
    if (placement == SwingConstants.TOP)
    {
      // For a 30-pixel tab rectangle and a shortest tab of 24, the label moves 3 pixels toward the
      // content for TOP, and 3 pixels up for BOTTOM. This keeps labels lined up across tabs of
      // different heights.
      panelShiftedTabRect.y += (panelShiftedTabRect.height - tabHeight) / 2;
    }
    else
    {
      panelShiftedTabRect.y -= (panelShiftedTabRect.height - tabHeight) / 2;
    }

    if (textPosition.equals(TextPosition.BOTTOM_POSITION))
    {
      textRect.x = 0;
      textRect.y = 0;
      iconRect.x = 0;
      iconRect.y = 0;

      View v = getTextViewForTab(tabIndex);
      if (v != null)
      {
        // The HTML view is placed on the pane only for the layoutCompoundLabel call and removed
        // right after, so the text is measured as rendered HTML.
        getTabPane().putClientProperty(TABBED_PANE_HTML_PROPERTY, v);
      }

      if (icon == null)
      {
        // Without an icon the text is placed at the bottom of the tab. With an icon, the pair is
        // centred vertically and the text goes beneath the icon.
        SwingUtilities.layoutCompoundLabel(getTabPane(), metrics, title, icon,
          SwingConstants.BOTTOM, SwingConstants.CENTER, SwingConstants.BOTTOM,
          SwingConstants.CENTER, panelShiftedTabRect, iconRect, textRect,
          TEXT_ICON_GAP);
      }
      else
      {
        SwingUtilities.layoutCompoundLabel(getTabPane(), metrics, title, icon,
          SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.BOTTOM,
          SwingConstants.CENTER, panelShiftedTabRect, iconRect, textRect,
          TEXT_ICON_GAP);
      }

      // The client property is cleared even when no view was set, so nothing from one tab carries
      // over to the next.
      getTabPane().putClientProperty(TABBED_PANE_HTML_PROPERTY, null);

      // Apply any label offsets.
      int xNudge = getTabLabelShiftX(tabPlacement, tabIndex, isSelected);
      int yNudge = getTabLabelShiftY(tabPlacement, tabIndex, isSelected);
      iconRect.x += xNudge;
      iconRect.y += yNudge;
      textRect.x += xNudge;
      textRect.y += yNudge;
    }
    else
    {
      super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon,
        panelShiftedTabRect, iconRect, textRect, isSelected);

      if (!textPosition.equals(TextPosition.RIGHT_POSITION))
      {
        Trace.println(79, "Illegal text position for tabs.");
      }
    }
  }

  /**
   * <p>
   * This paints the line just under the tabs and on top of the body of the
   * tabbed pane.
   * </p>
   * 
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#paintContentBorderTopEdge(java.awt.Graphics,
   *      int, int, int, int, int, int)
   */
  @Override
  protected void paintContentBorderTopEdge(Graphics g, int tabPlacement,
    int selectedIndex, int x, int y, int w, int h)
  {
    // If selectedIndex is negative, there is no selected tab to touch up.
    Rectangle selRect =
      selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);

    // If they added icons to the background of the tabs, don't clip the line
    // under the tabs; this line is a part of their background.
    if (hasBackgroundIcons)
    {
      super.paintContentBorderTopEdge(g, tabPlacement, selectedIndex, x, y, w, h);
    }
    else
    {
      super.paintContentBorderTopEdge(g, tabPlacement, selectedIndex, x, y, w,
        h);

      // Draw the short line at the right edge of the selected tab.
      if (selRect != null)
      {
        // The short segment is drawn with the colour left on g by the superclass call.
        g.drawLine(selRect.x + selRect.width - 1, y, selRect.x + selRect.width,
          y);
      }
    }

  }

  /**
   * <p>
   * Paints the tab's background with the background icons when they are
   * available and the tabs are opaque.
   * </p>
   * 
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#paintTabBackground
   */
  @Override
  protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex,
    int x, int y, int w, int h, boolean isSelected)
  {
    /*
     * The given height may differ from the tab's own height; the background
     * is shifted so it lines up with the tab's own height.
     */
    if (hasBackgroundIcons && (tabsOpaque || tabPane.isOpaque()))
    {
      int baseShift = 0;

      // The height passed in can differ from this tab's computed height, because a selected tab
      // and an unselected tab differ. The offset lines the artwork up with the content edge, using
      // a 1-pixel adjustment for TOP.
      int tabHeight = calculateTabHeight(tabPlacement, tabIndex, getFontMetrics()
        .getHeight());

      if (tabHeight != h)
      {
        if (tabPlacement == SwingConstants.TOP)
        {
          baseShift = h - tabHeight - 1;
        }
        else
        {
          baseShift = -(h - tabHeight);
        }
      }

      paintRotatedTabBackground(g, tabPlacement, x, y + baseShift, w, h, isSelected);
    }
    else
    {
      super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
    }
  }

  /**
   * Paints the background of a tab, flipped vertically for tabs placed at the
   * bottom.
   * 
   * @param g
   *          The graphics on which to paint the background.
   * @param tabPlacement
   *          The placement of the tab.
   * @param x
   *          The x-coordiante of the top-left corner.
   * @param y
   *          The y-coordiante of the top-left corner.
   * @param w
   *          The width of the tab.
   * @param h
   *          The heitht of the tab.
   * @param isSelected
   *          <code>true</code> if this is the selected tab;
   *          <code>false</code> if this isn't the selected tab.
   */
  protected void paintRotatedTabBackground(Graphics g, int tabPlacement, int x,
    int y, int w, int h, boolean isSelected)
  {
    // Painting goes through a copy so the translate, scale and rotate steps do not leak into the
    // caller's Graphics. The copy is disposed at the end.
    Graphics2D tempGraphics = (Graphics2D) g.create();
    tempGraphics.translate(x, y);

    if (tabPlacement == SwingConstants.BOTTOM)
    {
      // Flip vertically around its own middle
      tempGraphics.translate(0, h);
      tempGraphics.scale(-1, 1);
      tempGraphics.rotate(Math.toRadians(180));
    }

    paintBackground(tempGraphics, 0, 0, w, h, isSelected);

    tempGraphics.dispose();
  }

  /**
   * Paints the background of a tab at the origin of the graphics context.
   * 
   * @param g2d
   *          The graphics content that the background is being painted on.
   * @param x
   *          Not used; the background starts at x = 0.
   * @param y
   *          Not used; the background starts at y = 0.
   * @param w
   *          The width of the tab.
   * @param h
   *          The height of the tab.
   * @param isSelected
   *          <code>true</code> if this tab is the selected tab;
   *          <code>false</code> if it isn't.
   */
  protected void paintBackground(Graphics2D g2d, int x, int y, int w, int h,
    boolean isSelected)
  {
    JTabbedPane tabpane = tabPane;

    Icon leftIcon;
    Icon centerIcon;
    Icon rightIcon;

    if (isSelected)
    {
      leftIcon = SELECTED_ICON_LEFT;
      centerIcon = SELECTED_ICON_CENTER;
      rightIcon = SELECTED_ICON_RIGHT;
    }
    else
    {
      leftIcon = UNSELECTED_ICON_LEFT;
      centerIcon = UNSELECTED_ICON_CENTER;
      rightIcon = UNSELECTED_ICON_RIGHT;
    }

    leftIcon.paintIcon(tabpane, g2d, 0, 0);

    int cursor = leftIcon.getIconWidth();
    int right = w - rightIcon.getIconWidth();

    int centerWidth = centerIcon.getIconWidth();
    Shape oldClip = g2d.getClip();
    // The clip stops the last center tile from spilling into the right piece when the gap is not a
    // multiple of the tile width. If the tab is narrower than the left and right pieces together,
    // the loop does not run.
    g2d.clipRect(cursor, 0, right - cursor, h);
    while (cursor < right)
    {
      centerIcon.paintIcon(tabpane, g2d, cursor, 0);
      cursor += centerWidth;
    }
    g2d.setClip(oldClip);

    // The right piece is drawn last, so it covers any overlap with the left piece on very narrow
    // tabs.
    rightIcon.paintIcon(tabpane, g2d, right, 0);
  }

  /**
   * <p>
   * If the tabs are painted with background icons, this method is overridden
   * so the borders are not drawn.
   * </p>
   * 
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#paintTabBorder
   */
  @Override
  protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex,
    int x, int y, int w, int h, boolean isSelected)
  {
    // When background icons are used, the artwork serves as the tab's outline, so no border is
    // drawn over it.
    if (!hasBackgroundIcons)
    {
      super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
    }
  }
}

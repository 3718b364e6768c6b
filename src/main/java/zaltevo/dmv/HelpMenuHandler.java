package zaltevo.dmv;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.v1060api09.shared.MessageBoxWithTraceHook;

import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.Icon;

/**
 * The <CODE>HelpMenuHandler</CODE> defines what needs to be performed when activating an item
 * on the <CODE>Enterprise Management Window</CODE> (ie. main screen) Help Menu.
 */

public class HelpMenuHandler extends AbstractActionMenuHandler
{
		/**
		 * Action name that AbstractActionMenuHandler matches for the About item; it must equal the
		 * string passed in HelpMenu.
		 */
		public static final String HELP_ABOUT = "showAbout";

		// Task Ids for menu items actions.
		public static final int TASK_HELP_ABOUT = 1;

		private Window m_Parent;

		/**
	 	 * Constructor for the Help Menu Handler.
		 */
		public HelpMenuHandler(Window parent)
		{
		    m_Parent = parent;
		}

		/**
		 * Show the 'about' screen for this product.
		 */
		public void showAbout()
		{
		    // Retrieve image resources before a task is set.
		    Icon img = SalsaResource.getIcon(this.getClass(), "ICON_ABOUT_DMV");
		    // Both icons are loaded before the current task is set.
		    Icon logo = SalsaResource.getIcon(this.getClass(), "ICON_LOGO_ABOUT");

		    // Remember the currently executing task.
		    setCurrentTask(TASK_HELP_ABOUT);
		    setCurrentTaskDescription(HELP_ABOUT);

		    // The version and build time fill the placeholders of the MESSAGE_ABOUT_DMV pattern in
		    // this order.
		    Object[] args = { VersionStamp.getVersion(), VersionStamp.getBuildTime() };
		    String msg = MessageFormat.format(SalsaResource.getString("MESSAGE_ABOUT_DMV"), args);
		    String title = SalsaResource.getString("TITLE_ABOUT_DMV");
		    MessageBoxWithTraceHook about = new MessageBoxWithTraceHook(m_Parent, title, msg, img, logo,
		                                                4,
		                                                10);
		    about.setVisible(true);
		}
}

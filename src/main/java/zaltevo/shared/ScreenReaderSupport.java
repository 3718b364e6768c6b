package zaltevo.shared;

import zaltevo.dmv.SalsaResource;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.accessibility.AccessibleHypertext;
import javax.accessibility.AccessibleText;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * This class contains logic and a static API for reading JComponents using
 * the ScreenReader feature supported by the Java Access Bridge software.
 */
public class ScreenReaderSupport
{
    private ArrayList m_StringsToRead = new ArrayList();
    private Timer m_Timer;
    private TimerTask[] m_Tasks;
    /**
     * Longest piece handed to the screen reader at one time; longer text is split by
     * prepAndAddString.
     */
    private static final int MAX_SPEAKABLE_CHARACTERS = 256;

    private static ScreenReaderSupport m_ScreenReaderSupport = null;
    
    /**
     * Utilizes the ScreenReader feature supported by the Java Access Bridge software.
     * Reads the given String by firing a PropertyChangeEvent with a new name.<br>
     * 
     * Note: This will only work if the Java Access Bridge is running.
     * 
     * @param stringToRead The string you want to be read.
     * @param componentToLabel The component hearing the string read.
     */
	public static void read(String stringToRead, java.awt.Component componentToLabel)
	{
		// Nothing is queued when no assistive technology property is set.
		if (!isAccessBridgeInstalled())
			return;
		
		// init cancels the timer, so a read also drops anything still queued by an earlier
		// readContainer.
		init();
        
		// Set up the timer and task to read the current string
		m_ScreenReaderSupport.m_Timer.schedule(m_ScreenReaderSupport.new ReadTask(componentToLabel, stringToRead), // Timer and TimerTask
												0); // The task should begin now
	}

	/**
     * Utilizes the ScreenReader feature supported by the Java Access Bridge software.<br>
     * Reads the given Container by aggregating a list of strings to read then reading 
     * each string by scheduling a PropertyChangeEvent with a new name. A
     * delay is added in between reads to avoid garbling the audio stream during playback. 
     * 
     * Note: This will only work if the Java Access Bridge is running.
     * 
     * @param containerToRead The container you want to be read.
     * @param useRootPane Whether to gather the strings from the root pane of the container.
     */
	public static void readContainer(Container containerToRead, boolean useRootPane)
	{
		Container newContainerToRead = containerToRead;
		Date dateTimer = new Date();
		long firstJobStartTime = 0x00;
		
		if (!isAccessBridgeInstalled())
			return;
		
		init();
		
		// Gap in milliseconds between pieces, from the resource bundle. A missing or non-numeric
		// value makes parseLong throw.
		long pumpDelay = Long.parseLong( SalsaResource.getString("READER_EVENT_PUMP_DELAY"));

		m_ScreenReaderSupport.m_StringsToRead.clear();
		m_ScreenReaderSupport.m_StringsToRead.trimToSize();
		
		if (useRootPane && newContainerToRead instanceof JComponent)
		{
			// With a root pane the strings come from the whole window, but events are still fired
			// on the original container.
			newContainerToRead = ((JComponent)newContainerToRead).getRootPane();
		}

		ScreenReaderSupport.GatherStringsToRead(newContainerToRead);
		
		// Create a new array of tasks
		m_ScreenReaderSupport.m_Tasks = null;
		m_ScreenReaderSupport.m_Tasks = new TimerTask[m_ScreenReaderSupport.m_StringsToRead.size()];
		
		for(int i = 0; i < m_ScreenReaderSupport.m_Tasks.length; i++)
		{
			m_ScreenReaderSupport.m_Tasks[i] = m_ScreenReaderSupport.new ReadTask(containerToRead, 
																				(String)m_ScreenReaderSupport.m_StringsToRead.get(i));
		}
		
		// Piece i starts pumpDelay*i after now. For example, with a delay of 500, three pieces
		// start at 0, 500 and 1000 ms.
		firstJobStartTime = dateTimer.getTime();
		for (int i = 0; i < m_ScreenReaderSupport.m_Tasks.length; i++)
		{
			m_ScreenReaderSupport.m_Timer.schedule(m_ScreenReaderSupport.m_Tasks[i], new Date(firstJobStartTime + (pumpDelay * i)));
		}
	}
	
	/**
	 * Checks to see if the Access Bridge is installed.
	 */
	public static boolean isAccessBridgeInstalled()
	{
		String accessibilityAssistiveTech = System.getProperty("javax.accessibility.assistive_technologies");
		
		// Only checks that the property is present; its value is not looked at.
		return (accessibilityAssistiveTech == null ? false : true);
	}
	
	/**
	 * Gathers an array of strings based on the container and it's components.
	 */
	private static void GatherStringsToRead(Container containerToRead)
	{
		int index = 0;
		int[] links = new int[0];
		String currentString = "";
		Component[] childComponents = containerToRead.getComponents();
				
		for(int i = 0;i < childComponents.length;i++) // Go through each component
		{
			// Make sure that it is not null
			if (childComponents[i] != null)
			{
				// Check too see if you have a JTextComponent
				if (childComponents[i] instanceof JTextComponent &&
					childComponents[i].isVisible())
				{
					// Attempt to retrieve it's accessible text
					if (childComponents[i].getAccessibleContext().
		        		getAccessibleText() != null)
		        	{
						AccessibleText at = childComponents[i].
									getAccessibleContext().getAccessibleText();
						
						// Check if you have hypertext
						if (at instanceof AccessibleHypertext)
						{
							// if so, record the starting index of each link
							// then we will add the string for a link out of resource
							// for the link
							links = new int[((AccessibleHypertext)at).getLinkCount()];
							for(int j = 0; j < links.length; j++)
							{
								links[j] = ((AccessibleHypertext)at).
							    	getLink(j).getStartIndex();
							}
						}
						
						// loop through the accessible text considering that the text
						// may not be in one chunk, if so, read it in chunks so that 
						// the can have pause.
						for(index = 0; index < at.getCharCount(); )
						{
							currentString = at.getAtIndex(AccessibleText.SENTENCE, index);
							index += currentString.length();
							for(int j = 0; j < links.length; j++)
							{
								// Checks the start offset of the sentence just read, since index
								// has already moved past it.
								if (links[j] == (index  - currentString.length()))
								{
									currentString += SalsaResource.getString("READER_HYPERLINK_TEXT");
									break; // We found it
								}
							}
							
							// Do not pass any line termination chars to screen reader
							// The screen reader can provide its own line termination context
							// if appropriate
							ScreenReaderSupport.prepAndAddString(currentString);
						}
		        	}
				}
				else if (childComponents[i].getAccessibleContext() != null &&
						childComponents[i].getAccessibleContext().getAccessibleName() != null &&
						childComponents[i].getAccessibleContext().getAccessibleName().length() > 0 &&
						childComponents[i].isVisible())
				{	
					// You are not a JTextComponent so just add the AccessibleName, but
					// first prepend the name of the type of component you are.
					ScreenReaderSupport.prepAndAddString(
							childComponents[i].getAccessibleContext().getAccessibleRole().
							toDisplayString() +  SalsaResource.getString("READER_COMMA_SPACE") +
							childComponents[i].getAccessibleContext().getAccessibleName()
							);
				}

				// Now check to see if the child component is a container,
				// If so, make it the containerToRead and adjust the condidtion
				// of this loop so that it will continue to read until it runs out 
				// of containers to read.
				if (childComponents[i] instanceof Container &&
						childComponents[i].isVisible())
				{
					if ((((Container)childComponents[i]).getComponents()).length > 0)
					{
						GatherStringsToRead(((Container)childComponents[i]));
					}
				}
			}
		}
	}

	/**
	 * Prepares a string for addition to the string array.
	 */
	private static void prepAndAddString(String stringToPrep)
	{
		String finalStringToAdd;
		int startIndex = 0; // Setting the start index to zero
		
		// Remove leading and trailing whitespace, then replace any line breaks
		// that may be embedded in the message without space terminating them
		finalStringToAdd	= stringToPrep.trim();
		// Only LF characters are removed; CR characters are not.
		finalStringToAdd    = finalStringToAdd.replaceAll("\n", "");

		// If your string is zero length, just return
		if (finalStringToAdd.length() <= 0)
		{
			return;
		}
		
		 if (finalStringToAdd.length() > MAX_SPEAKABLE_CHARACTERS)
		 {
		     //msg is too long, break it into sections starting at a ' ' boundary
		     int delimPos;
		     String tempCurrentString;
		     
		     // Break the string that needs to be read into several bits 
		     // and then add to the out put array of strings
		     startIndex = 0;
		     while (startIndex < finalStringToAdd.length())
		     {
		         if (startIndex+MAX_SPEAKABLE_CHARACTERS > finalStringToAdd.length())
		             delimPos = finalStringToAdd.length();
		         else
		         	 delimPos = startIndex+MAX_SPEAKABLE_CHARACTERS;
		         
		         // Splits at the last space inside the window. A space at offset 0 does not count,
		         // because a split there would give an empty piece and the loop would stop moving.
		         if ((delimPos != finalStringToAdd.length()) &&
		                 (finalStringToAdd.substring(startIndex, delimPos).
		                 		lastIndexOf(SalsaResource.getChar("READER_SPACE")) > 0))
		         {
		             // The space stays at the start of the next piece. For example, a 300-char
		             // text with its last space before 256 at offset 200 gives pieces 0..199 and
		             // 200..299.
		             tempCurrentString = finalStringToAdd.substring(startIndex, finalStringToAdd.substring(startIndex, delimPos).lastIndexOf(SalsaResource.getChar("READER_SPACE")) + startIndex);
		         }
		         else
		         {    
		         tempCurrentString = finalStringToAdd.substring(startIndex, delimPos);
		         }
		         startIndex += tempCurrentString.length();
		         m_ScreenReaderSupport.m_StringsToRead.add(tempCurrentString);
		     }
		 }
		 else
		 {
			 // Add the string to the list
			 m_ScreenReaderSupport.m_StringsToRead.add(finalStringToAdd);
		 }		
	}
	
	/**
	 * Creates a ScreenReader instance and preps it to read its contents out to
	 * the user.
	 */
	private static void init()
	{
		// Create a new ScreenReaderSupport instance
		if(m_ScreenReaderSupport == null)
		{
			m_ScreenReaderSupport = new ScreenReaderSupport();
		}
		
		// Reset the timer, so that we only read the strings/container we are playing
		// back now.
		if(m_ScreenReaderSupport.m_Timer != null)
		{
			m_ScreenReaderSupport.m_Timer.cancel();
			m_ScreenReaderSupport.m_Timer = null;
			m_ScreenReaderSupport.m_Timer = new Timer();
		}
		else
		{
			m_ScreenReaderSupport.m_Timer = new Timer();
		}
	}
		
	/**
	 * Creates a timer task so that strings are read one after another.
	 */
	private class ReadTask extends TimerTask
	{
        private Component mi_Component;
        private String mi_String;
		
        ReadTask(Component componentToLabel, String stringToLabel)
        {
        	mi_Component = componentToLabel;
            mi_String = stringToLabel;
        }

        /**
         * Runs on the timer thread and fires an AccessibleName change from "" to the text, which
         * the screen reader speaks.
         */
        public void run()
        {
        	// Fire the accessible name property change
        	mi_Component.getAccessibleContext().firePropertyChange("AccessibleName", "", mi_String);
        }
    }	
}

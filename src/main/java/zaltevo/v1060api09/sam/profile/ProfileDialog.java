/*
 * Builds the profile window as a TableDialog whose body is read-only monospaced text: the profile
 * text JALUtil makes from the array's last reading, followed by one formatted line per volume.
 */
package zaltevo.v1060api09.sam.profile;

import java.awt.Font;
import java.awt.Window;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.JALUtil;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.VolumeInfo;
import zaltevo.v1060api09.sam.main.Resource;
import zaltevo.v1060api09.sam.util.TableDialog;

/**
 * The storage array profile: a text describing the array as last read (identity, versions,
 * controllers, trays, drives) and its volumes.
 */
public class ProfileDialog extends TableDialog
{
    /**
     * @param helpBroker the window's help, or null
     */
    public ProfileDialog(Window parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, MessageFormat.format(Resource.getString("TITLE_PROFILE"),
            new Object[] {facade.getStorageArrayInfo().getUserAssignedLabel()}), createProfileBody(facade));
    }

    /**
     * This method is static because it runs inside the super call, before the dialog exists; it
     * reads the StorageArrayInfo once for both parts of the text.
     */
    private static JComponent createProfileBody(StorageArrayFacade facade)
    {
        StorageArrayInfo info = facade.getStorageArrayInfo();
        StringBuffer text = new StringBuffer(JALUtil.getProfileText(info));
        VolumeInfo[] volumes = info.getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
        {
            ControllerInfo owner = volumes[i].getCurrentManagerInfo();
            // The arguments are the label, the capacity divided by 1,000,000,000 and truncated
            // (2,500,000,000 gives 2), the volume group's label and the owning controller's slot
            // name; the last two are empty when absent.
            text.append(MessageFormat.format(Resource.getString("PROFILE_VOLUME_TEXT"), new Object[] {volumes[i].getLabel(),
                String.valueOf(volumes[i].getCapacity() / 1000000000L),
                volumes[i].getVolumeGroupInfo() == null ? "" : volumes[i].getVolumeGroupInfo().getLabel(),
                owner == null ? "" : owner.getControllerSlotName()}));
        }
        JTextArea area = new JTextArea(text.toString(), 18, 72);
        area.setEditable(false);
        // A monospaced font keeps column-aligned profile text lined up, and the size of the area's
        // default font is kept.
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, area.getFont().getSize()));
        JScrollPane pane = new JScrollPane(area);
        // Adds 12 pixels of empty space above and at both sides, outside the scroll pane's own
        // border.
        pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12), pane.getBorder()));
        return pane;
    }
}

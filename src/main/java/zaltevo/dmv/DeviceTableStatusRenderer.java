/*
 * Renders the status column as a label whose icon and message are chosen from an integer status
 * code. The constructor loads each base icon and message from SalsaResource once. It also builds
 * composite icons with DoubleIcons, pairing a base icon with the firmware-ready icon, the alarm
 * icon, or both. Each render call then only picks among these prebuilt objects. Codes 0 to 11 form
 * three groups of four (initializing, fixing, needs attention), each ordered plain, firmware
 * ready, alarm, then firmware ready plus alarm.
 */
package zaltevo.dmv;

import zaltevo.v1060api09.shared.DoubleIcons;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

//
//  Class DeviceTableStatusRenderer
//
//  This renderer will render the status table cell.  The cell is a label.
//
//
public class DeviceTableStatusRenderer extends DefaultTableCellRenderer
{
    /**
     * Base icons come from resources; the fields whose names contain WithFWReady, Alarm,
     * ClientUnsupported or CFWUnsupported hold DoubleIcons composites built in the constructor.
     */
    private Icon m_ArrayImage = null;
    private Icon m_ArrayWithFWReadyImage = null;
    private Icon m_NeedsAttentionImage = null;
    private Icon m_NeedsAttentionWithFWReadyImage = null;
    private Icon m_NeedsAttentionAlarmImage = null;
    private Icon m_NeedsAttentionWithFWReadyAlarmImage = null;
    private Icon m_FixingImage = null;
    private Icon m_FixingWithFWReadyImage = null;
    private Icon m_FixingAlarmImage = null;
    private Icon m_FixingWithFWReadyAlarmImage = null;
    private Icon m_StagedReadyImage = null;
    private Icon m_AlarmSoundingImage = null;
    private Icon m_UnidentifiedImage = null;
    private Icon m_UnsupportedArrayImage = null;
    private Icon m_UnresponsiveImage = null;
    private Icon m_InitializingImage = null;
    private Icon m_InitializingWithFWReadyImage = null;
    private Icon m_InitializingAlarmImage = null;
    private Icon m_InitializingWithFWReadyAlarmImage = null;
    private javax.swing.Icon m_FWUnsupportedArrayImage;
    private javax.swing.Icon m_SWUnsupportedArrayImage;
    private javax.swing.Icon m_ClientUnsupportedImage;
    private javax.swing.Icon m_CFWUnsupportedImage;
    
    /**
     * Several codes share one message and differ only in their icon.
     */
    private String m_OptimalMsg = null;
    private String m_NeedsAttentionMsg = null;
    private String m_FixingMsg = null;
    private String m_UnresponsiveMsg = null;
    private String m_UnknownStatusMsg = null;
    private String m_UnsupportedArrayMsg = null;
    private String m_UnmanageableArrayMsg = null;
    private String m_InitializingMsg = null;
    

    /**
     * Every resource is read here, once per renderer instance, rather than once per cell.
     */
    public DeviceTableStatusRenderer()
    {
        super();

        // The firmware-ready and alarm icons are loaded first because the composites below pair
        // each base icon with them.
        m_StagedReadyImage =
            SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_FIRMWARE_READY");
        m_AlarmSoundingImage =
            SalsaResource.getIcon(getClass(), "ICON_ALARM");
        m_ArrayImage =
            SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_OPTIMAL");
        // Each composite is built from icons already loaded, so the base icons it uses must be
        // assigned before it.
        m_ArrayWithFWReadyImage = new DoubleIcons(m_ArrayImage,
            m_StagedReadyImage, 1);
        m_NeedsAttentionImage =
            SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_NEEDS_ATTENTION");
        m_NeedsAttentionWithFWReadyImage = new DoubleIcons(
            m_NeedsAttentionImage, m_StagedReadyImage,
                1);
        m_NeedsAttentionAlarmImage = new DoubleIcons(
            m_NeedsAttentionImage, m_AlarmSoundingImage,
                1);
        // The firmware-ready-plus-alarm variant nests one composite inside another: the
        // firmware-ready composite paired again with the alarm icon.
        m_NeedsAttentionWithFWReadyAlarmImage = new DoubleIcons(
            m_NeedsAttentionWithFWReadyImage, m_AlarmSoundingImage,
                1);
        m_FixingImage =
            SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_FIXING");
        m_FixingWithFWReadyImage = new DoubleIcons(
            m_FixingImage, m_StagedReadyImage,
                1);
        m_FixingAlarmImage = new DoubleIcons(
            m_FixingImage, m_AlarmSoundingImage,
                1);
        m_FixingWithFWReadyAlarmImage = new DoubleIcons(
            m_FixingWithFWReadyImage, m_AlarmSoundingImage,
                1);
        m_UnidentifiedImage =
            SalsaResource.getIcon(getClass(),
                "ICON_UNIDENTIFIED_DEVICE");
        m_UnresponsiveImage =
            SalsaResource.getIcon(getClass(),
                "ICON_STORAGE_ARRAY_NO_RESPONSE");
        m_UnsupportedArrayImage =
            SalsaResource.getIcon(getClass(),
                "ICON_UNSUPPORTED_ARRAY");
        m_FWUnsupportedArrayImage =
            SalsaResource.getIcon(getClass(),
            "ICON_FIRMWARE_UNSUPPORTED_ARRAY");
        m_SWUnsupportedArrayImage =
            SalsaResource.getIcon(getClass(),
            "ICON_SOFTWARE_UNSUPPORTED_ARRAY");
        m_InitializingImage = 
            SalsaResource.getIcon(
                getClass(),
                "ICON_INITIALIZATION");
        m_InitializingWithFWReadyImage = new DoubleIcons(
            m_InitializingImage, m_StagedReadyImage,
                1);
        m_InitializingAlarmImage = new DoubleIcons(
            m_InitializingImage, m_AlarmSoundingImage,
                1);
        m_InitializingWithFWReadyAlarmImage = new DoubleIcons(
            m_InitializingWithFWReadyImage, m_AlarmSoundingImage,
                1);
        // Codes 17 and 16 use these: the unsupported-array icon paired with the
        // software-unsupported icon or with the firmware-unsupported icon.
        m_ClientUnsupportedImage = new DoubleIcons(
            m_UnsupportedArrayImage, m_SWUnsupportedArrayImage, 1);
        m_CFWUnsupportedImage = new DoubleIcons(
            m_UnsupportedArrayImage, m_FWUnsupportedArrayImage, 1);


        m_OptimalMsg =
            SalsaResource.getString("STATUS_OPTIMAL");
        m_NeedsAttentionMsg =
            SalsaResource.getString("STATUS_NEEDS_ATTENTION");
        m_FixingMsg =
            SalsaResource.getString("STATUS_FIXING");
        m_UnresponsiveMsg =
            SalsaResource.getString("STATUS_UNRESPONSIVE");
        m_UnknownStatusMsg =
            SalsaResource.getString("STATUS_UNKNOWN");
        m_UnsupportedArrayMsg =
            SalsaResource.getString("STATUS_UNSUPPORTED_ARRAY");
        m_UnmanageableArrayMsg =
            SalsaResource.getString("STATUS_UNMANAGEABLE_ARRAY");
        m_InitializingMsg = 
            SalsaResource.getString("STATUS_INITIALIZING");
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        int status;

        // The superclass call applies the table's selection and focus colours and border; the text
        // it derives from value is then replaced by the switch below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, column);
        if (value == null)
        {
            // no status: shown as unidentified
            status = 18;
        }
        else
        {
            // A non-null value must be an Integer, otherwise the cast throws ClassCastException.
            status = ((Integer) value).intValue();
        }

        // Within each group of four, the code minus the group's start picks the variant. For
        // example, 10 is 8 plus 2, so it shows the needs-attention message with the alarm icon,
        // and 13 is optimal with firmware ready.
        switch (status)
        {
            case 0:
                setIcon(m_InitializingImage);
                setText(m_InitializingMsg);
                break;
            case 1:
                setIcon(m_InitializingWithFWReadyImage);
                setText(m_InitializingMsg);
                break;
            case 2:
                setIcon(m_InitializingAlarmImage);
                setText(m_InitializingMsg);
                break;
            case 3:
                setIcon(m_InitializingWithFWReadyAlarmImage);
                setText(m_InitializingMsg);
                break;
            case 4:
                setIcon(m_FixingImage);
                setText(m_FixingMsg);
                break;
            case 5:
                setIcon(m_FixingWithFWReadyImage);
                setText(m_FixingMsg);
                break;
            case 6:
                setIcon(m_FixingAlarmImage);
                setText(m_FixingMsg);
                break;
            case 7:
                setIcon(m_FixingWithFWReadyAlarmImage);
                setText(m_FixingMsg);
                break;
            case 8:
                setIcon(m_NeedsAttentionImage);
                setText(m_NeedsAttentionMsg);
                break;
            case 9:
                setIcon(m_NeedsAttentionWithFWReadyImage);
                setText(m_NeedsAttentionMsg);
                break;
            case 10:
                setIcon(m_NeedsAttentionAlarmImage);
                setText(m_NeedsAttentionMsg);
                break;
            case 11:
                setIcon(m_NeedsAttentionWithFWReadyAlarmImage);
                setText(m_NeedsAttentionMsg);
                break;
            case 12:
                setIcon(m_ArrayImage);
                setText(m_OptimalMsg);
                break;
            case 13:
                setIcon(m_ArrayWithFWReadyImage);
                setText(m_OptimalMsg);
                break;
            case 14:
            case 15:
                setIcon(m_UnresponsiveImage);
                setText(m_UnresponsiveMsg);
                break;
            // Code 16 pairs the unsupported message with the firmware-unsupported composite; code
            // 17 pairs the unmanageable message with the software-unsupported composite.
            case 16:
                setIcon(m_CFWUnsupportedImage);
                setText(m_UnsupportedArrayMsg);
                break;
            case 17:
                    setIcon(m_ClientUnsupportedImage);
                    setText(m_UnmanageableArrayMsg);
                    break;
            // Any code outside 0 to 17, including the 18 used for a null value, shows the
            // unidentified icon with the unknown-status message.
            default:
                setIcon(m_UnidentifiedImage);
                setText(m_UnknownStatusMsg);
                break;
        }
        // This one component is returned for every cell, which is why every branch sets both icon
        // and text and nothing from an earlier cell survives.
        return this;
    }

}

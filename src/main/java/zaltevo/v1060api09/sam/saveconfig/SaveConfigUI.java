/*
 * Collects a target file name, defaulting to the array's label plus ".cfg". On commit it writes
 * the array's state as script commands, one per line: a header comment, the array label, one
 * create host per host and one create logicalDrive per volume. Strings pass through quote so that
 * labels containing quotes or backslashes stay one script token.
 */
package zaltevo.v1060api09.sam.saveconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.help.HelpBroker;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

import zaltevo.v1060api09.sam.configuration.Resource;
import zaltevo.v1060api09.sam.jal.ControllerInfo;
import zaltevo.v1060api09.sam.jal.StorageArrayFacade;
import zaltevo.v1060api09.sam.jal.StorageArrayInfo;
import zaltevo.v1060api09.sam.jal.VolumeInfo;
import zaltevo.v1060api09.sam.util.ArraySettingsDialog;
import zaltevo.v1060api09.symbol.ArraySettings;

/**
 * Save configuration: writes the storage array's name, its hosts with their host types (a type the
 * array does not know is left out) and its logical configuration (its volumes) as a script that
 * Load Configuration runs on an array.
 */
public class SaveConfigUI extends ArraySettingsDialog
{
    private JTextField m_File = new JTextField(30);

    public SaveConfigUI(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker)
    {
        super(parent, Resource.getString("TITLE_SAVE_CONFIG"), Resource.getString("SAVE_CONFIG_TEXT"), facade);
        // The name is relative, so getAbsolutePath resolves it against the process's working
        // directory.
        m_File.setText(new File(facade.getStorageArrayInfo().getUserAssignedLabel() + ".cfg").getAbsolutePath());
        addRow(Resource.getString("SAVE_CONFIG_FILE"), m_File);
        addButton(Resource.getString("BROWSE"), Resource.getChar("BROWSE_MNEMONIC"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = new JFileChooser();
                chooser.setSelectedFile(new File(m_File.getText()));
                // The chooser starts at the current name, and only an approved choice replaces it.
                if (chooser.showSaveDialog(SaveConfigUI.this) == JFileChooser.APPROVE_OPTION)
                {
                    m_File.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        finish();
    }

    /** Writes the script to the file chosen. */
    public void performCommitAction() throws IOException
    {
        // Spaces typed around the name in the field are dropped before the file is opened.
        save(new File(m_File.getText().trim()));
    }

    /**
     * Writes the array's configuration as a script.
     */
    private void save(File file) throws IOException
    {
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        // PrintWriter does not throw on write errors, so the checkError call below is what turns a
        // failed write into an IOException; try-with-resources closes the file either way.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name()))
        {
            out.println("// " + java.text.MessageFormat.format(Resource.getString("SAVE_CONFIG_HEADER"),
                new Object[] {info.getUserAssignedLabel(), new java.util.Date()}));
            out.println("set storageSubsystem userLabel=" + quote(info.getUserAssignedLabel()) + ";");
            ArraySettings settings = info.getArraySettings();
            String[] hosts = settings.getHosts();
            for (int i = 0; i < hosts.length; i++)
            {
                // Each host's entry is an index into the array's host-type names. With names
                // {"A","B"}, an index of 1 writes hostType="B", while -1 or 5 writes no hostType.
                int type = settings.getHostHostTypes()[i];
                out.println("create host userLabel=" + quote(hosts[i]) + (type >= 0 && type < settings.getHostTypes().length
                    ? " hostType=" + quote(settings.getHostTypes()[type]) : "") + ";");
            }
            VolumeInfo[] volumes = info.getVolumeInfos();
            for (int i = 0; i < volumes.length; i++)
            {
                StringBuffer command = new StringBuffer("create logicalDrive userLabel=").append(quote(volumes[i].getLabel()));
                if (volumes[i].getVolumeGroupInfo() != null)
                {
                    // Only volumes that belong to a volume group get a RAID level.
                    command.append(" RAIDLevel=").append(volumes[i].getVolumeGroupInfo().getRaidLevel().getValue());
                }
                command.append(" capacity=").append(volumes[i].getCapacity()).append(" Bytes");
                ControllerInfo owner = volumes[i].getCurrentManagerInfo();
                if (owner != null)
                {
                    // A controller in slot 2 is written as owner b, and a controller in any other
                    // slot as a.
                    command.append(" owner=").append(owner.getSlot() == 2 ? "b" : "a");
                }
                out.println(command.append(";"));
            }
            // checkError flushes the writer and reports whether any earlier write failed; the
            // exception message is the file path.
            if (out.checkError())
            {
                throw new IOException(file.getPath());
            }
        }
    }

    private static String quote(String text)
    {
        // Backslashes are escaped before quotes, because in the other order the backslash added
        // before each quote would be doubled. Example: a"b\c becomes "a\"b\\c".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

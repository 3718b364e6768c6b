package zaltevo.v1060api09.shared;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one extension.
 */
public class ExtensionFileFilter extends FileFilter
{
    private String m_Suffix;
    private String m_Description;

    /**
     * @param extension the extension, with or without its dot
     * @param description the filter's name in the chooser
     */
    public ExtensionFileFilter(String extension, String description)
    {
        // "TXT", "txt" and ".txt" all give ".txt". The name is lowercased too, so the match
        // ignores case.
        m_Suffix = (extension.startsWith(".") ? extension : "." + extension).toLowerCase();
        m_Description = description;
    }

    public boolean accept(File file)
    {
        // Directories always pass, so the user can open them in the chooser.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(m_Suffix);
    }

    public String getDescription()
    {
        return m_Description;
    }
}

/*
 * Carries two strings for a password change, written and read as consecutive XDR strings with the
 * current password first. Swapping the two lines in only one of the methods would swap the
 * passwords on the other side.
 */
package zaltevo.v1060api09.symbol;

import java.io.IOException;

import zaltevo.v1060api09.jrpc.XDRInputStream;
import zaltevo.v1060api09.jrpc.XDROutputStream;
import zaltevo.v1060api09.jrpc.XDRType;

/**
 * The argument of setSAPassword: the array's current password (empty when it has none) and
 * its new one (empty to remove it).
 */
public class SAPasswordChange implements XDRType
{
    /**
     * Both default to empty strings, so a change built without setters asks to remove the password
     * from an array that has none.
     */
    private String m_CurrentPassword = "";
    private String m_NewPassword = "";

    public SAPasswordChange()
    {
    }

    public String getCurrentPassword()
    {
        return m_CurrentPassword;
    }

    public void setCurrentPassword(String currentPassword)
    {
        m_CurrentPassword = currentPassword;
    }

    public String getNewPassword()
    {
        return m_NewPassword;
    }

    public void setNewPassword(String newPassword)
    {
        m_NewPassword = newPassword;
    }

    public void xdrEncode(XDROutputStream out)
    {
        out.putString(m_CurrentPassword);
        out.putString(m_NewPassword);
    }

    public void xdrDecode(XDRInputStream in) throws IOException
    {
        m_CurrentPassword = in.getString();
        m_NewPassword = in.getString();
    }
}

package zaltevo.rvmutility;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * The character stream the RVM utility token manager reads from. Configuration files are small, so
 * every character read is kept with its line and column; backing up just moves the position back.
 */
public class RVMUtilCharStream implements CharStream {
    private Reader  m_Reader;
    private char[]  m_Buffer = new char[1024];
    private int[]   m_Lines = new int[1024];
    private int[]   m_Columns = new int[1024];
    private int     m_Count = 0;          // characters read from the reader so far
    private int     m_Pos = 0;            // index of the next character to hand out
    private int     m_TokenBegin = 0;     // index of the first character of the current token
    private int     m_Line;               // line and column of the last character read
    private int     m_Column;
    private boolean m_PrevCharIsCR = false;
    private boolean m_PrevCharIsLF = false;
    private int     m_TabSize = 1;

    /**
     * RVMUtilCharStream constructor.
     * @param p_Reader Reader of the configuration file.
     * @param p_StartLine Line number of the first character.
     * @param p_StartColumn Column number of the first character.
     */
    public RVMUtilCharStream(Reader p_Reader, int p_StartLine, int p_StartColumn) {
        m_Reader = p_Reader;
        m_Line = p_StartLine;
        // One less than the start because updateLineColumn adds one before storing, so the first
        // character gets p_StartColumn.
        m_Column = p_StartColumn - 1;
    }

    public char readChar() throws IOException {
        // Characters given back by backup are handed out again from the buffer, leaving the line
        // and column state untouched.
        if (m_Pos < m_Count) {
            return m_Buffer[m_Pos++];
        }
        int c = m_Reader.read();
        // The token manager takes an IOException as the end of input.
        if (c == -1) {
            throw new IOException();
        }
        // The three arrays grow together so that index i of each describes the same character;
        // 1024 becomes 2048.
        if (m_Count == m_Buffer.length) {
            m_Buffer = Arrays.copyOf(m_Buffer, m_Count * 2);
            m_Lines = Arrays.copyOf(m_Lines, m_Count * 2);
            m_Columns = Arrays.copyOf(m_Columns, m_Count * 2);
        }
        updateLineColumn((char)c);
        m_Buffer[m_Count] = (char)c;
        m_Lines[m_Count] = m_Line;
        m_Columns[m_Count] = m_Column;
        m_Count++;
        return m_Buffer[m_Pos++];
    }

    // "\r\n", "\r" and "\n" each end a line; the new line starts with the next character.
    private void updateLineColumn(char c) {
        m_Column++;
        // A line ends only when the next character arrives, so '\n' keeps the line and column of
        // the line it ends, and "\r\n" counts as one line.
        if (m_PrevCharIsLF) {
            m_PrevCharIsLF = false;
            m_Line++;
            m_Column = 1;
        } else if (m_PrevCharIsCR) {
            m_PrevCharIsCR = false;
            if (c == '\n') {
                m_PrevCharIsLF = true;
            } else {
                m_Line++;
                m_Column = 1;
            }
        }
        if (c == '\r') {
            m_PrevCharIsCR = true;
        } else if (c == '\n') {
            m_PrevCharIsLF = true;
        } else if (c == '\t') {
            // The tab moves the column to the next multiple of the tab size. With tab size 4, a
            // tab at column 3 gets column 4; with tab size 1 it stays where it is.
            m_Column--;
            m_Column += (m_TabSize - (m_Column % m_TabSize));
        }
    }

    // At the end of input the position is past the last character; report that character then.
    private int at(int p_Index) {
        // Also keeps an index below zero, left by backing up, at the first character.
        return Math.max(0, Math.min(p_Index, m_Count - 1));
    }

    public char BeginToken() throws IOException {
        // The token starts at the current position, which may be a character already read and
        // given back.
        m_TokenBegin = m_Pos;
        return readChar();
    }

    public void backup(int p_Amount) {
        // The amount must not exceed the characters handed out so far, or the position goes below
        // zero.
        m_Pos -= p_Amount;
    }

    public String GetImage() {
        return new String(m_Buffer, m_TokenBegin, m_Pos - m_TokenBegin);
    }

    public char[] GetSuffix(int p_Length) {
        char[] suffix = new char[p_Length];
        // The last p_Length characters before the position; p_Length must not exceed m_Pos.
        System.arraycopy(m_Buffer, m_Pos - p_Length, suffix, 0, p_Length);
        return suffix;
    }

    public int getBeginLine() {
        return m_Count == 0 ? m_Line : m_Lines[at(m_TokenBegin)];
    }

    public int getBeginColumn() {
        return m_Count == 0 ? m_Column : m_Columns[at(m_TokenBegin)];
    }

    /**
     * Gets the line of the last character handed out, which ends the token last read.
     * @return Line number.
     */
    public int getEndLine() {
        return m_Count == 0 ? m_Line : m_Lines[at(m_Pos - 1)];
    }

    public int getEndColumn() {
        return m_Count == 0 ? m_Column : m_Columns[at(m_Pos - 1)];
    }

    public int getLine() {
        return getEndLine();
    }

    public int getColumn() {
        return getEndColumn();
    }

    // Nothing to release: the reader belongs to the caller.
    public void Done() {
    }

    /**
     * Must be above zero, because updateLineColumn takes the column modulo this value.
     */
    public void setTabSize(int p_TabSize) {
        m_TabSize = p_TabSize;
    }

    public int getTabSize() {
        return m_TabSize;
    }

    // Lines and columns are always tracked; the parser's error messages need them.
    public boolean getTrackLineColumn() {
        return true;
    }

    /**
     * Ignored, so tracking stays on.
     */
    public void setTrackLineColumn(boolean p_TrackLineColumn) {
    }
}

package zaltevo.v1060api09.sam.scriptengine;

import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import zaltevo.v1060api09.symbol.PhysicalDriveType;

/**
 * Reads the commands of a script. A tokenizer turns the text into the token kinds of
 * ScriptParserConstants (a keyword is spelled as its tokenImage, case ignored; strings are in
 * double quotes, where \" and \\ stand for " and \; // and /* *&#47; are comments), and a
 * recursive-descent parser reads one command at a time:
 * <pre>
 * on error stop;
 * use password "p";
 * show storageSubsystem (healthStatus | profile);
 * set storageSubsystem userLabel="name";
 * create logicalDrive attribute=value ...;
 * create host userLabel="name" [hostType="type"];
 * download storageSubsystem firmware file="f";
 * save storageSubsystem (RLSCounts | SASPHYCounts) file="f";
 * set remoteMirror localLogicalDrive ["v"] writeMode=(synchronous | asynchronous);
 * check remoteMirror localLogicalDrive ["v"] optimalStatus timeout=minutes;
 * (suspend | resume) remoteMirror (primary ["v"] | primaries ["v" "w" ...]);
 * recreate FlashCopy logicalDrive ["v"];
 * </pre>
 * The attributes of create logicalDrive are those of VOLUME_ATTRIBUTES: userLabel="v",
 * RAIDLevel=(0|1|3|5|6), capacity=n(Bytes|KB|MB|GB|TB), array=n, driveCount=n,
 * driveType=(fibre|SATA|SAS), driveMediaType=(HDD|SSD), owner=(a|b), segmentSize=n (KB),
 * usageHint=(fileSystem|dataBase|multiMedia), cacheReadPrefetch, enclosureLossProtect,
 * drawerLossProtect, dssPreAllocate=(TRUE|FALSE), mapping=(default|none),
 * securityType=(none|capable|enabled), freeCapacityArea=n.
 * <p>
 * A command is read up to and including its ';' and no further, so the reader stays just after
 * it: an engine started again on the same reader (after a firmware download) goes on with the
 * next command. Errors are ScriptExceptions of type 0 naming the line and column.
 */
public class ScriptParser implements ScriptParserConstants
{
    /** The keywords by their spelling in lower case. */
    private static final HashMap<String, Integer> KEYWORDS = new HashMap<String, Integer>();

    /** The punctuation characters, in the order of their kinds from LPAREN. */
    private static final String PUNCTUATION = "(){}[];:,.-=<>";

    /** The attributes of create logicalDrive: keyword kind, attribute type. */
    private static final int[][] VOLUME_ATTRIBUTES = {
        {USER_LABEL, Attribute.USER_LABEL}, {RAID_LEVEL, Attribute.RAID_LEVEL}, {CAPACITY, Attribute.CAPACITY},
        {VOLUME_GROUP, Attribute.VOLUME_GROUP}, {DRIVE_COUNT, Attribute.DRIVE_COUNT}, {DRIVE_TYPE, Attribute.DRIVE_TYPE},
        {DRIVE_MEDIA_TYPE, Attribute.DRIVE_MEDIA_TYPE}, {OWNER, Attribute.OWNER}, {SEGMENT_SIZE, Attribute.SEGMENT_SIZE},
        {USAGE_HINT, Attribute.USAGE_HINT}, {CACHE_READ_PREFETCH, Attribute.CACHE_READ_PREFETCH},
        {TRAY_LOSS_PROTECT, Attribute.TRAY_LOSS_PROTECT}, {DRAWER_LOSS_PROTECT, Attribute.DRAWER_LOSS_PROTECT},
        {DSS_PREALLOCATE, Attribute.DSS_PREALLOCATE}, {MAPPING, Attribute.MAPPING}, {SECURITY_TYPE, Attribute.SECURITY_TYPE},
        {FREE_CAPACITY_AREA, Attribute.FREE_CAPACITY_AREA}};

    /**
     * Builds KEYWORDS from tokenImage. Only images in double quotes whose first character is a
     * letter count as keywords, so punctuation images and unquoted images are left out. Kind 0 is
     * skipped.
     */
    static
    {
        for (int kind = 1; kind < tokenImage.length; kind++)
        {
            String image = tokenImage[kind];
            if (image.length() > 2 && image.charAt(0) == '"' && Character.isLetter(image.charAt(1)))
            {
                // The key drops the quotes and is in lower case: the quoted image of userLabel
                // becomes userlabel. Two images equal but for case would share one key, and the
                // later kind would win.
                KEYWORDS.put(image.substring(1, image.length() - 1).toLowerCase(), Integer.valueOf(kind));
            }
        }
    }

    /**
     * One command as read: its verb, the keyword kinds that say what it does, and what it names.
     */
    static class Command
    {
        int m_Verb;
        /**
         * The keyword after the verb, or for show and save the report asked for. It is left 0 for
         * on error and use password.
         */
        int m_Object;
        /**
         * SYNCHRONOUS or ASYNCHRONOUS, for set remoteMirror only.
         */
        int m_Option;
        /**
         * The password, user label or file name.
         */
        String m_Text;
        /**
         * The timeout of check remoteMirror, from 0 to Integer.MAX_VALUE.
         */
        long m_Number;
        /**
         * The names in brackets; for create host, its host type if one is given.
         */
        Vector<String> m_Names = new Vector<String>();
        Vector<Attribute> m_Attributes = new Vector<Attribute>();
    }

    private Reader m_Reader;
    /** Where the next character read from the reader stands. */
    private int m_Line;
    private int m_Column;
    /** Where the last character read stands. */
    private int m_CharLine;
    private int m_CharColumn;
    /** A character read ahead and given back (-2 for none), and where it stands. */
    private int m_Pushed = -2;
    private int m_PushedLine;
    private int m_PushedColumn;
    /** The current token. */
    private int m_Kind;
    private String m_Image;
    private int m_TokenLine;
    private int m_TokenColumn;
    private int m_CommandLine;

    /**
     * @param reader the script, read from where it stands
     * @param line the line number of that place
     * @param column the column number of that place
     */
    public ScriptParser(Reader reader, int line, int column)
    {
        m_Reader = reader;
        m_Line = line;
        m_Column = column;
        m_CommandLine = line;
    }

    /** @return the line where the last command read starts */
    public int getLine()
    {
        return m_CommandLine;
    }

    /** @return the line of the place after the last command read */
    int getNextLine()
    {
        // This is exact after a command because its ';' is read with no look-ahead, so no
        // character is held back.
        return m_Line;
    }

    /** @return the column of the place after the last command read */
    int getNextColumn()
    {
        return m_Column;
    }

    /**
     * Reads the next command.
     * @return the command, or null at the end of the script
     * @throws ScriptException (type 0) for a syntax error or when the script cannot be read
     */
    Command parseCommand() throws ScriptException
    {
        // Blanks and comments before the verb are skipped, so m_CommandLine below is the line of
        // the verb itself.
        next();
        if (m_Kind == EOF)
        {
            return null;
        }
        Command command = new Command();
        command.m_Verb = m_Kind;
        m_CommandLine = m_TokenLine;
        switch (m_Kind)
        {
            case ON:
                expect(ERROR);
                expect(STOP);
                break;
            case USE:
                expect(PASSWORD);
                command.m_Text = expectString();
                break;
            case SHOW:
                expect(STORAGE_ARRAY);
                command.m_Object = expect(HEALTH_STATUS, PROFILE);
                break;
            case SET:
                command.m_Object = expect(STORAGE_ARRAY, REMOTE_MIRROR);
                if (command.m_Object == STORAGE_ARRAY)
                {
                    expect(USER_LABEL);
                    expect(EQUALS);
                    command.m_Text = expectString();
                }
                else
                {
                    expect(LOCAL_VOLUME);
                    names(command, false);
                    expect(WRITE_MODE);
                    expect(EQUALS);
                    command.m_Option = expect(SYNCHRONOUS, ASYNCHRONOUS);
                }
                break;
            case CREATE:
                command.m_Object = expect(VOLUME, HOST);
                if (command.m_Object == HOST)
                {
                    expect(USER_LABEL);
                    expect(EQUALS);
                    command.m_Text = expectString();
                    // hostType is optional. When ';' comes instead it has already been read, so
                    // the command ends here without the expect(SEMICOLON) below.
                    if (expect(HOST_TYPE, SEMICOLON) == SEMICOLON)
                    {
                        return command;
                    }
                    expect(EQUALS);
                    command.m_Names.add(expectString());
                    break;
                }
                // attributes reads the ';' itself, so the command returns here.
                attributes(command);
                return command;
            case DOWNLOAD:
                expect(STORAGE_ARRAY);
                command.m_Object = expect(FIRMWARE);
                expect(FILE);
                expect(EQUALS);
                command.m_Text = expectString();
                break;
            case SAVE:
                expect(STORAGE_ARRAY);
                command.m_Object = expect(RLS_COUNTS, SAS_PHYCOUNTS);
                expect(FILE);
                expect(EQUALS);
                command.m_Text = expectString();
                break;
            case CHECK:
                command.m_Object = expect(REMOTE_MIRROR);
                expect(LOCAL_VOLUME);
                names(command, false);
                expect(OPTIMAL_STATUS);
                expect(TIME_OUT);
                expect(EQUALS);
                command.m_Number = expectNumber(Integer.MAX_VALUE);
                break;
            case SUSPEND:
            case RESUME:
                command.m_Object = expect(REMOTE_MIRROR);
                // primary takes exactly one name; primaries takes one or more.
                names(command, expect(PRIMARY, PRIMARIES) == PRIMARIES);
                break;
            case RECREATE:
                command.m_Object = expect(SNAPSHOT);
                expect(VOLUME);
                names(command, false);
                break;
            default:
                // Any other first token is no command, including an identifier or punctuation.
                throw syntaxError(Resource.getString("SE_EXPECTED_COMMAND"));
        }
        expect(SEMICOLON);
        return command;
    }

    /**
     * Reads ["name"], or with several ["name" "name" ...].
     */
    private void names(Command command, boolean several) throws ScriptException
    {
        // At least one name is needed, so [] fails at expectString.
        expect(LBRACKET);
        command.m_Names.add(expectString());
        // With several, each further token is either a string to add or the ']' that ends the
        // list.
        while (several && expect(STRING_LITERAL, RBRACKET) == STRING_LITERAL)
        {
            command.m_Names.add(m_Image);
        }
        if (!several)
        {
            expect(RBRACKET);
        }
    }

    /**
     * Reads the attributes of create logicalDrive up to the ';'.
     */
    private void attributes(Command command) throws ScriptException
    {
        // Each round reads one attribute keyword, and the ';' that ends the loop is consumed. A
        // command with no attributes is accepted. An attribute given twice is added twice, in
        // script order.
        for (next(); m_Kind != SEMICOLON; next())
        {
            int type = -1;
            for (int i = 0; i < VOLUME_ATTRIBUTES.length; i++)
            {
                if (VOLUME_ATTRIBUTES[i][0] == m_Kind)
                {
                    type = VOLUME_ATTRIBUTES[i][1];
                }
            }
            if (type < 0)
            {
                throw syntaxError(Resource.getString("SE_EXPECTED_VOLUME_ATTRIBUTE"));
            }
            // Kept because expect overwrites m_Kind.
            int keyword = m_Kind;
            expect(EQUALS);
            switch (keyword)
            {
                case USER_LABEL:
                    command.m_Attributes.add(new StringAttributeValuePair(type, expectString()));
                    break;
                case VOLUME_GROUP:
                    // A number is kept as its digits as typed, so array=007 gives "007".
                    expect(INTEGER_LITERAL, STRING_LITERAL);
                    command.m_Attributes.add(new StringAttributeValuePair(type, m_Image));
                    break;
                case OWNER:
                    // The value is compared without case but kept as typed, so owner=A stays "A".
                    expect(IDENTIFIER);
                    if (!m_Image.equalsIgnoreCase("a") && !m_Image.equalsIgnoreCase("b"))
                    {
                        throw syntaxError("a, b");
                    }
                    command.m_Attributes.add(new StringAttributeValuePair(type, m_Image));
                    break;
                case USAGE_HINT:
                    // Here and in the two cases below, the value is the keyword as spelled in the
                    // script, not its tokenImage.
                    expect(FILE_SYSTEM, DATABASE, MULTIMEDIA);
                    command.m_Attributes.add(new StringAttributeValuePair(type, m_Image));
                    break;
                case DRIVE_MEDIA_TYPE:
                    expect(HDD, SSD);
                    command.m_Attributes.add(new StringAttributeValuePair(type, m_Image));
                    break;
                case SECURITY_TYPE:
                    expect(NONE, CAPABLE, ENABLED);
                    command.m_Attributes.add(new StringAttributeValuePair(type, m_Image));
                    break;
                case RAID_LEVEL:
                    // max keeps the value within int, so the cast loses nothing.
                    int level = (int) expectNumber(Integer.MAX_VALUE);
                    if (level != 0 && level != 1 && level != 3 && level != 5 && level != 6)
                    {
                        throw syntaxError("0, 1, 3, 5, 6");
                    }
                    command.m_Attributes.add(new IntegerAttributeValuePair(type, level));
                    break;
                case DRIVE_TYPE:
                    int drive = expect(FIBRE, SATA, SAS);
                    command.m_Attributes.add(new IntegerAttributeValuePair(type,
                        drive == FIBRE ? PhysicalDriveType.FIBRE : drive == SATA ? PhysicalDriveType.SATA : PhysicalDriveType.SAS));
                    break;
                case CAPACITY:
                    long size = expectNumber(Long.MAX_VALUE);
                    int unit = expect(BYTES, KB, MB, GB, TB);
                    try
                    {
                        // Each unit is 1024 times the one before: KB is 1 << 10, TB is 1 << 40.
                        // capacity=2GB gives 2 × 1073741824 = 2147483648 bytes. 9000000TB passes
                        // Long.MAX_VALUE and is reported at the unit token.
                        size = Math.multiplyExact(size, 1L << (10 * (unit == BYTES ? 0 : unit == KB ? 1 : unit == MB ? 2 : unit == GB ? 3 : 4)));
                    }
                    catch (ArithmeticException e)
                    {
                        throw syntaxError(tokenImage[INTEGER_LITERAL]);
                    }
                    command.m_Attributes.add(new CapacityAttributeValuePair(type, size));
                    break;
                case MAPPING:
                    command.m_Attributes.add(new BooleanAttributeValuePair(type, expect(MAPPING_DEFAULT, NONE) == MAPPING_DEFAULT));
                    break;
                case SEGMENT_SIZE:
                case DRIVE_COUNT:
                case FREE_CAPACITY_AREA:
                    // Any value from 0 to Integer.MAX_VALUE passes.
                    command.m_Attributes.add(new IntegerAttributeValuePair(type, (int) expectNumber(Integer.MAX_VALUE)));
                    break;
                default:
                    // The remaining attributes (cacheReadPrefetch, enclosureLossProtect,
                    // drawerLossProtect, dssPreAllocate) take =TRUE or =FALSE. A new entry of
                    // VOLUME_ATTRIBUTES without a case of its own lands here too.
                    command.m_Attributes.add(new BooleanAttributeValuePair(type, expect(TRUE, FALSE) == TRUE));
                    break;
            }
        }
    }

    /**
     * Reads the next token, which must be of one of the kinds given.
     * @return its kind
     */
    private int expect(int... kinds) throws ScriptException
    {
        // Exactly one token is read, matched or not. The message lists the images of the kinds in
        // the order given.
        next();
        StringBuffer expected = new StringBuffer();
        for (int i = 0; i < kinds.length; i++)
        {
            if (m_Kind == kinds[i])
            {
                return m_Kind;
            }
            expected.append(i == 0 ? "" : ", ").append(tokenImage[kinds[i]]);
        }
        throw syntaxError(expected.toString());
    }

    private String expectString() throws ScriptException
    {
        expect(STRING_LITERAL);
        return m_Image;
    }

    /**
     * Reads a number, which must not be greater than max.
     */
    private long expectNumber(long max) throws ScriptException
    {
        // The literal holds digits only, so the value is never negative. A '-' before it is a
        // token of its own and fails here.
        expect(INTEGER_LITERAL);
        try
        {
            long value = Long.parseLong(m_Image);
            // More than 19 digits, or a value past Long.MAX_VALUE, throws NumberFormatException
            // and gets the same error as a value over max.
            if (value <= max)
            {
                return value;
            }
        }
        catch (NumberFormatException e)
        {
        }
        throw syntaxError(tokenImage[INTEGER_LITERAL]);
    }

    /**
     * @param expected what should have come
     * @return the error for the current token
     */
    private ScriptException syntaxError(String expected)
    {
        // At the end of the script there is no text to quote, so the image of EOF is shown.
        String found = m_Kind == EOF ? tokenImage[EOF] : "\"" + m_Image + "\"";
        return error("SE_SYNTAX_ERROR", m_TokenLine, m_TokenColumn, found, expected);
    }

    private static ScriptException error(String key, int line, int column, String found, String expected)
    {
        // Line and column go in as strings so that MessageFormat does not group their digits by
        // locale, as in 1,234. expected is null for an invalid character or a read error.
        ScriptException error = new ScriptException(0, MessageFormat.format(Resource.getString(key),
            new Object[] {String.valueOf(line), String.valueOf(column), found, expected}));
        error.setLine(line);
        error.setColumn(column);
        return error;
    }

    /**
     * Reads the next token into m_Kind and m_Image, skipping blanks and comments.
     */
    private void next() throws ScriptException
    {
        int c = read();
        while (true)
        {
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f')
            {
                c = read();
            }
            else if (c == '/')
            {
                // The position of the '/' is kept for the error raised if the comment is never
                // closed.
                int line = m_CharLine;
                int column = m_CharColumn;
                int following = read();
                if (following == '/')
                {
                    // Stops at the '\n', which the next round skips as a blank. At -1 the token
                    // becomes EOF.
                    while (c != '\n' && c != -1)
                    {
                        c = read();
                    }
                }
                else if (following == '*')
                {
                    int previous = 0;
                    for (c = read(); c != -1 && !(previous == '*' && c == '/'); c = read())
                    {
                        previous = c;
                    }
                    if (c == -1)
                    {
                        throw error("SE_UNCLOSED_TEXT", line, column, "/*", "*/");
                    }
                    c = read();
                }
                else
                {
                    unread(following);
                    break;
                }
            }
            else
            {
                break;
            }
        }
        m_TokenLine = m_CharLine;
        m_TokenColumn = m_CharColumn;
        StringBuffer text = new StringBuffer();
        if (c == -1)
        {
            m_Kind = EOF;
        }
        else if (Character.isLetter(c) || c == '_')
        {
            for (; c != -1 && (Character.isLetterOrDigit(c) || c == '_'); c = read())
            {
                text.append((char) c);
            }
            // The character after the word is given back, so in capacity=5 the '=' becomes the
            // next token. At the end of the script, -1 is given back too.
            unread(c);
            // Keywords are matched without case. Any other word is an IDENTIFIER whose image keeps
            // its case.
            Integer keyword = KEYWORDS.get(text.toString().toLowerCase());
            m_Kind = keyword != null ? keyword.intValue() : IDENTIFIER;
        }
        else if (c >= '0' && c <= '9')
        {
            // Digits only, so 12GB reads as the number 12 followed by the keyword GB.
            for (; c >= '0' && c <= '9'; c = read())
            {
                text.append((char) c);
            }
            unread(c);
            m_Kind = INTEGER_LITERAL;
        }
        else if (c == '"')
        {
            // A string may not cross a line. A backslash before the closing quote escapes it, so
            // "a\" is unclosed.
            for (c = read(); c != '"'; c = read())
            {
                if (c == -1 || c == '\n' || c == '\r')
                {
                    throw error("SE_UNCLOSED_TEXT", m_TokenLine, m_TokenColumn, "\"", "\"");
                }
                if (c == '\\')
                {
                    c = read();
                    if (c != '"' && c != '\\')
                    {
                        // Any other escape keeps its backslash, and the character after it is read
                        // again, so "C:\fw" stays as typed.
                        text.append('\\');
                        unread(c);
                        continue;
                    }
                }
                text.append((char) c);
            }
            m_Kind = STRING_LITERAL;
        }
        else if (PUNCTUATION.indexOf(c) >= 0)
        {
            text.append((char) c);
            // The kind is LPAREN plus the index, so the order of PUNCTUATION must match the
            // constants: ';' at index 6 must be LPAREN + 6.
            m_Kind = LPAREN + PUNCTUATION.indexOf(c);
        }
        else
        {
            throw error("SE_INVALID_CHARACTER", m_TokenLine, m_TokenColumn, String.valueOf((char) c), null);
        }
        m_Image = text.toString();
    }

    /**
     * @return the next character, or -1 at the end of the script
     */
    private int read() throws ScriptException
    {
        // A character given back is returned with the position saved when it was first read.
        if (m_Pushed != -2)
        {
            int c = m_Pushed;
            m_Pushed = -2;
            m_CharLine = m_PushedLine;
            m_CharColumn = m_PushedColumn;
            return c;
        }
        int c;
        try
        {
            c = m_Reader.read();
        }
        catch (IOException e)
        {
            throw error("SE_READ_ERROR", m_Line, m_Column, e.getMessage(), null);
        }
        // The position of this character is kept before m_Line and m_Column move past it.
        m_CharLine = m_Line;
        m_CharColumn = m_Column;
        // Only '\n' starts a line; a '\r' or a tab counts as one column. At -1 nothing moves, so
        // every further read reports the same place.
        if (c == '\n')
        {
            m_Line++;
            m_Column = 1;
        }
        else if (c != -1)
        {
            m_Column++;
        }
        return c;
    }

    /** Gives back the last character read; the next read returns it again. */
    private void unread(int c)
    {
        // Holds one character; a second unread before a read replaces the first.
        m_Pushed = c;
        m_PushedLine = m_CharLine;
        m_PushedColumn = m_CharColumn;
    }
}

/*
 * Parses an RVM Utility configuration text of log-file and volume-set specs by recursive descent,
 * one method per grammar rule. Child rules leave their results in the m_ fields, and the parent
 * rule reads those fields once the child returns. content loops over specs until end of input,
 * then builds the RVMUtilParserMgr from the log file name and the volume set list. Count limits
 * (one log spec, four volume sets, one timeout and eight mirrors per set) and array-name rules are
 * checked as each piece finishes. Breaking one throws a ParseException with a localized message
 * that carries the current line.
 */
package zaltevo.rvmutility;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * The main class for the RVMUtility parser and parse tree.
 */
public class RVMUtilParser implements RVMUtilParserConstants {
	/**
	 * Set by fileSpec; stays null when the input has no log spec, and the null is then passed to
	 * the parser manager.
	 */
	private String m_LogFileName;
	/**
	 * Used only to count log specs, so spec can reject a second one.
	 */
	private Vector m_LogSpecList = new Vector();
	/**
	 * A value of -1 means no timeout was given; spec resets it after each volume set is built, so
	 * the next set starts at -1.
	 */
	private int m_Timeout = -1;
	/**
	 * Counts the timeout specs inside the current volume set; spec clears it after each set.
	 */
	private Vector m_TimeoutSpecList = new Vector();
	private RVMUtilVolumeSet m_VolumeSet;
	/**
	 * Collects the finished volume sets that content hands to the parser manager.
	 */
	private Vector m_VolumeSetList = new Vector();
	private RVMUtilMirrorSet m_MirrorSet;
	/**
	 * volumeSetSpec makes a new Vector for each set and passes it into RVMUtilVolumeSet, so each
	 * set keeps its own mirror list.
	 */
	private Vector m_MirrorList;
	/**
	 * Holds the component just built by mirrorAttribute; mirrorSpec copies it into the primary,
	 * secondary or copy slot by volume type.
	 */
	private RVMUtilVolumeComponent m_VolumeComponent;
	private RVMUtilVolumeComponent m_PrimaryVolumeComponent;
	private RVMUtilVolumeComponent m_SecondaryVolumeComponent;
	private RVMUtilVolumeComponent m_CopyVolumeComponent;
	/**
	 * Counts every attribute of the current mirror, duplicate roles included; it is cleared after
	 * each mirror.
	 */
	private Vector m_VolumeComponentList = new Vector();

	/**
	 * Stays null until content reaches end of input.
	 */
	private RVMUtilParserMgr m_RVMUtilParserMgr;
	// Parse exception
	private ParseException m_ParseException;
	// The CharStream to be read
	private RVMUtilCharStream m_CharStream;

/**
 * RVMUtilParser constructor.
 * @param p_Stream Input stream to be read.
 * @param p_IsStream Not used.
 */
	public RVMUtilParser(CharStream p_Stream, boolean p_IsStream) {
		this(p_Stream);
		// The stream must be an RVMUtilCharStream or the cast throws; getLine, and so every
		// localized error message, needs the field set here.
		m_CharStream = (RVMUtilCharStream)p_Stream;
	}
/**
 * Gets a reference to a RVMUtilParserMgr object that contains information
 * after this object has parsed an RVM Utility configuration file.
 * @return Reference to a RVMUtilParserMgr object.
 */
	public RVMUtilParserMgr getParserManager() {
		return m_RVMUtilParserMgr;
	}
/**
 * Get the current line number.
 * @return Current line number.
 */
	public int getLine() {
		// Returns the end line of the last token the character stream read.
		return m_CharStream.getEndLine();
	}
/**
 * Parse the RVM Utility configuration file.
 * @throws ParseException
 */
	final public void parseConfigFile() throws ParseException {
		// Exceptions from any rule propagate unchanged to the caller.
		content();
	}
/**
 * <PRE>
 * config:
 *      {spec} EOF
 * </PRE>
 * @throws ParseException
 */
	final public void content() throws ParseException {
		while (true) {
			// Kinds 9 and 11 are the tokens that logSpec and volumeSetSpec consume first; any
			// other kind ends the loop and must then be end of input (kind 0).
			switch (jj_ntk==-1?jj_ntk():jj_ntk) {
			case 9:
			case 11:
				break;
			default:
				// Stamping the current jj_gen lets generateParseException report kinds 9 and 11 as
				// expected if the next consume fails.
				jj_la1[0] = jj_gen;
				m_RVMUtilParserMgr = new RVMUtilParserMgr(
					m_LogFileName, m_VolumeSetList);
				jj_consume_token(0);
				return;
			}
			spec();
		}
	}
/**
 * <PRE>
 * spec:
 *      logSpec
 * |	volumeSetSpec
 * </PRE>
 * @throws ParseException
 */
	final public void spec() throws ParseException {
	String s = null;
	Object[] msgArgs = new Object[1];
		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
		case 9:
			logSpec();
			// The name was already stored by fileSpec; it is added here only so the list's size
			// can be checked.
			m_LogSpecList.addElement(m_LogFileName);
			break;
		case 11:
			volumeSetSpec();
			m_VolumeSetList.addElement(m_VolumeSet);
			// The set was built with the timeout in volumeSetSpec, so clearing the count and the
			// value only prepares the next set.
			m_TimeoutSpecList.clear();
			m_Timeout = -1;
			break;
		default:
			jj_la1[1] = jj_gen;
			// Kind -1 matches no real token, so this throws a ParseException that lists the kinds
			// expected at this point.
			jj_consume_token(-1);
			throw new ParseException();
		}
		// The check runs after every spec, so the error carries the line of the spec that broke
		// the limit; for example, a second logfile spec makes the size 2 and fails.
		if (m_LogSpecList.size() > 1) {
			msgArgs[0] = Integer.toString(getLine());
			s = MessageFormat.format(Resource.getString(
				"LOGFILE_SPEC_EXCEED_MAX_NUMBER_ERROR"), msgArgs);
			m_ParseException = new ParseException(s);
			throw m_ParseException;
		} else if (m_VolumeSetList.size() > 4) {
			msgArgs[0] = Integer.toString(getLine());
			s = MessageFormat.format(Resource.getString(
				"VOLUMESET_SPEC_EXCEED_MAX_NUMBER_ERROR"), msgArgs);
			m_ParseException = new ParseException(s);
			throw m_ParseException;
		}
	}
/**
 * <PRE>
 * logSpec:
 *      LOGFILE_SPEC SPEC_OPEN fileSpec SPEC_CLOSE
 * </PRE>
 * @throws ParseException
 */
	final public void logSpec() throws ParseException {
		jj_consume_token(9);
		jj_consume_token(17);
		fileSpec();
		jj_consume_token(18);
	}
/**
 * <PRE>
 * fileSpec:
 *      FILE_SPEC EQ stringLiteral
 * </PRE>
 * @throws ParseException
 */
	final public void fileSpec() throws ParseException {
		jj_consume_token(10);
		jj_consume_token(20);
		m_LogFileName = stringLiteral();
	}
/**
 * <PRE>
 * volumeSetSpec:
 *      VOLUMESET_SPEC volumeSetNameLiteral SPEC_OPEN
 *          {volumeSetAttribute} SPEC_CLOSE
 * </PRE>
 * @throws ParseException
 */
	final public void volumeSetSpec() throws ParseException {
	String s = null;
	String msg = null;
	Object[] msgArgs = new Object[1];
	boolean b;

		// b starts true and is only ever set to false, so a single mismatched primary fails the
		// set.
		m_MirrorList = new Vector();
		b = true;

		jj_consume_token(11);
		s = volumeSetNameLiteral();
		jj_consume_token(17);
		// Kinds 12 and 13 open a timeout or a mirror; anything else must be the closing token 18,
		// after which the set is built with m_Timeout, or -1 if no timeout was given.
		while (true) {
			switch (jj_ntk==-1?jj_ntk():jj_ntk) {
			case 12:
			case 13:
				break;
			default:
				jj_la1[2] = jj_gen;
				jj_consume_token(18);
				m_VolumeSet = new RVMUtilVolumeSet(
					s, m_Timeout, m_MirrorList);
				return;
			}
			volumeSetAttribute();
			// Checked after each attribute, so a second timeout or a ninth mirror fails at its own
			// line.
			if (m_TimeoutSpecList.size() > 1) {
				msgArgs[0] = Integer.toString(getLine());
				msg = MessageFormat.format(Resource.getString(
					"TIMEOUT_SPEC_EXCEED_MAX_NUMBER_ERROR"), msgArgs);
				m_ParseException = new ParseException(msg);
				throw m_ParseException;
			} else if (m_MirrorList.size() > 8) {
				msgArgs[0] = Integer.toString(getLine());
				msg = MessageFormat.format(Resource.getString(
					"MIRROR_SPEC_EXCEED_MAX_NUMBER_ERROR"), msgArgs);
				m_ParseException = new ParseException(msg);
				throw m_ParseException;
			} else if (m_MirrorList.size() > 1) {
				// all primaries of a volume set must be on the same array
				String primaryName =
					((RVMUtilMirrorSet)m_MirrorList.elementAt(0)).getPrimary().
					getSAName();
				// Every primary's SA name is compared with the first mirror's; for primaries on
				// arrays A, A, B, the third mirror sets b false and the set fails.
				for (int i = 1; i < m_MirrorList.size(); i++) {
					if (!primaryName.equals(
							((RVMUtilMirrorSet)m_MirrorList.elementAt(i)).
							getPrimary().getSAName()))
						b = false;
				}
				if (b == false) {
					msgArgs[0] = Integer.toString(getLine());
					msg = MessageFormat.format(Resource.getString(
						"PRIMARIES_ON_DIFFERENT_ARRAY_ERROR"), msgArgs);
					m_ParseException = new ParseException(msg);
					throw m_ParseException;
				}
			}
		}
	}
/**
 * <PRE>
 * volumeSetAttribute:
 *      timeoutSpec
 * |	mirrorSpec
 * </PRE>
 * @throws ParseException
 */
	final public void volumeSetAttribute() throws ParseException {
		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
		case 12:
			timeoutSpec();
			// Only the count matters here; the value itself was stored in m_Timeout by
			// timeoutSpec.
			m_TimeoutSpecList.addElement(new Integer(m_Timeout));
			break;
		case 13:
			mirrorSpec();
			m_MirrorList.addElement(m_MirrorSet);
			// Clearing the list lets the next mirror's count start at zero for the exactly-three
			// check in mirrorSpec.
			m_VolumeComponentList.clear();
			break;
		default:
			jj_la1[3] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
	}
/**
 * <PRE>
 * timeoutSpec:
 *      TIMEOUT_SPEC EQ integerLiteral
 * </PRE>
 * @throws ParseException
 */
	final public void timeoutSpec() throws ParseException {
		jj_consume_token(12);
		jj_consume_token(20);
		// integerLiteral throws for values outside the int range.
		m_Timeout = integerLiteral();
	}
/**
 * <PRE>
 * mirrorSpec:
 *      MIRROR_SPEC SPEC_OPEN {mirrorAttribute} SPEC_CLOSE
 * </PRE>
 * @throws ParseException
 */
	final public void mirrorSpec() throws ParseException {
	String s = null;
	Object[] msgArgs = new Object[1];
		jj_consume_token(13);
		jj_consume_token(17);
		while (true) {
			// Kinds 14, 15 and 16 are the primary, secondary and copy tokens that mirrorAttribute
			// consumes.
			switch (jj_ntk==-1?jj_ntk():jj_ntk) {
			case 14:
			case 15:
			case 16:
				break;
			default:
				jj_la1[4] = jj_gen;
				jj_consume_token(18);
				// A mirror needs exactly three attributes with every role filled; primary,
				// primary, secondary gives size 3 but a null copy, and primary, secondary, copy,
				// copy gives size 4, so both fail.
				if ((m_VolumeComponentList.size() != 3) ||
						((m_PrimaryVolumeComponent == null) ||
						 (m_SecondaryVolumeComponent == null) ||
						 (m_CopyVolumeComponent == null))) {
					msgArgs[0] = Integer.toString(getLine());
					s = MessageFormat.format(Resource.getString(
						"MIRROR_SPEC_SYNTAX_ERROR"), msgArgs);
					m_ParseException = new ParseException(s);
					throw m_ParseException;
				} else if (!m_SecondaryVolumeComponent.getSAName().equals(
						m_CopyVolumeComponent.getSAName())) {
					msgArgs[0] = Integer.toString(getLine());
					s = MessageFormat.format(Resource.getString(
						"SECONDARY_AND_COPY_ON_DIFFERENT_ARRAY_ERROR"),
						msgArgs);
					m_ParseException = new ParseException(s);
					throw m_ParseException;
				}
				m_MirrorSet = new RVMUtilMirrorSet(
					m_PrimaryVolumeComponent, m_SecondaryVolumeComponent,
					m_CopyVolumeComponent);
				// Nulling the slots stops the next mirror from reusing this mirror's components,
				// so the null checks above catch a missing role.
				m_PrimaryVolumeComponent = null;
				m_SecondaryVolumeComponent = null;
				m_CopyVolumeComponent = null;
				return;
			}
			mirrorAttribute();
			// volume types: 0 = primary, 1 = secondary, 2 = copy
			if (m_VolumeComponent.getVolumeType() == 0)
				m_PrimaryVolumeComponent = m_VolumeComponent;
			else if (m_VolumeComponent.getVolumeType() == 1)
				m_SecondaryVolumeComponent = m_VolumeComponent;
			else if (m_VolumeComponent.getVolumeType() == 2)
				m_CopyVolumeComponent = m_VolumeComponent;
			// Each attribute is counted even when its role repeats, which is how the size check
			// detects duplicates.
			m_VolumeComponentList.add(m_VolumeComponent);
		}
	}
/**
 * <PRE>
 * mirrorAttribute:
 *      PRIMARY_SPEC EQ stringLiteral DEVICE_SPEC stringLiteral
 * |	SECONDARY_SPEC EQ stringLiteral DEVICE_SPEC stringLiteral
 * |	COPY_SPEC EQ stringLiteral DEVICE_SPEC stringLiteral
 * </PRE>
 * @throws ParseException
 */
	final public void mirrorAttribute() throws ParseException {
	// Codes 0, 1 and 2 match the role dispatch in mirrorSpec.
	int type = -1;
	String name = null;
	String deviceName = null;
		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
		case 14:
			jj_consume_token(14);
			type = 0;
			break;
		case 15:
			jj_consume_token(15);
			type = 1;
			break;
		case 16:
			jj_consume_token(16);
			type = 2;
			break;
		default:
			jj_la1[5] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
		jj_consume_token(20);
		name = stringLiteral();
		jj_consume_token(19);
		deviceName = stringLiteral();
		// The argument order is type, device, name: the device is the literal after token 19, and
		// the name is the literal after EQ.
		m_VolumeComponent = new RVMUtilVolumeComponent(
			type, deviceName, name);
	}
/**
 * <PRE>
 * stringLiteral:
 *      STRING_LITERAL
 * </PRE>
 * @throws ParseException
 * @return String value.
 */
	final public String stringLiteral() throws ParseException {
		jj_consume_token(22);
		// A quoted image loses its first and last characters, so "abc" in quotes yields abc; an
		// unquoted image is returned as is.
		if (token.image.substring(0, 1).equals("\""))
			return token.image.substring(1, token.image.length() - 1);
		else
			return token.image;
	}
/**
 * <PRE>
 * integerLiteral:
 *      INTEGER_LITERAL
 * </PRE>
 * @throws ParseException
 * @return Integer value.
 */
	final public int integerLiteral() throws ParseException {
	int i = 0;
	String s = null;
	Object[] msgArgs = new Object[1];
		jj_consume_token(21);
		try {
			// Values out of int range, such as 3000000000, throw NumberFormatException, which is
			// turned into the localized error.
			i = Integer.parseInt(token.image);
		} catch (NumberFormatException nfe) {
			msgArgs[0] = Integer.toString(getLine());
			s = MessageFormat.format(Resource.getString(
				"INVALID_INTEGER_ERROR"), msgArgs);
			m_ParseException = new ParseException(s);
			throw m_ParseException;
		}
		return i;
	}
/**
 * <PRE>
 * volumeSetNameLiteral:
 *      STRING_LITERAL
 * </PRE>
 * @throws ParseException
 * @return String value.
 */
	final public String volumeSetNameLiteral() throws ParseException {
	String s = null;
	Object[] msgArgs = new Object[1];

		jj_consume_token(22);
		if (token.image.substring(0, 1).equals("\""))
			s = token.image.substring(1, token.image.length() - 1);
		else
			s = token.image;
		// After the quotes are removed, a name must be 1 to 30 characters; an empty name or a
		// 31-character name fails, and s is reused for the message.
		if ((s.length() > 30) ||
				(s.length() == 0)) {
			msgArgs[0] = Integer.toString(getLine());
			s = MessageFormat.format(Resource.getString(
				"INVALID_VOLUMESET_NAME_ERROR"), msgArgs);
			m_ParseException = new ParseException(s);
			throw m_ParseException;
		}
		return s;
	}

  /** Generated Token Manager. */
  public RVMUtilParserTokenManager token_source;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  /**
   * Caches the kind of the next token; -1 means it has not been looked up, and every consume
   * resets it.
   */
  private int jj_ntk;
  /**
   * Counts successful consumes; a jj_la1 entry equal to it marks a choice point reached at the
   * current position.
   */
  private int jj_gen;
  /**
   * One entry for each of the six switch defaults, indexes 0 to 5.
   */
  private final int[] jj_la1 = new int[6];
  static private int[] jj_la1_0;
  static {
      jj_la1_0();
   }
   private static void jj_la1_0() {
      // Each mask holds the kinds that the matching switch accepts: 0xa00 is bits 9 and 11, 0x3000
      // is 12 and 13, and 0x1c000 is 14 to 16.
      jj_la1_0 = new int[] {0xa00,0xa00,0x3000,0x3000,0x1c000,0x1c000,};
   }

  /** Constructor with CharStream. */
  public RVMUtilParser(CharStream stream) {
    token_source = new RVMUtilParserTokenManager(stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    // Starting every entry at -1 keeps any choice point from matching jj_gen 0.
    for (int i = 0; i < 6; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(CharStream stream) {
    // Only the token state is reset here; the m_ result fields keep values from any earlier parse.
    token_source.ReInit(stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 6; i++) jj_la1[i] = -1;
  }

  /** Constructor with generated Token Manager. */
  public RVMUtilParser(RVMUtilParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 6; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(RVMUtilParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 6; i++) jj_la1[i] = -1;
  }

  private final Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    // A token already fetched by jj_ntk or getToken is reused instead of being read again.
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    // On a mismatch the old token is restored, so the error is reported relative to it, and
    // jj_kind keeps the expected kind.
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /** Get the next Token. */
  public final Token getNextToken() {
    // Advances without checking the kind.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /** Get the specific Token. */
  public final Token getToken(int index) {
    // An index of 0 returns the current token; index n looks n tokens ahead, fetching and linking
    // tokens as needed.
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  private final int jj_ntk() {
    // Peeks without consuming, linking the fetched token into token.next so the next consume
    // reuses it.
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  private java.util.Vector jj_expentries = new java.util.Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;

  /** Generate ParseException. */
  public ParseException generateParseException() {
    jj_expentries.removeAllElements();
    // Covers token kinds 0 to 22.
    boolean[] la1tokens = new boolean[23];
    for (int i = 0; i < 23; i++) {
      la1tokens[i] = false;
    }
    // Adds the kind expected by the consume that just failed, then clears it.
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 6; i++) {
      // Only choice points reached since the last successful consume contribute expected kinds.
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 23; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    // tokenImage comes from RVMUtilParserConstants and supplies the readable names for the
    // expected kinds.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

}
